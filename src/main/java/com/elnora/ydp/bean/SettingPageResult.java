package com.elnora.ydp.bean;

/**
 * 设置界面返回结果, 回调给H5
 */
public class SettingPageResult {
    private boolean isSuccess;
    private String name;

    public SettingPageResult(boolean isSuccess, String name) {
        this.isSuccess = isSuccess;
        this.name = name;
    }
}
