/*
 * Small helpers that read a name's extension and build a File from a directory and a name.
 */
package com.elnora.ydp.util;

import android.text.TextUtils;

import java.io.File;

public class FileUtils {

    /**
     * 通过文件名后缀判断该文件是否是gif图片
     */
    public static boolean isGif(String fileName){
        return "gif".equalsIgnoreCase(parseFormat(fileName));
    }

    /**
     * 获取文件后缀
     */
    public static String parseFormat(String url) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String format = null;
        // Takes the text after the last dot, so "a.tar.gz" gives "gz"; with no dot, lastIndexOf is
        // -1 and the whole string comes back.
        format = url.substring(url.lastIndexOf(".") + 1);
        return format;
    }

    /**
     * 根据给定的文件名和路径获得文件对象
     */
    public static File getFile(String dir, String name) {
        return new File(dir, name);
    }
}
