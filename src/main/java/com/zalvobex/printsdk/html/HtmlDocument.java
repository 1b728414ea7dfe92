package com.zalvobex.printsdk.html;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析后的 HTML 文档：标题与按顺序排列的元素
 */
public class HtmlDocument {
    public TitleElement title;
    public ParsedBody body;
    public List<HtmlStyle> elements = new ArrayList<>();

    public void add(HtmlStyle element) {
        elements.add(element);
    }

    public void newLine() {
        elements.add(new BrElement());
    }
}
