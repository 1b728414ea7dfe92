package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GoodsAnalysisByGoodsResult {
    private String productName;
    private String imgUrl;
    private String amount;
    private String scale;

    public String getProductName() {
        return productName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getAmount() {
        return amount;
    }

    public String getScale() {
        return scale;
    }
}
