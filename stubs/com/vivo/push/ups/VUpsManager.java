/*
 * Stand-in for the vivo push SDK (com.vivo.push), not served here: the unified push service.
 * Switching it on is remembered; registerToken answers a token derived from the device, the app and the app
 * id, or an error code without app id, key or secret.
 */
package com.vivo.push.ups;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class VUpsManager {
    private static final int ERROR_PARAMS = 1;
    private static final VUpsManager INSTANCE = new VUpsManager();

    public static VUpsManager getInstance() {
        return INSTANCE;
    }

    public void turnOnPush(Context context, UPSTurnCallback callback) {
        context.getSharedPreferences("vivo_ups", Context.MODE_PRIVATE).edit().putBoolean("on", true).apply();
        callback.onResult(new CodeResult(0));
    }

    public void registerToken(Context context, String appId, String appKey, String appSecret, UPSRegisterCallback callback) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
            callback.onResult(new TokenResult(ERROR_PARAMS, null));
            return;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String token = UUID.nameUUIDFromBytes(("vups:" + appId + ":" + androidId + ":" + context.getPackageName())
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        callback.onResult(new TokenResult(0, token));
    }
}
