package com.elnora.ydh.hybrid.utils;

import java.util.List;

/**
 * 权限检查结果回调
 */
public interface PermissionCheckListener {

    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
