package com.zalvobex.printsdk.html;

/**
 * td / th 标签
 */
public class CellElement extends HtmlStyle {
    public String text;
    public int rowSpan = 1;
    public int colSpan = 1;

    @Override
    byte[] toBarcodeBytes(int printType, int columns) {
        return new byte[0];
    }
}
