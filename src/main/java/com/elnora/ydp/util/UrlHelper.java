/*
 * Builds URLs from one base address. getRightUrl keeps its first 31 characters, the scheme and
 * host, and adds a manage path. getApiUrl keeps the first 35, which drops only the trailing slash.
 * In both, value is appended with no separator added.
 */
package com.elnora.ydp.util;

import com.soldevel.logger.log.CommonLogger;

public class UrlHelper {
    private static final String TAG = "UrlHelper";

    public static String getRightUrl(String value) {
        return "https://suite-app.store.example/api/".substring(0, 31) + "/manage" + value;
    }

    public static String getApiUrl(String value) {
        String link = "https://suite-app.store.example/api/".substring(0, 35) + value;
        CommonLogger.d(TAG, "getApiUrl: link=" + link);
        return link;
    }
}
