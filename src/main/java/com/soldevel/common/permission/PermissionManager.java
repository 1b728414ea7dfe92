package com.soldevel.common.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * 运行时权限: 检查, 申请, 结果分发(授权/拒绝/永久拒绝)
 */
public class PermissionManager {

    public static boolean hasPermissionGranted(BaseContext context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context.getContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermission(BaseContext context, int requestCode, String... permissions) {
        if (hasPermissionGranted(context, permissions)) {
            context.onPermissionGranted(requestCode);
        } else if (context instanceof Fragment) {
            ((Fragment) context).requestPermissions(permissions, requestCode);
        } else {
            ActivityCompat.requestPermissions((Activity) context.getContext(), permissions, requestCode);
        }
    }

    public static void handleRequestPermissionResult(BaseContext context, int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length == 0) {
            return;
        }
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRationale(context, permissions[i])) {
                    context.onPermissionDenied(requestCode);
                } else {
                    context.onPermissionPermanentlyDenied(requestCode);
                }
                return;
            }
        }
        context.onPermissionGranted(requestCode);
    }

    private static boolean shouldShowRationale(BaseContext context, String permission) {
        if (context instanceof Fragment) {
            return ((Fragment) context).shouldShowRequestPermissionRationale(permission);
        }
        return ActivityCompat.shouldShowRequestPermissionRationale((Activity) context.getContext(), permission);
    }
}
