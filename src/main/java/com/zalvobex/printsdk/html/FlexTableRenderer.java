/*
 * Renders a parsed table into an ARGB bitmap whose column widths are fitted to a caller-given
 * width. render sizes columns from the first row and sums row heights, then draws the frame, cell
 * text and dividers. Percentage widths are taken from the caller's width minus the border strips,
 * and cells without text take their height from a px height or a default of 40. Each row is
 * handled only up to the first row's column count, so extra cells in later rows are neither
 * measured nor drawn. The static padding and margin fields are overwritten from the table each
 * render and read by all helpers.
 */
package com.zalvobex.printsdk.html;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class FlexTableRenderer {

    /**
     * Replaced by table.padding at the start of every render; lineSpacing is the vertical gap
     * between wrapped lines.
     */
    public static int horizontalPadding = 10;
    public static int cellMargin = 10;
    public static int lineSpacing = 5;

    /**
     * Returns null for a table with no rows. The bitmap width is the sum of column widths and
     * borders, which can differ from tableWidth when px or measured widths are mixed in or integer
     * division drops pixels.
     */
    public static Bitmap render(TableElement table, int tableWidth) {

        //computing table width
        if (table.rows.size() < 1) {
            return null;
        }
        horizontalPadding = table.padding;
        cellMargin = table.padding;
        RowElement row = table.rows.get(0);
        int border = table.border;
        int w = border * (row.cells.size() + 1);
        // Space left for columns after the border strips: tableWidth 576, border 2 and three cells
        // leave 576 - 8 = 568, so 25% yields 142 when parsePercent returns 25.
        int width1 = tableWidth - w;
        final int count = row.cells.size();
        int[] widths = new int[count];
        for (int i = 0; i < row.cells.size(); i++) {
            CellElement cell = row.cells.get(i);
            widths[i] = measureCellWidth(cell, width1);
        }
        for (int i = 0; i < count; i++) {
            w += widths[i];
        }
        //computing table height
        int h = computeTableHeight(table, widths);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawBorder(canvas, border, w, h);
        drawCells(canvas, border, table.rows, widths, w, h);
        return bitmap;
    }

    // Breaks the text into lines that fit the cell; Chinese characters count double
    private static List<String> wrapText(int cellWidth, CellElement cell) {
        List<String> r = new ArrayList<String>();
        final int width = cellWidth - horizontalPadding * 2;

        int size = 0;
        String content = cell.text;
        // Budget in units is the usable width over 6: a 100-pixel column with padding 10 leaves 80
        // pixels, giving m = 13.
        int m = width / 6;
        int start = 0;
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            int s = 1;
            if (HtmlStyle.isChineseChar(c)) {
                s = 2;
            }
            // Each 12 points of font size adds one multiplier step, never below 1: fontSize 36
            // gives p = 3, so a Chinese char costs 6 units.
            int p = cell.fontSize / 12;
            if (p <= 0) {
                p = 1;
            }
            s = s * p;
            // A character costing more than the whole budget ends the current line just after
            // itself, together with any pending characters.
            if (s > m) {
                int end = i + 1;
                r.add(content.substring(start, end));
                start = end;
                size = 0;
                continue;
            }
            size += s;
            if (size == m) {
                int end = i + 1;
                r.add(content.substring(start, end));
                start = end;
                size = 0;
            } else if (size > m) {
                int end = i;
                r.add(content.substring(start, end));
                start = end;
                i--;
                size = 0;
            }
            // Flushes whatever is pending once the last character is processed; an empty text
            // produces no lines.
            if (i == content.length() - 1) {
                if (size != 0) {
                    int end = i + 1;
                    r.add(content.substring(start, end));
                }
            }
        }
        return r;
    }

    private static Rect measureText(String content, float size) {
        Paint paint = new Paint();
        paint.setTextSize(size);
        Rect rect = new Rect();
        paint.getTextBounds(content, 0, content.length(), rect);
        return rect;
    }

    private static int measureCellHeight(CellElement cell, int cellWidth) {
        // Text takes priority; a cell with empty text uses its px height, else 40 pixels, so such
        // rows still get height.
        if (!TextUtils.isEmpty(cell.text)) {
            List<String> rows = wrapText(cellWidth, cell);
            return measureTextHeight(rows, cell.fontSize);
        }
        if (!TextUtils.isEmpty(cell.height)) {
            return HtmlStyle.parsePx(cell.height);
        }
        return 40;
    }

    private static int measureTextHeight(List<String> rows, int fontSize) {
        // n lines add n - 1 lineSpacing gaps to the sum of their bounds heights.
        int h = lineSpacing * (rows.size() - 1);
        for (int i = 0; i < rows.size(); i++) {
            Rect rect = measureText(rows.get(i), fontSize);
            h += rect.height();
        }
        return h;
    }

    private static int measureCellWidth(CellElement cell, int maxWidth) {
        int width = 0;
        if (TextUtils.isEmpty(cell.width)) {
            Rect rect = measureText(cell.text, cell.fontSize);
            width = rect.width() + horizontalPadding * 2;
        } else {
            if (cell.width.contains("px")) {
                width = HtmlStyle.parsePx(cell.width);
            } else if (cell.width.contains("%")) {
                int n = HtmlStyle.parsePercent(cell.width);
                // Percent here is of the space left after borders, not of a fixed table width.
                width = maxWidth * n / 100;
            } else {
                Rect rect = measureText(cell.text, cell.fontSize);
                width = rect.width() + horizontalPadding * 2;
            }
        }
        return width;
    }

    private static int computeTableHeight(TableElement table, int[] widths) {
        // Sum of rows + 1 border strips, then per row cellMargin twice plus its tallest cell.
        int h = table.border * (table.rows.size() + 1);
        for (int i = 0; i < table.rows.size(); i++) {
            RowElement row = table.rows.get(i);
            h += cellMargin * 2;
            int ch = 0;
            // Bounded by widths.length too, because widths holds one entry per first-row cell.
            for (int j = 0; j < row.cells.size() && j < widths.length; j++) {
                CellElement cell = row.cells.get(j);
                int width = widths[j];
                int e = measureCellHeight(cell, width);
                ch = Math.max(e, ch);
            }
            h += ch;
        }
        return h;

    }

    private static void drawBorder(Canvas canvas, int b, int width, int height) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(b);
        paint.setStyle(Paint.Style.STROKE);
        // Frame stroke is the full border thickness.
        canvas.drawRect(0, 0, width - b, height - b, paint);
    }

    private static void drawCells(Canvas canvas, int b, List<RowElement> rows, int[] widths, int tableWidth, int tableHeight) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);

        Paint paint2 = new Paint();
        paint2.setColor(Color.BLACK);
        // Dividers are half the border once it reaches 2 (border 6 gives 3), and the same value
        // advances ty and tx past each divider.
        int borderSize = b < 2 ? b : b / 2;
        paint2.setStrokeWidth(borderSize);
        paint2.setStyle(Paint.Style.STROKE);
        int ty = 0;
        for (int m = 0; m < rows.size(); m++) {
            RowElement row = rows.get(m);
            ty += borderSize;
            int ch = 0;
            for (int j = 0; j < row.cells.size() && j < widths.length; j++) {
                CellElement cell = row.cells.get(j);
                int width = widths[j];
                int e = measureCellHeight(cell, width);
                ch = Math.max(e + cellMargin * 2, ch);
            }

            int tx = borderSize;

            for (int i = 0; i < row.cells.size() && i < widths.length; i++) {
                CellElement cell = row.cells.get(i);
                paint.setTextSize(cell.fontSize);
                paint.setFakeBoldText(cell.isBold());
                String content = cell.text;
                int width = widths[i];
                Rect rect1 = measureText(content, cell.fontSize);
                int w = rect1.width();
                int h = rect1.height();
                // Fits on one line when measured width plus both paddings is within the column;
                // otherwise the text is wrapped.
                if (width >= w + horizontalPadding * 2) {
                    int x;
                    int y;
                    if ("center".equalsIgnoreCase(cell.textAlign)) {
                        x = tx + (width - w) / 2;
                        // Baseline at (h + ch) / 2 below ty centres the text box: row height 50
                        // and text height 14 put it 32 down.
                        y = (h + ch) / 2;
                    } else if ("right".equalsIgnoreCase(cell.textAlign)) {
                        x = tx + (width - w - horizontalPadding);
                        y = (h + ch) / 2;
                    } else {
                        x = tx + horizontalPadding;
                        y = (h + ch) / 2;
                    }
                    canvas.drawText(content, x, y + ty, paint);
                } else {
                    //多行文字
                    int offsetY = 0;
                    List<String> rows1 = wrapText(width, cell);
                    int ht = measureTextHeight(rows1, cell.fontSize);
                    // Centres the wrapped block by splitting ch minus its total height evenly
                    // above and below.
                    offsetY = (ch - ht) / 2;
                    for (int n = 0; n < rows1.size(); n++) {
                        Rect rect = measureText(rows1.get(n), cell.fontSize);
                        int w1 = rect.width();
                        int h1 = rect.height();
                        if ("center".equalsIgnoreCase(cell.textAlign)) {
                            canvas.drawText(rows1.get(n), tx + (width - w1) / 2, ty + offsetY + h1, paint);
                        } else if ("right".equalsIgnoreCase(cell.textAlign)) {
                            canvas.drawText(rows1.get(n), tx + (width - w1 - horizontalPadding), ty + offsetY + h1, paint);
                        } else {
                            canvas.drawText(rows1.get(n), tx + horizontalPadding, ty + offsetY + h1, paint);
                        }
                        offsetY += h1 + lineSpacing;
                    }
                }
                // Column dividers come from the first row only and run the full table height; the
                // last column's right edge is left to the frame.
                if (m == 0 && i < row.cells.size() - 1) {
                    canvas.drawLine(tx + width, 0, tx + width, tableHeight - borderSize, paint2);
                }
                tx += width + borderSize;
            }

            // Row dividers go under every row except the last.
            if (m < rows.size() - 1) {
                canvas.drawLine(0, ty + ch, tableWidth - borderSize, ty + ch, paint2);
            }
            ty += ch;
        }
    }
}
