package com.zalvobex.printsdk.html;

import android.text.TextUtils;

/**
 * hr 标签：用 print-char 字符铺满一行，print-text 居中
 */
public class HrElement extends HtmlStyle {
    public char printChar = '-';
    public String printText;

    public HrElement() {
        lineBreak = true;
    }

    @Override
    byte[] toBarcodeBytes(int printType, int columns) {
        int total = fontSize == 48 ? columns / 2 : columns;
        String text = TextUtils.isEmpty(printText) ? "" : printText;
        int side = (total - measureWidth(text, 12)) / 2;
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < side; i++) {
            line.append(printChar);
        }
        line.append(text);
        while (measureWidth(line.toString(), 12) < total) {
            line.append(printChar);
        }
        return toBytes(line.toString(), printType, columns);
    }
}
