/*
 * Jackson-bound pair of a decimal amount and its date label; unknown JSON keys are skipped instead
 * of failing deserialization.
 */
package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.math.BigDecimal;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomerMoneyResult {

    /**
     * BigDecimal keeps amounts exact; the field stays null when the key is absent.
     */
    private BigDecimal amount;
    private String dateLabel;

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getDateLabel() {
        return dateLabel;
    }

    public void setDateLabel(String dateLabel) {
        this.dateLabel = dateLabel;
    }
}
