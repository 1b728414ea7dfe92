package com.elnora.ydp.util;

import android.app.Activity;

public class SystemPermissionUtil {

    /**
     * 打开应用的系统权限设置
     */
    public static void goToSetting(Activity activity) {
        activity.startActivity(AndroidUtil.applicationDetailIntent(activity));
    }
}
