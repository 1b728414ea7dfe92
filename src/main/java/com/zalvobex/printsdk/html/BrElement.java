package com.zalvobex.printsdk.html;

/**
 * br 标签：换行
 */
public class BrElement extends HtmlStyle {

    @Override
    byte[] toBarcodeBytes(int printType, int columns) {
        return isDisplayed() ? new byte[]{13, 10} : new byte[0];
    }
}
