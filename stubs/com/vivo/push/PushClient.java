/*
 * Stand-in for the vivo push SDK (com.vivo.push), not served here: initialisation needs the
 * privacy statement agreed; after it the push switch is remembered and the register id (derived from the
 * device and the app) is answered while push is on. Calls before initialisation fail with NOT_INITIALIZED.
 */
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushClient {
    private static final int NOT_INITIALIZED = 1;
    private static final int PUSH_OFF = 2;
    private static PushClient instance;

    private final Context context;
    private boolean initialized;

    private PushClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context);
        }
        return instance;
    }

    public void initialize(PushConfig config) throws VivoPushException {
        if (!config.isAgreePrivacyStatement()) {
            throw new VivoPushException("the privacy statement is not agreed");
        }
        initialized = true;
    }

    public void turnOnPush(IPushActionListener listener) {
        turn(true, listener);
    }

    public void turnOffPush(IPushActionListener listener) {
        turn(false, listener);
    }

    private void turn(boolean on, IPushActionListener listener) {
        if (!initialized) {
            listener.onStateChanged(NOT_INITIALIZED);
            return;
        }
        prefs().edit().putBoolean("on", on).apply();
        listener.onStateChanged(0);
    }

    public void getRegId(IPushQueryActionListener listener) {
        if (!initialized) {
            listener.onFail(NOT_INITIALIZED);
        } else if (!prefs().getBoolean("on", false)) {
            listener.onFail(PUSH_OFF);
        } else {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            listener.onSuccess(UUID.nameUUIDFromBytes(("vivo:" + androidId + ":" + context.getPackageName())
                    .getBytes(StandardCharsets.UTF_8)).toString().replace("-", ""));
        }
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("vivo_push", Context.MODE_PRIVATE);
    }
}
