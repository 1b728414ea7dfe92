/*
 * Horizontal placement of text inside its cell or drawing width.
 */
package com.zalvobex.printsdk.bean.table;

public enum Align {
    /**
     * 左对齐
     */
    LEFT,
    /**
     * 居中
     */
    CENTER,
    /**
     * 右对齐
     */
    RIGHT
}
