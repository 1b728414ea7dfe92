/*
 * Carries ten customer and order statistics, each a value paired with a matching ratio, filled by
 * Jackson through the setters with unknown keys skipped. Every field is a String, so callers must
 * parse a value before doing arithmetic, and a field stays null when its key is absent or null in
 * the JSON. No method here derives one field from another; each is stored as received.
 */
package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomerOrderAnalysis {

    private String amount;
    private String amountRatio;
    /**
     * avPCustomerTransRatio is the ratio partner of avPerCustomerTrans; Jackson takes property
     * names from the accessors, so both spellings must stay exactly as they are to keep matching
     * their JSON keys.
     */
    private String avPCustomerTransRatio;
    private String avPerCustomerTrans;
    private String buyerCustomerCount;
    private String buyerCustomerRatio;
    /**
     * totalCustomer has no Count suffix, unlike its neighbours, and its JSON key must match that
     * exact name.
     */
    private String totalCustomer;
    private String totalCustomerRatio;
    private String newCustomerCount;
    private String newCustomerRatio;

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

    public String getAvPerCustomerTrans() {
        return avPerCustomerTrans;
    }

    public void setAvPerCustomerTrans(String avPerCustomerTrans) {
        this.avPerCustomerTrans = avPerCustomerTrans;
    }

    public String getAvPCustomerTransRatio() {
        return avPCustomerTransRatio;
    }

    public void setAvPCustomerTransRatio(String avPCustomerTransRatio) {
        this.avPCustomerTransRatio = avPCustomerTransRatio;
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
}
