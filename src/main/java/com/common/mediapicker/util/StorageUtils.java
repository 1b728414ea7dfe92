package com.common.mediapicker.util;

import android.content.Context;

import java.io.File;

public class StorageUtils {

    public static File getInternalCacheDirectory(Context context) {
        File dir = context.getCacheDir();
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
