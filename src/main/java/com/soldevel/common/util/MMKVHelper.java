package com.soldevel.common.util;

import com.tencent.mmkv.MMKV;

/**
 * MMKV存储: 默认存储, 报表存储(report_data), 网页存储(web_data, 按来源隔离)
 */
public class MMKVHelper {
    private static final String KEY_WEB_ORIGIN = "web_origin";

    private static MMKV getDefault() {
        return MMKV.defaultMMKV();
    }

    private static MMKV getReport() {
        return MMKV.mmkvWithID("report_data", null);
    }

    private static MMKV getWeb() {
        return MMKV.mmkvWithID("web_data", null);
    }

    public static String getString(String key) {
        return getString(key, null);
    }

    public static String getString(String key, String defaultValue) {
        return getDefault().decodeString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        getDefault().encode(key, value);
    }

    public static int getInt(String key, int defaultValue) {
        return getDefault().decodeInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        getDefault().encode(key, value);
    }

    public static String getStringForReport(String key, String defaultValue) {
        return getReport().decodeString(key, defaultValue);
    }

    public static void putStringForReport(String key, String value) {
        getReport().encode(key, value);
    }

    public static String getStringForWeb(String key, String defaultValue) {
        return getWeb().decodeString(key, defaultValue);
    }

    public static void putStringForWeb(String key, String value) {
        getWeb().encode(key, value);
    }

    public static void removeStringForWeb(String key) {
        getWeb().removeValueForKey(key);
    }

    /**
     * 清空网页存储, 保留写入来源
     */
    public static void clearWebData() {
        String origin = getWeb().decodeString(KEY_WEB_ORIGIN, null);
        getWeb().clearAll();
        getWeb().encode(KEY_WEB_ORIGIN, origin);
    }

    /**
     * 网页存储只属于第一次写入它的来源
     *
     * @param isWrite 写入时记录来源
     */
    public static boolean isSameOrigin(String origin, boolean isWrite) {
        if (origin == null) {
            return false;
        }
        String saved = getWeb().decodeString(KEY_WEB_ORIGIN, null);
        if (saved == null) {
            if (isWrite) {
                getWeb().encode(KEY_WEB_ORIGIN, origin);
            }
            return true;
        }
        return saved.equals(origin);
    }
}
