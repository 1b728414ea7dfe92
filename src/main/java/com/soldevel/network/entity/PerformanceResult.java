/*
 * Holds an order count, order money and customer count read from JSON, plus four Boolean
 * right-code flags that Jackson skips, so those flags are set only from code. The flags use the
 * Boolean wrapper, so each starts null rather than false, and unboxing an unset flag into a
 * boolean throws NullPointerException.
 */
package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PerformanceResult {

    private int orderCount;
    /**
     * Starts at zero so an absent key yields 0 instead of null; an explicit JSON null or
     * setOrderMoney(null) still replaces it with null.
     */
    private BigDecimal orderMoney = BigDecimal.valueOf(0L);
    private int customerCount;

    @JsonIgnore
    private Boolean hasOrderRightCode;
    @JsonIgnore
    private Boolean hasMoneyRightCode;
    @JsonIgnore
    private Boolean hasCustomerRightCode;
    @JsonIgnore
    private Boolean hasRightCode;

    public Boolean isHasRightCode() {
        return hasRightCode;
    }

    public void setHasRightCode(Boolean hasRightCode) {
        this.hasRightCode = hasRightCode;
    }

    public Boolean isHasOrderRightCode() {
        return hasOrderRightCode;
    }

    public void setHasOrderRightCode(Boolean hasOrderRightCode) {
        this.hasOrderRightCode = hasOrderRightCode;
    }

    public Boolean isHasMoneyRightCode() {
        return hasMoneyRightCode;
    }

    public void setHasMoneyRightCode(Boolean hasMoneyRightCode) {
        this.hasMoneyRightCode = hasMoneyRightCode;
    }

    public Boolean isHasCustomerRightCode() {
        return hasCustomerRightCode;
    }

    public void setHasCustomerRightCode(Boolean hasCustomerRightCode) {
        this.hasCustomerRightCode = hasCustomerRightCode;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public BigDecimal getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(BigDecimal orderMoney) {
        this.orderMoney = orderMoney;
    }

    public int getCustomerCount() {
        return customerCount;
    }

    public void setCustomerCount(int customerCount) {
        this.customerCount = customerCount;
    }

    @Override
    public String toString() {
        // Includes the four ignored flags, so the printed text shows null for any flag that code
        // has not set.
        return "PerformanceResult{" +
                "orderCount=" + orderCount +
                ", orderMoney=" + orderMoney +
                ", customerCount=" + customerCount +
                ", hasOrderRightCode=" + hasOrderRightCode +
                ", hasMoneyRightCode=" + hasMoneyRightCode +
                ", hasCustomerRightCode=" + hasCustomerRightCode +
                ", hasRightCode=" + hasRightCode +
                '}';
    }
}
