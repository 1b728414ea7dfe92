package com.zalvobex.printsdk.html;

/**
 * body 中的元素
 */
public class ParsedBody extends HtmlDocument {
}
