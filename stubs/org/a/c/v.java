// Stands in for the obfuscated jsoup Element (org.a.c.v = org.jsoup.nodes.Element); adapter onto org.jsoup:jsoup.
package org.a.c;

import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.List;

public class v {
    private final Element element;

    public v(Element element) {
        this.element = element;
    }

    /** children */
    public List<v> S() {
        List<v> list = new ArrayList<>();
        for (Element child : element.children()) {
            list.add(new v(child));
        }
        return list;
    }

    /** tag name */
    public String a() {
        return element.tagName();
    }

    /** node name */
    public String L() {
        return element.nodeName();
    }

    /** text */
    public String ae() {
        return element.text();
    }

    /** attributes */
    public List<a> d() {
        List<a> list = new ArrayList<>();
        for (Attribute attribute : element.attributes()) {
            list.add(new a(attribute));
        }
        return list;
    }
}
