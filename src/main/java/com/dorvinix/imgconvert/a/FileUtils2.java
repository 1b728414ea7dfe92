/*
 * Reports whether a path exists, answering false instead of throwing when the File check fails,
 * including for a null path.
 */
package com.dorvinix.imgconvert.a;

import java.io.File;

public class FileUtils2 {
    public static boolean exists2(String filePath) {
        boolean ret = false;
        try {
            File f = new File(filePath);
            return f.exists();
        } catch (Exception ex) {
            // 路径无法访问时视为不存在
        }

        return ret;
    }

}
