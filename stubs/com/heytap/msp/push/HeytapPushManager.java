/*
 * Stand-in for the Heytap (OPPO) push SDK (com.heytap.msp.push), not served here: register answers a register id
 * derived from the device, the app and the app key (an error without key or secret); the registration is
 * remembered until unRegister, which is reported to the same callback.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HeytapPushManager {
    private static final int ERROR_PARAMS = -1;
    private static Context context;
    private static ICallBackResultService callback;

    public static void init(Context context, boolean debug) {
        HeytapPushManager.context = context.getApplicationContext();
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        HeytapPushManager.context = context.getApplicationContext();
        HeytapPushManager.callback = callback;
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            callback.onError(ERROR_PARAMS, "appKey and appSecret are required");
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String registerId = UUID.nameUUIDFromBytes(("heytap:" + appKey + ":" + androidId + ":" + context.getPackageName())
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        prefs().edit().putString("register_id", registerId).apply();
        callback.onRegister(0, registerId);
    }

    public static void unRegister() {
        if (context != null) {
            prefs().edit().remove("register_id").apply();
        }
        if (callback != null) {
            callback.onUnRegister(0);
        }
    }

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("heytap_push", Context.MODE_PRIVATE);
    }
}
