package com.zalvobex.printsdk.html;

import android.graphics.Bitmap;

/**
 * 文本标签 (p, h1, div...)，带 barcode / qrcode 属性时打印条码或二维码
 */
public class BarcodeElement extends HtmlStyle {
    public String text;
    /** 1 条码，2 二维码 */
    public int codeType;
    public String codeFormat;
    public boolean showHri = true;
    public int barHeight = 60;
    public Bitmap bitmap;

    @Override
    byte[] toBarcodeBytes(int printType, int columns) {
        if (bitmap != null) {
            return HtmlCommandBuilder.imageBytes(this, bitmap, printType);
        }
        return toBytes(text, printType, columns);
    }
}
