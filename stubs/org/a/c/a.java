// Stands in for the obfuscated jsoup Attribute (org.a.c.a = org.jsoup.nodes.Attribute); adapter onto org.jsoup:jsoup.
package org.a.c;

import org.jsoup.nodes.Attribute;

public class a {
    private final Attribute attribute;

    public a(Attribute attribute) {
        this.attribute = attribute;
    }

    /** key */
    public String a() {
        return attribute.getKey();
    }

    /** value */
    public String b() {
        return attribute.getValue();
    }
}
