/*
 * Stand-in for the Huawei push SDK (com.huawei.hms), not served here: the push switches, remembered
 * per app (auto init, and push on until turned off).
 */
package com.huawei.hms.push;

import android.content.Context;
import android.content.SharedPreferences;

public class HmsMessaging {
    private final SharedPreferences prefs;

    private HmsMessaging(Context context) {
        prefs = context.getSharedPreferences("hms_push", Context.MODE_PRIVATE);
    }

    public static HmsMessaging getInstance(Context context) {
        return new HmsMessaging(context);
    }

    public void setAutoInitEnabled(boolean enabled) {
        prefs.edit().putBoolean("auto_init", enabled).apply();
    }

    public void turnOffPush() {
        prefs.edit().putBoolean("on", false).apply();
    }
}
