package com.soldevel.common.permission;

import android.content.Context;

/**
 * 申请权限的页面(Activity/Fragment)
 */
public interface BaseContext {
    Context getContext();

    void onPermissionGranted(int requestCode);

    void onPermissionDenied(int requestCode);

    void onPermissionPermanentlyDenied(int requestCode);
}
