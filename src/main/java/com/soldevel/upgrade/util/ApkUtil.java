package com.soldevel.upgrade.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.FileProvider;

import com.soldevel.upgrade.listener.OnInstallApkListener;

import java.io.File;

public final class ApkUtil {
    /** 跳转"安装未知应用"设置的请求码, Activity 在 onActivityResult 中据此继续安装 */
    public static final int REQUEST_CODE_INSTALL = 1129;
    private static final String MIME_APK = "application/vnd.android.package-archive";

    private ApkUtil() {
    }

    /** 下载文件夹中该地址对应的 APK 文件 */
    public static String getApkPath(String apkUrl, Context context) {
        String name = Uri.parse(apkUrl).getLastPathSegment();
        if (name == null || !name.endsWith(".apk")) {
            name = (name == null ? "upgrade" : name) + ".apk";
        }
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), name).getAbsolutePath();
    }

    /**
     * @param enableRequestPermission 没有安装权限时是否让 context (OnInstallApkListener) 先去申请
     * @return 是否已发出安装请求
     */
    public static boolean installApk(String path, Context context, boolean enableRequestPermission) {
        File apk = new File(path);
        if (!apk.isFile()) {
            return false;
        }
        if (enableRequestPermission && context instanceof OnInstallApkListener
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && !context.getPackageManager().canRequestPackageInstalls()) {
            ((OnInstallApkListener) context).requestInstallPermission();
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(apk);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, MIME_APK);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }

    public static void openUnknownAppSourcesActivity(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivityForResult(intent, REQUEST_CODE_INSTALL);
    }
}
