/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), not served here: the SDK's push connection
 * service, which the app declares through a subclass. There is no push server here; it keeps nothing running.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
