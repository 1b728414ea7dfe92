// Stands in for the obfuscated jsoup Document (org.a.c.q = org.jsoup.nodes.Document); adapter onto org.jsoup:jsoup.
package org.a.c;

import org.jsoup.nodes.Document;

public class q {
    private final Document document;

    public q(Document document) {
        this.document = document;
    }

    /** head */
    public v B() {
        return new v(document.head());
    }

    /** body */
    public v C() {
        return new v(document.body());
    }
}
