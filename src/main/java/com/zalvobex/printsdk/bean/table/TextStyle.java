/*
 * Measures, wraps and draws one styled text item on an Android Canvas, either as free text placed
 * by draw or as a table cell placed by drawCell. Each measuring or drawing method builds a fresh
 * black Paint from fontSize, bold and underline, then measures the whole text. If the text is
 * wider than the width left after padding on both sides, calcTextLines splits it into lines. draw
 * stores realWidth, which drawCell reads as it stands. Width strings ending in px or % are parsed
 * by sToi and sToPercent.
 */
package com.zalvobex.printsdk.bean.table;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class TextStyle {
    //文本
    private String text;
    private boolean isBold;
    private boolean isUnderline;
    //高度
    private int height;
    //宽度
    private String width;
    //用来记录实际的高度
    private int realHeight;
    //用来记录实际的宽度
    private int realWidth;
    //字体大小
    private int fontSize = 28;
    //对齐方式
    private Align align = Align.LEFT;
    //行内是否回车
    private boolean isEnter;
    //内边距是上下左右四个边距
    private int padding = 10;
    //左边距
    private int marginLeft;
    //右边距
    private int marginRight;
    //行间距
    public static int rowSpace = 10;
    //cell的间距
    public static int textCellSpace = 5;
    //双排字体的间距
    public static int doubleSize = 45;

    public TextStyle(String text) {
        this.text = text;
    }

    public TextStyle(String text, int fontSize) {
        this.text = text;
        this.fontSize = fontSize;
    }

    public TextStyle(String text, int fontSize, Align align) {
        this.text = text;
        this.fontSize = fontSize;
        this.align = align;
    }

    public TextStyle(String text, int fontSize, Align align, boolean isEnter) {
        this.text = text;
        this.fontSize = fontSize;
        this.align = align;
        this.isEnter = isEnter;
    }

    // 按可用宽度把文本拆成多行
    private List<String> calcTextLines(int aena_w, Paint paint) {
        // Walks the text one char at a time, adding each char's measured width to lineWidth;
        // because lineWidth is an int, each addition drops the fraction. When the sum equals the
        // limit the line closes after this char; when it passes the limit the line closes before
        // it, and i-- measures the same char again on a fresh line. Example with limit 100 and
        // chars 30 wide: after four chars the sum is 120, so chars 0 to 2 form a line and char 3
        // starts the next.
        List<String> list = new ArrayList<>();
        int lineWidth = 0;
        int left = 0;
        int right = 0;
        String mBuffer = text;
        for (int i = 0; i < mBuffer.length(); i++) {
            String subStr = String.valueOf(mBuffer.charAt(i));
            float subWidth = getTextWidth(subStr, paint);
            // A single char as wide as the whole area or wider becomes a line of its own and is
            // not added to lineWidth.
            if (subWidth >= aena_w) {
                list.add(String.valueOf(mBuffer.charAt(i)));
            } else {
                lineWidth += subWidth;
                if (lineWidth == aena_w) {
                    right = i + 1;
                    list.add(mBuffer.substring(left, right));
                    lineWidth = 0;
                    left = right;
                } else if (lineWidth > aena_w) {
                    right = i;
                    list.add(mBuffer.substring(left, right));
                    lineWidth = 0;
                    left = right;
                    i--;
                }
                if (i == mBuffer.length() - 1) {
                    if (lineWidth != 0) {
                        list.add(mBuffer.substring(left, i + 1));
                    }
                }
            }
        }
        return list;
    }

    /**
     * Height depends only on the Paint's font metrics, not on any string, so every line drawn with
     * one style gets the same height.
     */
    public static float getTextHeight(Paint paint) {
        // 获取字体度量对象
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
//获取baseLine的位置descent值为baseLine下的信息，为正，ascent为baseLine上的信息，为负
// 目标区域的高度 + 结束点在基线之下的距离 = 文字的高度
        return fontMetrics.descent + Math.abs(fontMetrics.ascent);
    }

    private static Rect getTextSize(String text, Paint paint){
        Rect bounds = new Rect(0,0,(int) getTextWidth(text, paint), (int) getTextHeight(paint));
        return bounds;
    }

    //获取文本宽度
    public static float getTextWidth(String text, Paint paint) {
        float width = paint.measureText(text);
        return width;
    }

    //描述：百分比转整数（去"%"），如"30%"->30
    public static int sToPercent(String s){
        // Returns 0 for null or empty input and for anything Integer.valueOf rejects. Spaces are
        // removed only when a % is present, and then the last char is dropped: " 30 %" becomes
        // "30%" and then 30, while "30" with no % also parses as 30.
        if(TextUtils.isEmpty(s)) return 0;
        String tempStr = s;
        if(s.contains("%")){
            s = s.replaceAll(" ","");
            tempStr = s.substring(0, s.length() - 1);
        }
        try {
            int num = Integer.valueOf(tempStr);
            return num;
        }catch (Exception e){
            return 0;
        }
    }

    //描述：String转int
    public static int sToi(String s){
        // Same scheme for px: "120 px" becomes "120px" and then 120 by dropping the last two
        // chars; a value without px is parsed whole, and a bad value yields 0.
        if(TextUtils.isEmpty(s)) return 0;
        String tempStr = s;
        if(s.contains("px")){
            s = s.replaceAll(" ","");
            tempStr = s.substring(0,s.length()-2);
        }
        try {
            int num = Integer.valueOf(tempStr);
            return num;
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * Returns the cell's total height for a column of maxWidth, with padding counted on top and
     * bottom. With padding 10 and maxWidth 200 the text has 180 to fill; if it wraps into 3 lines
     * of height 33, the result is 3 × 33 + 2 × textCellSpace (5) + 20 = 129.
     */
    public int calcCellHeight(int maxWidth){
        Paint paint = new Paint();
        int color = Color.BLACK;
        paint.setColor(color);
        paint.setTextSize(fontSize);
        paint.setFakeBoldText(isBold);
        paint.setUnderlineText(isUnderline);
        int cellHeight = 0;

        Rect rect = getTextSize(text, paint);
        int width = rect.width();
        //如果字体宽度大于最大宽度就需要换行了
        if(width > maxWidth - padding * 2){
            //需要换行了
            int middleHeight = 0;
            List<String> lines = calcTextLines(maxWidth - padding * 2, paint);
            for(String itemStr : lines){
                Rect everyRect = getTextSize(itemStr, paint);
                middleHeight = middleHeight + everyRect.height();
            }
            cellHeight = middleHeight + textCellSpace * (lines.size() - 1);
        }else{
            //不需要换行
            cellHeight = rect.height();
        }
        cellHeight += padding * 2;
        return cellHeight;
    }

    /**
     * Uses the realWidth argument, not the field: a px width is taken literally, a % width becomes
     * that share of realWidth, and otherwise the width is the text width plus padding on both
     * sides. The result is capped at realWidth. With realWidth 500, "30%" gives 500 × 30 / 100 =
     * 150.
     */
    public int calcCellWidth(int realWidth){
        Paint paint = new Paint();
        int color = Color.BLACK;
        paint.setColor(color);
        paint.setTextSize(fontSize);
        paint.setFakeBoldText(isBold);
        paint.setUnderlineText(isUnderline);

        Rect rect = getTextSize(text, paint);
        int size = 0;
        if(!TextUtils.isEmpty(width)){
           if(width.contains("px")){
               size = sToi(width);
           }else if(width.contains("%")){
               size = realWidth * sToPercent(width) / 100;
           }else{
               size = rect.width() + padding * 2;
           }
        }else{
            //width为空
            size = rect.width() + padding * 2;
        }
        if(size > realWidth){
            size = realWidth;
        }
        return size;
    }

    /**
     * Differs from calcCellWidth in one case: with no width string and isEnter set, the item takes
     * the full maxWidth instead of fitting its text. The percent is multiplied before dividing, so
     * integer division truncates only once: 33% of 301 gives 9933 / 100 = 99.
     */
    public int calcRealWidth(int maxWidth, Rect rect){
        int periodWidth = 0;
        if(TextUtils.isEmpty(width)){
            int width = rect.width() + padding * 2;
            if(isEnter){
                periodWidth = maxWidth;
            }else{
                periodWidth = width;
            }
        }else{
            if(width.contains("px")){
                periodWidth = sToi(width);
            }else if(width.contains("%")){
                periodWidth = sToPercent(width) * maxWidth / 100;
            }else{
                periodWidth = rect.width() + padding * 2;
            }
        }
        if(periodWidth > maxWidth){
            periodWidth = maxWidth;
        }
        return periodWidth;
    }

    /**
     * @param x page content x
     * @param y page content y
     * @param width page content width
     * @param height page content height
     * @return drawn area, or null if the text does not fit
     */
    public Rect draw(Canvas canvas, int x, int y, int width, int height) {
        Paint paint = new Paint();
        int color = Color.BLACK;
        paint.setColor(color);
        paint.setTextSize(fontSize);
        paint.setFakeBoldText(isBold);
        paint.setUnderlineText(isUnderline);


        Rect rect = getTextSize(text, paint);
        // Returns null before drawing anything when even one line would pass the height bound. In
        // the wrap case the whole block, lines plus rowSpace gaps, is checked before any line is
        // drawn, so no item is drawn partly.
        if (rect.height() + y > height) {
            return null;
        }
        // Stored in the field, so a later drawCell reuses the width computed here.
        realWidth = calcRealWidth(width, rect);
        int width1 = rect.width();
        int rowy = 0, textx = 0;
        if (width1 > realWidth - padding * 2) {
            //需要换行了
            List<String> lines = calcTextLines(realWidth - padding * 2, paint);
            if (rect.height() * lines.size() + y + (lines.size() - 1) * rowSpace > height) {
                return null;
            }
            for (String itemStr : lines) {
                rect = getTextSize(itemStr, paint);
                if (align == Align.LEFT) {
                    textx = marginLeft + x + padding;
                } else if (align == Align.CENTER) {
                    textx = marginLeft + x + padding + (realWidth - padding * 2 - rect.width()) / 2;
                } else {
                    textx = marginLeft + x + realWidth - rect.width() - padding;
                }
                // drawText takes a baseline y, so the line's top plus half its height plus half of
                // |ascent + descent| centres the glyphs in the line box. With ascent -26 and
                // descent 7 the height is 33, giving a baseline 16 + 9.5 = 25.5 below the top.
                float baseY = Math.abs(paint.ascent() + paint.descent()) / 2;
                int baseX = 0;
                canvas.drawText(
                        itemStr,
                        textx + baseX,
                        y + rowy + (rect.height()>>1) + baseY,
                        paint
                );

                rowy += rect.height() + rowSpace;
            }
            // Drops the gap added after the last line so the returned bottom edge ends at the
            // text.
            rowy -= rowSpace;
        }
        else {
            //不需要换行
            if (align == Align.LEFT) {
                textx = marginLeft + x + padding;
            } else if (align == Align.CENTER) {
                textx = marginLeft + x + padding + (realWidth - padding * 2 - rect.width()) / 2;
            } else {
                textx = marginLeft + x + realWidth - rect.width() - padding;
            }
            float baseY = Math.abs(paint.ascent() + paint.descent()) / 2;
            int baseX = 0;
            canvas.drawText(
                    text,
                    textx + baseX,
                    y + rowy + (rect.height()>>1) + baseY,
                    paint
            );
            rowy += rect.height();
        }
        // The right edge includes both margins, while the text positions above shift by marginLeft
        // only; the bottom is y plus the drawn text height.
        return new Rect(x, y, x + marginLeft + realWidth + marginRight, rowy + y);
    }

    /**
     * Lays text out against the realWidth field, which has to be set first through draw or
     * setRealWidth. Unlike draw, it applies no margins, checks no height bound and starts the text
     * one padding below y. Wrapped lines are spaced by textCellSpace, matching calcCellHeight.
     */
    public Rect drawCell(Canvas canvas, int x, int y) {
        Paint paint = new Paint();
        int color = Color.BLACK;
        paint.setColor(color);
        paint.setTextSize(fontSize);
        paint.setFakeBoldText(isBold);
        paint.setUnderlineText(isUnderline);

        Rect rect = getTextSize(text, paint);
        int width = rect.width();
        int textx = 0, rowy = 0;
        rowy = padding + y;
        if (width > realWidth - padding * 2) {
            //需要换行了
            List<String> lines = calcTextLines(realWidth - padding * 2, paint);
            for (String itemStr : lines) {
                rect = getTextSize(itemStr, paint);
                if (align == Align.LEFT) {
                    textx = padding + x;
                } else if (align == Align.CENTER) {
                    textx = x + padding + (realWidth - padding * 2 - rect.width()) / 2;
                } else {
                    textx = x + realWidth - rect.width() - padding;
                }
                float baseY = Math.abs(paint.ascent() + paint.descent()) / 2;
                int baseX = 0;
                canvas.drawText(
                        itemStr,
                        textx + baseX,
                        rowy + (rect.height()>>1) + baseY,
                        paint
                );

                rowy += rect.height() + textCellSpace;
            }
            rowy -= textCellSpace;
        } else {
            //不需要换行
            if (align == Align.LEFT) {
                textx = padding + x;
            } else if (align == Align.CENTER) {
                textx = x + padding + (realWidth - padding * 2 - rect.width()) / 2;
            } else {
                textx = x + realWidth - rect.width() - padding;
            }
            float baseY = Math.abs(paint.ascent() + paint.descent()) / 2;
            int baseX = 0;
            canvas.drawText(
                    text,
                    textx + baseX,
                    rowy + (rect.height()>>1) + baseY,
                    paint
            );
            rowy += rect.height();
        }
        // The bottom edge is where the last text line ends, so it leaves out the bottom padding
        // that calcCellHeight counts.
        return new Rect(x, y, x + realWidth, rowy);
    }

    public Align getAlign() {
        return align;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getHeight() {
        return height;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getPadding() {
        return padding;
    }

    public int getRealHeight() {
        return realHeight;
    }

    public int getRealWidth() {
        return realWidth;
    }

    public String getText() {
        return text;
    }

    public String getWidth() {
        return width;
    }

    public boolean isBold() {
        return isBold;
    }

    public boolean isEnter() {
        return isEnter;
    }

    public boolean isUnderline() {
        return isUnderline;
    }

    public TextStyle setAlign(Align align) {
        this.align = align;
        return this;
    }

    public TextStyle setBold(boolean bold) {
        isBold = bold;
        return this;
    }

    public TextStyle setEnter(boolean enter) {
        isEnter = enter;
        return this;
    }

    public TextStyle setFontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public TextStyle setHeight(int height) {
        this.height = height;
        return this;
    }

    public TextStyle setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
        return this;
    }

    public TextStyle setMarginRight(int marginRight) {
        this.marginRight = marginRight;
        return this;
    }

    public TextStyle setPadding(int padding) {
        this.padding = padding;
        return this;
    }

    public void setRealHeight(int realHeight) {
        this.realHeight = realHeight;
    }

    /**
     * Sets the cell width that drawCell lays out against; draw overwrites it with its own
     * calcRealWidth result.
     */
    public void setRealWidth(int realWidth) {
        this.realWidth = realWidth;
    }

    public TextStyle setText(String text) {
        this.text = text;
        return this;
    }

    public TextStyle setUnderline(boolean underline) {
        isUnderline = underline;
        return this;
    }

    public TextStyle setWidth(String width) {
        this.width = width;
        return this;
    }

}
