/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), not served here: registration (a register id
 * derived from the device, the app and the app id, read back by getRegId) and the push switch are remembered. The
 * SDK reports them to a PushMessageReceiver, which the app doesn't have, so nothing is called back.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class MiPushClient {

    public static void registerPush(Context context, String appId, String appKey) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String regId = UUID.nameUUIDFromBytes(("mipush:" + appId + ":" + androidId + ":" + context.getPackageName())
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        prefs(context).edit().putString("reg_id", regId).apply();
    }

    /** the register id, null before registerPush */
    public static String getRegId(Context context) {
        return prefs(context).getString("reg_id", null);
    }

    public static void enablePush(Context context) {
        prefs(context).edit().putBoolean("on", true).apply();
    }

    public static void disablePush(Context context) {
        prefs(context).edit().putBoolean("on", false).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }
}
