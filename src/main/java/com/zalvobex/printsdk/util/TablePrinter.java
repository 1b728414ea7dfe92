package com.zalvobex.printsdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.dorvinix.imgconvert.cmd.TJmCmdDot24;
import com.zalvobex.printsdk.bean.table.TableManage;
import com.zalvobex.printsdk.bean.table.TextStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * 表格打印：按 180dpi 把 TableManage 排版成页 (标题、表头、表格、表尾)，每页转为 24 针位图指令
 */
public class TablePrinter {
    private static final int DPI = 180;
    private static final int BOTTOM = 40;

    /**
     * @param paperWidth  纸宽(mm)
     * @param paperHeight 纸高(mm)，不大于 0 时不分页
     * @return 每页一组打印指令
     */
    public static List<byte[]> buildPages(TableManage table, double paperWidth, double paperHeight) {
        int width = toDots(paperWidth);
        int height = paperHeight > 0 ? toDots(paperHeight) : layout(table, width, Integer.MAX_VALUE, null) + BOTTOM;
        List<Bitmap> pages = new ArrayList<>();
        layout(table, width, height, pages);
        List<byte[]> result = new ArrayList<>();
        for (int i = 0; i < pages.size(); i++) {
            if (table.isPrintPageNumber() && pages.size() > 1) {
                Paint paint = new Paint();
                paint.setTextSize(24);
                String number = (i + 1) + "/" + pages.size();
                new Canvas(pages.get(i)).drawText(number, (width - paint.measureText(number)) / 2, height - 12, paint);
            }
            result.add(new TJmCmdDot24().convertImage(pages.get(i)));
        }
        return result;
    }

    public static List<byte[]> formatTable(TableManage table, double paperWidth, double paperHeight) {
        return buildPages(table, paperWidth, paperHeight);
    }

    public static List<byte[]> renderPages(TableManage table, double paperWidth, double paperHeight) {
        return buildPages(table, paperWidth, paperHeight);
    }

    private static int toDots(double mm) {
        return (int) Math.round(mm * DPI / 25.4);
    }

    /**
     * 排版；pages 为 null 时只计算总高度
     */
    private static int layout(TableManage table, int width, int pageHeight, List<Bitmap> pages) {
        Page page = new Page(table, width, pageHeight, pages);
        for (List<TextStyle> line : splitLines(table.getTitle())) {
            page.flow(line);
        }
        for (List<TextStyle> line : splitLines(table.getTableHead())) {
            page.flow(line);
        }
        List<List<TextStyle>> content = table.getContent();
        if (!content.isEmpty()) {
            List<TextStyle> header = content.get(0);
            int[] widths = new int[header.size()];
            for (int i = 0; i < widths.length; i++) {
                widths[i] = header.get(i).calcCellWidth(width);
            }
            for (List<TextStyle> row : content) {
                if (page.breakFor(page.rowHeight(row, widths)) && table.isAutoPrintHead() && row != header) {
                    page.draw(header, widths, true);
                }
                page.draw(row, widths, true);
            }
        }
        for (List<TextStyle> line : splitLines(table.getTableFoot())) {
            page.flow(line);
        }
        return page.y;
    }

    // isEnter 的样式结束一行
    private static List<List<TextStyle>> splitLines(List<TextStyle> styles) {
        List<List<TextStyle>> lines = new ArrayList<>();
        List<TextStyle> line = new ArrayList<>();
        for (TextStyle style : styles) {
            line.add(style);
            if (style.isEnter()) {
                lines.add(line);
                line = new ArrayList<>();
            }
        }
        if (!line.isEmpty()) {
            lines.add(line);
        }
        return lines;
    }

    private static class Page {
        final TableManage table;
        final int width, height;
        final List<Bitmap> pages;
        Canvas canvas;
        int y;

        Page(TableManage table, int width, int height, List<Bitmap> pages) {
            this.table = table;
            this.width = width;
            this.height = height;
            this.pages = pages;
            newPage();
        }

        void newPage() {
            y = table.getTop();
            if (pages != null) {
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                pages.add(bitmap);
            }
        }

        /** 放不下当前行时换页，返回是否换了页 */
        boolean breakFor(int rowHeight) {
            if (y + rowHeight > height - BOTTOM && y > table.getTop()) {
                newPage();
                return true;
            }
            return false;
        }

        void flow(List<TextStyle> line) {
            int[] widths = new int[line.size()];
            int rest = width;
            for (int i = 0; i < widths.length; i++) {
                widths[i] = line.get(i).calcCellWidth(Math.max(rest, 1));
                rest -= widths[i];
            }
            breakFor(rowHeight(line, widths));
            draw(line, widths, false);
        }

        int rowHeight(List<TextStyle> row, int[] widths) {
            int h = 0;
            for (int i = 0; i < row.size() && i < widths.length; i++) {
                h = Math.max(h, row.get(i).calcCellHeight(widths[i]));
            }
            return h;
        }

        void draw(List<TextStyle> row, int[] widths, boolean border) {
            int h = rowHeight(row, widths);
            if (canvas != null) {
                Paint paint = new Paint();
                paint.setStyle(Paint.Style.STROKE);
                int x = 0;
                for (int i = 0; i < row.size() && i < widths.length; i++) {
                    TextStyle cell = row.get(i);
                    cell.setRealWidth(widths[i]);
                    cell.setRealHeight(h);
                    cell.drawCell(canvas, x, y);
                    if (border) {
                        canvas.drawRect(x, y, x + widths[i], y + h, paint);
                    }
                    x += widths[i];
                }
            }
            y += h;
        }
    }
}
