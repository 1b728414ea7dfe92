/*
 * Measures and draws table text onto bitmaps of centerWidth by centerHeight. The measure helpers
 * turn each TextStyle's font size and width spec (pixels or percent) into wrapped line counts and
 * heights, wrapping greedily one character at a time. layoutColumns then gives every content row
 * the column widths of its first row and the height of its tallest cell. Drawing goes left to
 * right, letting each TextStyle draw itself; when a style does not fit, it and all later styles
 * move to a new bitmap. The vertical pen position is a static field shared by all drawing calls
 * and is reset only before each overflow bitmap, so drawing must not run on two threads at once.
 */
package com.zalvobex.printsdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.zalvobex.printsdk.bean.table.TableManage;
import com.zalvobex.printsdk.bean.table.TextStyle;

import java.util.ArrayList;
import java.util.List;

public class TableRenderer {
    // 行间距
    public static int lineSpacing = 5;

    /**
     * Used as the gap between wrapped lines and after each finished row in the row-height
     * measures, and added once to the summed content height.
     */
    private static int cellPadding = 10;

    /**
     * 获取文本高度
     */
    public static float measureTextHeight(float textSize) {
        // Height is descent plus the absolute ascent, because Paint reports ascent as a negative
        // value above the baseline. Each call creates a new Paint.
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontHeight = fontMetrics.descent + Math.abs(fontMetrics.ascent);
        return fontHeight;
    }

    /**
     * 获取文本宽度
     */
    public static float measureTextWidth(String text, float textSize) {
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        return paint.measureText(text);
    }

    /**
     * 获取单元格高度
     */
    private static int measureStyleHeight(TextStyle textStyle, int targetWidth) {
        int cellHeight = 0;
        Rect textRect = measureTextRect(textStyle.getText(), textStyle.getFontSize());
        cellHeight = textRect.height();
        if (textRect.width() > targetWidth) {
            List<String> adjustStrList = splitTextToWidth(targetWidth, textStyle);
            for (int i = 1; i < adjustStrList.size(); i++) {
                cellHeight += lineSpacing + textRect.height();
            }
        }
        return cellHeight;
    }

    /**
     * 获取单元格宽度
     */
    private static int measureStyleWidth(TextStyle style, int centWidth, int currentWidth) {
        String targetWidth = style.getWidth();
        if (style.getWidth().contains("px")) { // 如果是px
            int width = parsePixels(targetWidth);
            return width <= currentWidth ? width : currentWidth;
        } else if (targetWidth.contains("%")) { // 如果是%
            int width = parsePercent(targetWidth) * centWidth / 100;
            return width <= currentWidth ? width : currentWidth;
        }
        return currentWidth;
    }

    /**
     * Spaces are removed and the last two characters dropped: " 120 px" becomes "120". A value
     * without "px" is parsed as it is. Empty or unparseable input gives 0.
     */
    public static int parsePixels(String width) {
        if (TextUtils.isEmpty(width)) {
            return 0;
        }
        String result = width;
        if (width.contains("px")) {
            result = width.replaceAll(" ", "");
            result = result.substring(0, result.length() - 2);
        }
        try {
            return Integer.valueOf(result);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Reads only the first cell of each row, which works because layoutColumns gives every cell in
     * a row the same height. Each row needs at least one cell.
     */
    private static int sumRowHeights(List<List<TextStyle>> content) {
        int currentHeight = 0;
        for (List<TextStyle> row : content)
            currentHeight += row.get(0).getRealHeight();

        return currentHeight + cellPadding;
    }

    /**
     * 测量文字의 총 높이를 구한다
     */
    private static int measureWrappedHeight(List<TextStyle> textStyleList, int centerWidth) {
        int cellHeight = 0;
        int rowHeight = 0;
        int lastWidth = centerWidth;
        for (TextStyle style : textStyleList) {
            int maxHeight = 0;
            int adjustTextWidth = measureStyleWidth(style, centerWidth, lastWidth);
            Rect textRect = measureTextRect(style.getText(), style.getFontSize());
            int height = textRect.height();

            if (textRect.width() > adjustTextWidth) {
                List<String> adjustStrList = splitTextToWidth(adjustTextWidth, style);
                int count = adjustStrList.size();
                maxHeight = height;
                for (int i = 1; i < count; i++) { // 문장이 이미 1줄이 아닐 때 모든 문장의 높이를 구해야 한다
                    maxHeight += cellPadding + height;
                }
                textRect = measureTextRect(adjustStrList.get(adjustStrList.size() - 1), style.getFontSize());
                adjustTextWidth = textRect.width();
            } else {
                maxHeight = height;
            }

            // 换行时累加当前行高度，换行样式本身的高度不计入
            if (style.isEnter()) {
                cellHeight += rowHeight + cellPadding;
                rowHeight = 0;
                continue;
            }

            lastWidth -= adjustTextWidth;
            rowHeight = Math.max(rowHeight, maxHeight);
        }

        return cellHeight;
    }

    /**
     * Measures each cell against its column's width minus padding on both sides, so templateRow
     * must have at least as many cells as row.
     */
    private static int maxCellHeight(List<TextStyle> row, List<TextStyle> templateRow) {
        int h = 0;
        for (int i = 0; i < row.size(); i++) {
            TextStyle cell = row.get(i);
            h = Math.max(h, measureStyleHeight(cell,
                    templateRow.get(i).getRealWidth() - cell.getPadding() * 2));
        }
        return h;
    }

    /**
     * The table head continues on the last title bitmap, below the title, because drawY is not
     * reset in between. headList's first element is that same bitmap, already in the list, so
     * subList(1) avoids adding it twice.
     */
    private static List<Bitmap> renderTable(int centerWidth, int centerHeight, int countWidth, TableManage manage) {
        List<Bitmap> bitmapList = renderSection(centerWidth, centerHeight, manage.getTitle());
        Bitmap bitmap = bitmapList.get(bitmapList.size()-1);
        List<Bitmap> headList = renderSectionOnto(centerWidth, centerHeight, manage.getTableHead(), bitmap);
        bitmapList.addAll(headList.subList(1, headList.size()));
        return bitmapList;
    }

    /**
     * Draws as many styles as fit into a new bitmap, then recurses with the leftovers, adding one
     * bitmap per overflow page.
     */
    private static List<Bitmap> renderSection(int centerWidth, int centerHeight, List<TextStyle> styleList) {
        List<Bitmap> bitmapList = new ArrayList<>();
        Bitmap bitmap = Bitmap.createBitmap(centerWidth, centerHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        List<TextStyle> extra = drawStyles(canvas, styleList, centerWidth, centerHeight);
        boolean isComplete = extra.isEmpty();
        bitmapList.add(bitmap);
        if (!isComplete) {
            resetDrawY();
            bitmapList.addAll(renderSection(centerWidth, centerHeight, extra));
        }

        return bitmapList;
    }

    /**
     * Same as renderSection, but the first page is the caller's bitmap, drawn on from the current
     * drawY; overflow goes to new bitmaps.
     */
    private static List<Bitmap> renderSectionOnto(int centerWidth, int centerHeight, List<TextStyle> styleList, Bitmap bitmap) {

        List<Bitmap> bitmapList = new ArrayList<>();
        Canvas canvas = new Canvas(bitmap);
        List<TextStyle> extra = drawStyles(canvas, styleList, centerWidth, centerHeight);
        boolean isComplete = extra.isEmpty();
        bitmapList.add(bitmap);
        if (!isComplete) {
            resetDrawY();

            Bitmap bitmap1 = Bitmap.createBitmap(centerWidth, centerHeight, Bitmap.Config.ARGB_8888);
            bitmapList.addAll(renderSectionOnto(centerWidth, centerHeight, extra, bitmap1));
        }

        return bitmapList;
    }

    /**
     * Adds character widths into an int; the compound assignment truncates the running total at
     * each step. An exact fit ends the line including the current character. For example, with
     * target 30, "abcd" and 10px characters, the result is "abc" and then "d". Empty text gives an
     * empty list.
     */
    private static List<String> splitTextToWidth(int targetWidth, TextStyle style) {
        List<String> result = new ArrayList<>();
        int temp = 0;
        int offset = 0;
        String text = style.getText();
        int length = text.length();
        for (int i = 0; i < length; i++) {
            temp += measureTextWidth(text.substring(i, i + 1), style.getFontSize());
            if (temp == targetWidth) {
                result.add(text.substring(offset, i + 1));
                offset = i + 1;
                temp = 0;
            } else if (temp > targetWidth && i > offset) {
                result.add(text.substring(offset, i));
                offset = i;
                // Steps back so the character that overflowed is measured again as the first
                // character of the next line.
                i--;
                temp = 0;
            }

            if (i == length - 1 && temp != 0) {
                result.add(text.substring(offset, i + 1));
            }
        }

        return result;
    }

    /**
     * Shared vertical pen position. It keeps its value between drawStyles calls, so later sections
     * continue below earlier ones until resetDrawY runs.
     */
    private static int drawY = 10;

    /**
     * Styles are drawn left to right at drawX and drawY. When style.draw returns null, that style
     * and every style after it go into the returned list to be drawn on the next bitmap; an empty
     * result means everything fit.
     */
    private static List<TextStyle> drawStyles(Canvas canvas, List<TextStyle> styles, int targetWidth, int maxHeight) {
        List<TextStyle> extra = new ArrayList<>();

        int drawX = 0;
        boolean isRowComplete = true;
        for (TextStyle style : styles) {
            if (!isRowComplete) {
                extra.add(style);
                continue;
            }

            int maxCellHeight = 0;
            Rect rect = style.draw(canvas, drawX, drawY, targetWidth, maxHeight);
            if (rect == null) {
                isRowComplete = false;
                extra.add(style);

                continue;
            }

            drawX += rect.width();

            maxCellHeight = Math.max(maxCellHeight, rect.height());

            // 换行：回到行首，纵向只增加行间距
            if (style.isEnter()) {
                drawX = 0;
                drawY += TextStyle.rowSpace;
                continue;
            }
        }

        return extra;
    }

    private static void resetDrawY() {
        drawY = 10;
    }

    /**
     * Converts centerWidth from millimetres to dots at 180 dpi; 50 mm gives 9000 / 25.4, about 354
     * dots. The content row sizes come from the side effects of layoutColumns.
     */
    private static void layoutTable(int centerWidth, int centerHeight, TableManage manage) {
        int fullWidth = (int) (180 * centerWidth / 25.4); // 按180dpi将毫米换算为点数
        // title
        measureWrappedHeight(manage.getTitle(), fullWidth);
        // titlehead
        measureRowsHeight(manage.getTableHead(), fullWidth);
        // tableFoot
        measureStackHeight(manage.getTableFoot(), fullWidth);
        // content
        layoutColumns(manage.getContent(), fullWidth);
        sumRowHeights(manage.getContent());
    }

    public static byte[] encodeTable(TableManage manage) {
        byte[] data = null;


        return data;
    }

    /**
     * Spaces are removed and the trailing character dropped: "50 %" becomes "50". A value without
     * "%" is parsed as it is. Empty or unparseable input gives 0.
     */
    public static int parsePercent(String heigh) {
        if (TextUtils.isEmpty(heigh)) {
            return 0;
        }
        String result = heigh;
        if (heigh.contains("%")) {
            result = heigh.replaceAll(" ", "");
            result = result.substring(0, result.length() - 1);
        }

        try {
            return Integer.valueOf(result);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same wrapped-row measure as measureWrappedHeight, applied to the table head.
     */
    private static int measureRowsHeight(List<TextStyle> styleList, int centerWidth) {
        int cellHeight = 0;
        int rowHeight = 0;
        int lastWidth = centerWidth;
        for (TextStyle style : styleList) {
            int maxHeight = 0;
            int adjustTextWidth = measureStyleWidth(style, centerWidth, lastWidth);
            Rect textRect = measureTextRect(style.getText(), style.getFontSize());
            int height = textRect.height();

            if (textRect.width() > adjustTextWidth) { // 폭을 초과하면 선 나누기
                List<String> adjustStrList = splitTextToWidth(adjustTextWidth, style);
                int count = adjustStrList.size();
                maxHeight = height;
                for (int i = 1; i < count; i++) { // 문장이 이미 1줄이 아닐 때 모든 문장의 높이를 구해야 한다
                    maxHeight += cellPadding + height;
                }
                textRect = measureTextRect(adjustStrList.get(adjustStrList.size() - 1), style.getFontSize());
                adjustTextWidth = textRect.width();
            } else {
                maxHeight = height;
            }

            // 换行时累加当前行高度，换行样式本身的高度不计入
            if (style.isEnter()) {
                cellHeight += rowHeight + cellPadding;
                rowHeight = 0;
                continue;
            }

            lastWidth -= adjustTextWidth;
            rowHeight = Math.max(rowHeight, maxHeight);
        }

        return cellHeight;
    }

    /**
     * Width and height are truncated to whole pixels.
     */
    private static Rect measureTextRect(String text, float fontSize) {
        Rect r = new Rect(0, 0, (int) measureTextWidth(text, fontSize), (int) measureTextHeight(fontSize));
        return r;
    }

    /**
     * Same wrapped-row measure, applied to the table foot.
     */
    private static int measureStackHeight(List<TextStyle> styleList, int centerWidth) {
        int cellHeight = 0;
        int rowHeight = 0;
        int lastWidth = centerWidth;
        for (TextStyle style : styleList) {
            int maxHeight = 0;
            int adjustTextWidth = measureStyleWidth(style, centerWidth, lastWidth);
            Rect textRect = measureTextRect(style.getText(), style.getFontSize());
            int height = textRect.height();

            if (textRect.width() > adjustTextWidth) {
                List<String> adjustStrList = splitTextToWidth(adjustTextWidth, style);
                int count = adjustStrList.size();
                maxHeight = height;
                for (int i = 1; i < count; i++) {
                    maxHeight += cellPadding + height;
                }
                textRect = measureTextRect(adjustStrList.get(adjustStrList.size() - 1), style.getFontSize());
                adjustTextWidth = textRect.width();
            } else {
                maxHeight = height;
            }

            // 换行时累加当前行高度，换行样式本身的高度不计入
            if (style.isEnter()) {
                cellHeight += rowHeight + cellPadding;
                rowHeight = 0;
                continue;
            }

            lastWidth -= adjustTextWidth;
            rowHeight = Math.max(rowHeight, maxHeight);
        }

        return cellHeight;
    }

    /**
     * The first row sets the column widths. Every row, including the first, then copies those
     * widths and takes the height of its tallest wrapped cell. A row with more cells than the
     * first row throws IndexOutOfBoundsException.
     */
    private static void layoutColumns(List<List<TextStyle>> content, int getCenterWidth) {
        if (content.isEmpty()) {
            return;
        }

        List<TextStyle> titleRow = content.get(0);

        // configure column widths
        for (TextStyle cell : titleRow) {
            // Resolves each column's px or % spec against the full width, with the full width as
            // the cap.
            cell.setRealWidth(measureStyleWidth(cell, getCenterWidth, getCenterWidth));
        }

        for (List<TextStyle> row : content) {
            int maxHeight = maxCellHeight(row, titleRow);
            for (int i = 0; i < row.size(); i++) {
                TextStyle cell = row.get(i);
                TextStyle titleCell = titleRow.get(i);
                cell.setRealWidth(titleCell.getRealWidth());
                cell.setRealHeight(maxHeight);
            }
        }
    }
}
