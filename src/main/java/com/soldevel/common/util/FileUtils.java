package com.soldevel.common.util;

import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

public class FileUtils {

    /**
     * 文件的MIME类型, 未知类型返回通配类型
     */
    public static String getMIMEType(File file) {
        String suffix = CommonUtils.getFileSuffixNameNoDot(file.getName());
        String type = suffix == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix.toLowerCase(Locale.ROOT));
        return type == null ? "*/*" : type;
    }

    public static long getFileLength(File file) {
        return file != null && file.exists() ? file.length() : 0;
    }
}
