/*
 * Stand-in for the China Construction Bank pay SDK (com.ccb.ccbnetpay), not served here: the SDK's log.
 */
package com.ccb.ccbnetpay.util;

import android.util.Log;

public class SdkLogUtil {
    private static final String TAG = "CCBSDK";

    public static void i(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void i(String title, String message) {
        Log.i(TAG, title + " " + message);
    }

    public static void d(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
