/*
 * Gathers the parts of a printed table: title, header and footer items and content rows, each kept
 * in insertion order in lists that the constructor creates empty. Layout settings travel with
 * them: a top offset that starts at 60, plus page numbering and automatic header printing, both on
 * by default.
 */
package com.zalvobex.printsdk.bean.table;

import java.util.ArrayList;
import java.util.List;

public class TableManage {
    private List<TextStyle> title;
    private List<TextStyle> tableHead;
    private List<TextStyle> tableFoot;
    private List<List<TextStyle>> content;
    private int top = 60;
    private boolean isPrintPageNumber = true;
    private boolean isAutoPrintHead = true;

    public TableManage() {
        title = new ArrayList<>();
        tableHead = new ArrayList<>();
        tableFoot = new ArrayList<>();
        content = new ArrayList<>();
    }

    public void addTableFoot(TextStyle tableFoot) {
        this.tableFoot.add(tableFoot);
    }

    public void addTableHead(TextStyle tableHead) {
        this.tableHead.add(tableHead);
    }

    /**
     * 添加一项结果集
     */
    public void addTableRow(List<TextStyle> rows) {
        // The row list is stored as passed, not copied, so later changes to that list also change
        // the table content.
        this.content.add(rows);
    }

    public void addTitle(TextStyle title) {
        this.title.add(title);
    }

    /**
     * Returns the live list, so callers that add or remove entries edit this table directly.
     */
    public List<List<TextStyle>> getContent() {
        return content;
    }

    public List<TextStyle> getTableFoot() {
        return tableFoot;
    }

    public List<TextStyle> getTableHead() {
        return tableHead;
    }

    public List<TextStyle> getTitle() {
        return title;
    }

    public int getTop() {
        return top;
    }

    public boolean isAutoPrintHead() {
        return isAutoPrintHead;
    }

    public boolean isPrintPageNumber() {
        return isPrintPageNumber;
    }

    public void setAutoPrintHead(boolean autoPrintHead) {
        isAutoPrintHead = autoPrintHead;
    }

    public void setPrintPageNumber(boolean printPageNumber) {
        isPrintPageNumber = printPageNumber;
    }

    /**
     * same as {@link #setPrintPageNumber(boolean printPageNumber)}
     */
    public void setPrintPagenumber(boolean printPageNumber) {
        isPrintPageNumber = printPageNumber;
    }

    /**
     * 设置距顶部距离
     */
    public void setTop(int top) {
        this.top = top;
    }
}
