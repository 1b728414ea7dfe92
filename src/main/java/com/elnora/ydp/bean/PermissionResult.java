package com.elnora.ydp.bean;

/**
 * 权限申请结果, 回调给H5
 */
public class PermissionResult {
    private boolean isAllow;
    private String name;

    public PermissionResult(boolean isAllow, String name) {
        this.isAllow = isAllow;
        this.name = name;
    }
}
