package com.soldevel.logger.log;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志输出, 附带崩溃上报需要的用户信息
 */
public class CommonLogger {
    private static String sUserId;
    private static final Map<String, String> sUserData = new HashMap<>();

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    public static void putUserData(Context context, String key, String value) {
        sUserData.put(key, value);
    }
}
