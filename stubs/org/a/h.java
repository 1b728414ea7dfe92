// Stands in for the obfuscated jsoup the printer SDK's HtmlParser was built against (org.a.h = org.jsoup.Jsoup);
// a thin adapter onto the served org.jsoup:jsoup, with the obfuscated names HtmlParser calls.
package org.a;

import org.a.c.q;
import org.jsoup.Jsoup;

public class h {
    public static q a(String html) {
        return new q(Jsoup.parse(html));
    }
}
