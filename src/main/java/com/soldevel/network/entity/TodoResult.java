/*
 * Four pending-work counts, for order audit, financial audit, stock-out and delivery, bound from
 * JSON as ints with unknown keys skipped. A missing key leaves its count at 0, and nothing here
 * totals the four.
 */
package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TodoResult {

    /**
     * Primitive int, so a JSON null cannot be stored here; default Jackson settings turn it into
     * 0.
     */
    private int pendingOrderAudit;
    private int pendingFinancialAudit;
    private int pendingStockOut;
    private int pendingDelivery;

    public int getPendingOrderAudit() {
        return pendingOrderAudit;
    }

    public void setPendingOrderAudit(int pendingOrderAudit) {
        this.pendingOrderAudit = pendingOrderAudit;
    }

    public int getPendingFinancialAudit() {
        return pendingFinancialAudit;
    }

    public void setPendingFinancialAudit(int pendingFinancialAudit) {
        this.pendingFinancialAudit = pendingFinancialAudit;
    }

    public int getPendingStockOut() {
        return pendingStockOut;
    }

    public void setPendingStockOut(int pendingStockOut) {
        this.pendingStockOut = pendingStockOut;
    }

    public int getPendingDelivery() {
        return pendingDelivery;
    }

    public void setPendingDelivery(int pendingDelivery) {
        this.pendingDelivery = pendingDelivery;
    }
}
