package com.zalvobex.printsdk.html;

import android.graphics.Bitmap;
import android.text.TextUtils;

/**
 * img 标签
 */
public class ImageElement extends HtmlStyle {
    public String text;
    public String src;
    public Bitmap image;

    @Override
    byte[] toBarcodeBytes(int printType, int columns) {
        if (image != null) {
            return HtmlCommandBuilder.imageBytes(this, image, printType);
        }
        return TextUtils.isEmpty(text) ? new byte[0] : toBytes(text, printType, columns);
    }
}
