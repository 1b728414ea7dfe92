package com.soldevel.upgrade.listener;

/**
 * 安装 APK 需要"安装未知应用"权限时由 Activity 去申请
 */
public interface OnInstallApkListener {
    void requestInstallPermission();
}
