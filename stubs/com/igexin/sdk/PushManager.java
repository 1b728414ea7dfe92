/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), not served here: initialize gives the app a
 * client id derived from the device and the app, sent with the push on/off state to the app's GTIntentService
 * (the one its manifest declares); the on/off switch is remembered (on until turned off).
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String clientId = UUID.nameUUIDFromBytes(("getui:" + androidId + ":" + context.getPackageName())
                .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
        toIntentService(context, new Intent().putExtra(GTIntentService.EXTRA_CLIENT_ID, clientId)
                .putExtra(GTIntentService.EXTRA_ONLINE, isPushTurnedOn(context)));
    }

    public boolean isPushTurnedOn(Context context) {
        return prefs(context).getBoolean("on", true);
    }

    public void turnOnPush(Context context) {
        turn(context, true);
    }

    public void turnOffPush(Context context) {
        turn(context, false);
    }

    private void turn(Context context, boolean on) {
        prefs(context).edit().putBoolean("on", on).apply();
        toIntentService(context, new Intent().putExtra(GTIntentService.EXTRA_ONLINE, on));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("getui_push", Context.MODE_PRIVATE);
    }

    private static void toIntentService(Context context, Intent intent) {
        ServiceInfo[] services;
        try {
            services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        for (ServiceInfo service : services == null ? new ServiceInfo[0] : services) {
            try {
                if (GTIntentService.class.isAssignableFrom(Class.forName(service.name, false, context.getClassLoader()))) {
                    context.startService(new Intent(intent).setClassName(context, service.name));
                }
            } catch (ClassNotFoundException e) {
                // a service of another library
            }
        }
    }
}
