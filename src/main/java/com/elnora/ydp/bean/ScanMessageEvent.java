package com.elnora.ydp.bean;

/**
 * 扫码结果事件
 */
public class ScanMessageEvent {
    public String data;

    public ScanMessageEvent(String data) {
        this.data = data;
    }
}
