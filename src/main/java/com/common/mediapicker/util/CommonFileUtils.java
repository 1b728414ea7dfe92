/*
 * Builds timestamped file names for pictures and videos and resolves them to paths inside a
 * per-package folder under the app's external cache directory, creating that folder when it is
 * missing. Also reports whether external-storage write permission is held.
 */
package com.common.mediapicker.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonFileUtils {

    /**
     * The name is "IMG_" plus the date, the time with milliseconds, a dot and the extension; a
     * null or empty fileExt becomes "jpg". Two calls in the same millisecond return the same name.
     */
    public static String getCommNewExportPictureFileName(String fileExt) {
        Date dt = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmssSSS", Locale.getDefault());
        String strDt = sdf.format(dt);

        StringBuilder builder = new StringBuilder();
        builder.append(strDt);
        builder.append(".");
        builder.append(TextUtils.isEmpty(fileExt) ? "jpg" : fileExt);
        return builder.toString();
    }

    /**
     * 获取裁剪之类的文件名，防止重复
     */
    public static String getCommNewSavePictureFileName(String fileExt) {
        // Produces exactly the same pattern and default as getCommNewExportPictureFileName.
        Date dt = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmssSSS", Locale.getDefault());
        String strDt = sdf.format(dt);

        StringBuilder builder = new StringBuilder();
        builder.append(strDt);
        builder.append(".");
        builder.append(TextUtils.isEmpty(fileExt) ? "jpg" : fileExt);
        return builder.toString();
    }

    /**
     * Same scheme with a "VIDEO" prefix and "mp4" as the default extension.
     */
    public static String getCommNewSaveVideoFileName(String fileExt) {
        Date dt = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("'VIDEO'_yyyyMMdd_HHmmssSSS", Locale.getDefault());
        String strDt = sdf.format(dt);

        StringBuilder builder = new StringBuilder();
        builder.append(strDt);
        builder.append(".");
        builder.append(TextUtils.isEmpty(fileExt) ? "mp4" : fileExt);
        return builder.toString();
    }

    public static String getCommNewEditPictureFileName(String fileExt) {
        Date dt = new Date(System.currentTimeMillis());
        // The quoted part of the pattern is literal text, so names start with "IMG_edit_".
        SimpleDateFormat sdf = new SimpleDateFormat("'IMG_edit'_yyyyMMdd_HHmmssSSS", Locale.getDefault());
        String strDt = sdf.format(dt);

        StringBuilder builder = new StringBuilder();
        builder.append(strDt);
        builder.append(".");
        builder.append(TextUtils.isEmpty(fileExt) ? "jpg" : fileExt);
        return builder.toString();
    }

    /**
     * Only joins the name onto the save folder; the file itself is not created here.
     */
    public static String getPerfectMediaFileSavePath(Context context, String fileName) {
        File destDir = checkCreateCommMediaSaveDir(context);
        File file = new File(destDir, fileName);
        return file.getAbsolutePath();
    }

    public static File checkCreateCommMediaSaveDir(Context context) {
        String packageName = context.getPackageName();
        // The folder is the external cache dir, then "Pictures", then the package name.
        File destDir = new File(context.getExternalCacheDir() + File.separator+"Pictures"+File.separator + packageName);
        if (!destDir.exists()) {
            // mkdirs also creates any missing parent folders.
            destDir.mkdirs();
        }
        return destDir;
    }

    //是否有写文件权限
    public static boolean hasWriteExternalStoragePermission(Context context) {
        // Before API 23 permissions are granted at install time, so no runtime check is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        int perm = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return perm == PackageManager.PERMISSION_GRANTED;
    }
}
