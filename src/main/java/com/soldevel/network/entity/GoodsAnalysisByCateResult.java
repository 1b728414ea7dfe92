package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GoodsAnalysisByCateResult {
    private String name;
    private String amount;
    private String amountProportion;

    public String getName() {
        return name;
    }

    public String getAmount() {
        return amount;
    }

    public String getAmountProportion() {
        return amountProportion;
    }
}
