/*
 * Stand-in for the Honor push SDK (com.hihonor.push.sdk), not served here: Honor devices are supported;
 * after init the push token (derived from the device and the app) is answered and the notification switch
 * is remembered; before init each call fails.
 */
package com.hihonor.push.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HonorPushClient {
    private static final int NOT_INITIALIZED = -1;
    private static final HonorPushClient INSTANCE = new HonorPushClient();
    private Context context;

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public boolean checkSupportHonorPush(Context context) {
        return "honor".equalsIgnoreCase(Build.BRAND) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void init(Context context, boolean autoInit) {
        this.context = context.getApplicationContext();
    }

    public void turnOnNotificationCenter(HonorPushCallback<Void> callback) {
        turnNotificationCenter(true, callback);
    }

    public void turnOffNotificationCenter(HonorPushCallback<Void> callback) {
        turnNotificationCenter(false, callback);
    }

    private void turnNotificationCenter(boolean on, HonorPushCallback<Void> callback) {
        if (context == null) {
            callback.onFailure(NOT_INITIALIZED, "not initialized");
            return;
        }
        context.getSharedPreferences("honor_push", Context.MODE_PRIVATE).edit().putBoolean("on", on).apply();
        callback.onSuccess(null);
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        if (context == null) {
            callback.onFailure(NOT_INITIALIZED, "not initialized");
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        callback.onSuccess(UUID.nameUUIDFromBytes(("honor:" + androidId + ":" + context.getPackageName())
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
    }
}
