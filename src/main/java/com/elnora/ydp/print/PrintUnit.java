package com.elnora.ydp.print;

/**
 * 小票的一个打印单元: type 0=文本, 1=条码, 2=表格行, 3=分割线
 */
public class PrintUnit {
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    private String text;
    private int type;
    private boolean doubleHeight;
    private boolean doubleWidth;
    private boolean bold;
    private int align = ALIGN_LEFT;
    // 打印后/打印前走纸行数
    private int wrapNum;
    private int preWrapNum;
    // 打印后加分割线
    private boolean hasLine;
    private boolean showNumber;
    private boolean tableTitle;
    private String[] textArray;
    private int[] widthArray;
    private int[] alignArray;
    private boolean cutPaper;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isDoubleHeight() {
        return doubleHeight;
    }

    public void setDoubleHeight(boolean doubleHeight) {
        this.doubleHeight = doubleHeight;
    }

    public boolean isDoubleWidth() {
        return doubleWidth;
    }

    public void setDoubleWidth(boolean doubleWidth) {
        this.doubleWidth = doubleWidth;
    }

    public boolean isBold() {
        return bold;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public int getAlign() {
        return align;
    }

    public void setAlign(int align) {
        this.align = align;
    }

    public int getWrapNum() {
        return wrapNum;
    }

    public void setWrapNum(int wrapNum) {
        this.wrapNum = wrapNum;
    }

    public int getPreWrapNum() {
        return preWrapNum;
    }

    public void setPreWrapNum(int preWrapNum) {
        this.preWrapNum = preWrapNum;
    }

    public boolean isHasLine() {
        return hasLine;
    }

    public void setHasLine(boolean hasLine) {
        this.hasLine = hasLine;
    }

    public boolean isShowNumber() {
        return showNumber;
    }

    public void setShowNumber(boolean showNumber) {
        this.showNumber = showNumber;
    }

    public void setTableTitle(boolean tableTitle) {
        this.tableTitle = tableTitle;
    }

    public String[] getTextArray() {
        return textArray;
    }

    public void setTextArray(String[] textArray) {
        this.textArray = textArray;
    }

    public int[] getWidthArray() {
        return widthArray;
    }

    public void setWidthArray(int[] widthArray) {
        this.widthArray = widthArray;
    }

    public int[] getAlignArray() {
        return alignArray;
    }

    public void setAlignArray(int[] alignArray) {
        this.alignArray = alignArray;
    }

    public boolean isCutPaper() {
        return cutPaper;
    }

    public void setCutPaper(boolean cutPaper) {
        this.cutPaper = cutPaper;
    }
}
