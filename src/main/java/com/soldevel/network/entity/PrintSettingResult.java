package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * 打印页脚设置, value 为 PrintSetting 列表的 json
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PrintSettingResult {
    private String value;

    public String getValue() {
        return value;
    }
}
