/*
 * Describes the print layout of an order as lists of entries: title, header, footer, barcode and
 * tips hold TextType entries, while middleTitle and middleList hold TableType rows. TextType
 * carries one or more strings with a font size, an alignment and a split flag; TableType carries a
 * row's cells, a remark, extra TextType lines and a line-feed flag. Jackson fills the whole tree,
 * skipping unknown keys at every level, and the outer class and both nested types implement
 * Serializable.
 */
package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderPrintVo implements Serializable {
    /**
     * Fixed version id for Java serialization; changing it makes previously serialized instances
     * fail to load.
     */
    private static final long serialVersionUID = 1L;

    private List<TextType> title;
    private List<TextType> header;
    private List<TableType> middleTitle;
    private List<TableType> middleList;
    private List<TextType> footer;
    private List<TextType> barcode;
    private List<TextType> tips;//订单问题提示

    /**
     * A plain String rather than OrderPrintPageSize, so any text from the JSON is accepted and
     * nothing here checks it against the enum's names.
     */
    private String pageSize;

    /**
     * The setter remains, so Jackson still reads this key; the deprecation only warns Java
     * callers.
     */
    @Deprecated//不用此参数了
    private boolean showNumber;

    @Deprecated
    public boolean isShowNumber() {
        return showNumber;
    }

    @Deprecated
    public void setShowNumber(boolean showNumber) {
        this.showNumber = showNumber;
    }

    public List<TextType> getTips() {
        return tips;
    }

    public void setTips(List<TextType> tips) {
        this.tips = tips;
    }

    public List<TextType> getBarcode() {
        return barcode;
    }

    public void setBarcode(List<TextType> barcode) {
        this.barcode = barcode;
    }

    public List<TextType> getTitle() {
        return title;
    }

    public void setTitle(List<TextType> title) {
        this.title = title;
    }

    public List<TextType> getHeader() {
        return header;
    }

    public void setHeader(List<TextType> header) {
        this.header = header;
    }

    public List<TableType> getMiddleTitle() {
        return middleTitle;
    }

    public void setMiddleTitle(List<TableType> middleTitle) {
        this.middleTitle = middleTitle;
    }

    public List<TableType> getMiddleList() {
        return middleList;
    }

    public void setMiddleList(List<TableType> middleList) {
        this.middleList = middleList;
    }

    public List<TextType> getFooter() {
        return footer;
    }

    public void setFooter(List<TextType> footer) {
        this.footer = footer;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Static nested, so instances hold no reference to an outer OrderPrintVo and can be built and
     * deserialized on their own.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TextType implements Serializable {
        /**
         * The getter returns this array itself, so changes a caller makes to its elements show up
         * in the object.
         */
        private String[] content;
        private int fontSize;
        private String gravity;
        /**
         * Primitive fields default to 0 and false when their keys are absent.
         */
        private boolean showSplit;

        public String[] getContent() {
            return content;
        }

        public void setContent(String[] content) {
            this.content = content;
        }

        public boolean isShowSplit() {
            return showSplit;
        }

        public void setShowSplit(boolean showSplit) {
            this.showSplit = showSplit;
        }

        public String getGravity() {
            return gravity;
        }

        public void setGravity(String gravity) {
            this.gravity = gravity;
        }

        public int getFontSize() {
            return fontSize;
        }

        public void setFontSize(int fontSize) {
            this.fontSize = fontSize;
        }
    }

    /*
     * 表格类型
     * */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TableType implements Serializable {
        private String remark;//备注信息
        private String[] item;
        /**
         * Lets one table row carry extra text lines, each with its own font size, alignment and
         * split flag.
         */
        private List<TextType> extraItemContent;
        private boolean showLinefeed;

        public String[] getItem() {
            return item;
        }

        public void setItem(String[] item) {
            this.item = item;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public boolean isShowLinefeed() {
            return showLinefeed;
        }

        public void setShowLinefeed(boolean showLinefeed) {
            this.showLinefeed = showLinefeed;
        }

        public List<TextType> getExtraItemContent() {
            return extraItemContent;
        }

        public void setExtraItemContent(List<TextType> extraItemContent) {
            this.extraItemContent = extraItemContent;
        }
    }
}
