/*
 * Two order-print page sizes; OrderPrintVo.pageSize is a String, not this enum.
 */
package com.soldevel.network.entity;

public enum OrderPrintPageSize {
    PAGE_SIZE_58,
    PAGE_SIZE_80
}
