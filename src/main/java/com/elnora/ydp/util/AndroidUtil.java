package com.elnora.ydp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.elnora.ydh.hybrid.utils.PermissionCheckUtils;

public class AndroidUtil {

    public static boolean isLocationEnable(Context context) {
        return PermissionCheckUtils.isLocServiceEnable(context);
    }

    public static void toLocationSetting(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }

    public static void toApplicationDetail(Activity activity, int requestCode) {
        activity.startActivityForResult(applicationDetailIntent(activity), requestCode);
    }

    static Intent applicationDetailIntent(Activity activity) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", activity.getPackageName(), null));
    }
}
