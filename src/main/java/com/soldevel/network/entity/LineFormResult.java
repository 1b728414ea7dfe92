/*
 * Holds one row of revenue figures keyed by a date label, with four BigDecimal values bound from
 * JSON and unknown keys skipped.
 */
package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LineFormResult {
    private BigDecimal amount;
    /**
     * customerRevenue, memberRevenue and totalRevenue are stored as received; nothing here checks
     * that the parts add up to the total.
     */
    private BigDecimal customerRevenue;
    private BigDecimal memberRevenue;
    private BigDecimal totalRevenue;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getCustomerRevenue() {
        return customerRevenue;
    }

    public void setCustomerRevenue(BigDecimal customerRevenue) {
        this.customerRevenue = customerRevenue;
    }

    public BigDecimal getMemberRevenue() {
        return memberRevenue;
    }

    public void setMemberRevenue(BigDecimal memberRevenue) {
        this.memberRevenue = memberRevenue;
    }

    public BigDecimal getTotalRevenue() {
        return totalRevenue;
    }

    public void setTotalRevenue(BigDecimal totalRevenue) {
        this.totalRevenue = totalRevenue;
    }

    public String getDateLabel() {
        return dateLabel;
    }

    public void setDateLabel(String dateLabel) {
        this.dateLabel = dateLabel;
    }

    /**
     * Declared after its accessors; field order has no effect on Jackson binding, which goes
     * through the getter and setter.
     */
    private String dateLabel;
}
