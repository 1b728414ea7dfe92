package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SettingResult {
    private String customerName;

    public String getCustomerName() {
        return customerName;
    }
}
