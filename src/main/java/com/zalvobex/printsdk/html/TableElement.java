package com.zalvobex.printsdk.html;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * table 标签，按行列绘制成图片打印
 */
public class TableElement extends HtmlStyle {
    public int padding = 10;
    public int border;
    public List<RowElement> rows = new ArrayList<>();

    public void addRow(RowElement row) {
        rows.add(row);
    }

    @Override
    byte[] toBarcodeBytes(int printType, int columns) {
        int fullWidth = (int) (columns * fontScale);
        int tableWidth = fullWidth;
        if (width != null && width.contains("%")) {
            tableWidth = fullWidth * parsePercent(width) / 100;
        } else if (width != null && width.contains("px")) {
            tableWidth = Math.min(parsePx(width), fullWidth);
        }
        Bitmap bitmap = isDisplayed() ? FlexTableRenderer.render(this, tableWidth) : null;
        return bitmap == null ? new byte[0] : HtmlCommandBuilder.imageBytes(this, bitmap, printType);
    }
}
