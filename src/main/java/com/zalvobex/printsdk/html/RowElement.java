package com.zalvobex.printsdk.html;

import java.util.ArrayList;
import java.util.List;

/**
 * tr 标签
 */
public class RowElement extends HtmlStyle {
    public List<CellElement> cells = new ArrayList<>();

    public void addCell(CellElement cell) {
        cells.add(cell);
    }

    @Override
    byte[] toBarcodeBytes(int printType, int columns) {
        return new byte[0];
    }
}
