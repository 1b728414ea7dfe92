/*
 * Holds sixteen order-analysis statistics as Strings, bound by Jackson through the setters with
 * unknown keys skipped. The first ten fields use the same names as CustomerOrderAnalysis, so one
 * JSON shape fills either class; the last six add order, royalty and new-customer totals. No field
 * is computed from another, and toString reports all sixteen on one line.
 */
package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderAnalysisResult {
    /**
     * Value-and-ratio pairs; avPCustomerTransRatio belongs with avPerCustomerTrans despite the
     * shorter spelling, and each name must match its JSON key exactly.
     */
    private String amount;
    private String amountRatio;
    private String avPCustomerTransRatio;
    private String avPerCustomerTrans;
    private String buyerCustomerCount;
    private String buyerCustomerRatio;
    private String newCustomerCount;
    private String newCustomerRatio;
    /**
     * totalCustomer and totalCustomerRatio close the first group; toString prints them in this
     * position, before the six later fields.
     */
    private String totalCustomer;
    private String totalCustomerRatio;

    /**
     * newCustomerCounts is a separate property from newCustomerCount above; Jackson binds them to
     * two distinct keys, so renaming one onto the other's name would clash with the existing
     * accessors.
     */
    private String newCustomerCounts;
    private String orderCustomerCounts;
    private String orderAmount;
    private String royaltyAmount;
    /**
     * totalNewCustomerCounts and totalRoyaltyAmount are stored as received; nothing here sums
     * newCustomerCounts or royaltyAmount into them.
     */
    private String totalNewCustomerCounts;
    private String totalRoyaltyAmount;

    /**
     * Accessors for the six later fields come first; their order has no effect on binding or on
     * toString, which is written out in field declaration order.
     */
    public String getNewCustomerCounts() {
        return newCustomerCounts;
    }

    public void setNewCustomerCounts(String newCustomerCounts) {
        this.newCustomerCounts = newCustomerCounts;
    }

    public String getOrderCustomerCounts() {
        return orderCustomerCounts;
    }

    public void setOrderCustomerCounts(String orderCustomerCounts) {
        this.orderCustomerCounts = orderCustomerCounts;
    }

    /**
     * orderAmount is separate from amount; both can arrive in one response and neither overrides
     * the other.
     */
    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getRoyaltyAmount() {
        return royaltyAmount;
    }

    public void setRoyaltyAmount(String royaltyAmount) {
        this.royaltyAmount = royaltyAmount;
    }

    public String getTotalNewCustomerCounts() {
        return totalNewCustomerCounts;
    }

    public void setTotalNewCustomerCounts(String totalNewCustomerCounts) {
        this.totalNewCustomerCounts = totalNewCustomerCounts;
    }

    public String getTotalRoyaltyAmount() {
        return totalRoyaltyAmount;
    }

    public void setTotalRoyaltyAmount(String totalRoyaltyAmount) {
        this.totalRoyaltyAmount = totalRoyaltyAmount;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAmountRatio() {
        return amountRatio;
    }

    public void setAmountRatio(String amountRatio) {
        this.amountRatio = amountRatio;
    }

    public String getAvPCustomerTransRatio() {
        return avPCustomerTransRatio;
    }

    public void setAvPCustomerTransRatio(String avPCustomerTransRatio) {
        this.avPCustomerTransRatio = avPCustomerTransRatio;
    }

    public String getAvPerCustomerTrans() {
        return avPerCustomerTrans;
    }

    public void setAvPerCustomerTrans(String avPerCustomerTrans) {
        this.avPerCustomerTrans = avPerCustomerTrans;
    }

    public String getBuyerCustomerCount() {
        return buyerCustomerCount;
    }

    public void setBuyerCustomerCount(String buyerCustomerCount) {
        this.buyerCustomerCount = buyerCustomerCount;
    }

    public String getBuyerCustomerRatio() {
        return buyerCustomerRatio;
    }

    public void setBuyerCustomerRatio(String buyerCustomerRatio) {
        this.buyerCustomerRatio = buyerCustomerRatio;
    }

    public String getNewCustomerCount() {
        return newCustomerCount;
    }

    public void setNewCustomerCount(String newCustomerCount) {
        this.newCustomerCount = newCustomerCount;
    }

    public String getNewCustomerRatio() {
        return newCustomerRatio;
    }

    public void setNewCustomerRatio(String newCustomerRatio) {
        this.newCustomerRatio = newCustomerRatio;
    }

    public String getTotalCustomer() {
        return totalCustomer;
    }

    public void setTotalCustomer(String totalCustomer) {
        this.totalCustomer = totalCustomer;
    }

    public String getTotalCustomerRatio() {
        return totalCustomerRatio;
    }

    public void setTotalCustomerRatio(String totalCustomerRatio) {
        this.totalCustomerRatio = totalCustomerRatio;
    }

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so a null field prints as amount='null' and
        // cannot be told apart from the text "null"; a new field must be added to this list by
        // hand or it will be missing from the output.
        return "OrderAnalysisResult{" +
                "amount='" + amount + '\'' +
                ", amountRatio='" + amountRatio + '\'' +
                ", avPCustomerTransRatio='" + avPCustomerTransRatio + '\'' +
                ", avPerCustomerTrans='" + avPerCustomerTrans + '\'' +
                ", buyerCustomerCount='" + buyerCustomerCount + '\'' +
                ", buyerCustomerRatio='" + buyerCustomerRatio + '\'' +
                ", newCustomerCount='" + newCustomerCount + '\'' +
                ", newCustomerRatio='" + newCustomerRatio + '\'' +
                ", totalCustomer='" + totalCustomer + '\'' +
                ", totalCustomerRatio='" + totalCustomerRatio + '\'' +
                ", newCustomerCounts='" + newCustomerCounts + '\'' +
                ", orderCustomerCounts='" + orderCustomerCounts + '\'' +
                ", orderAmount='" + orderAmount + '\'' +
                ", royaltyAmount='" + royaltyAmount + '\'' +
                ", totalNewCustomerCounts='" + totalNewCustomerCounts + '\'' +
                ", totalRoyaltyAmount='" + totalRoyaltyAmount + '\'' +
                '}';
    }
}
