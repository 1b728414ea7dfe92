package com.zalvobex.printsdk.html;

import android.text.TextUtils;

/**
 * title 标签
 */
public class TitleElement extends HtmlStyle {
    public String text;

    public TitleElement() {
        lineBreak = true;
    }

    @Override
    byte[] toBarcodeBytes(int printType, int columns) {
        return TextUtils.isEmpty(text) ? new byte[0] : toBytes(text, printType, columns);
    }
}
