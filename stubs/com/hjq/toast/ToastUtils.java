/*
 * Stand-in for hjq ToastUtils (com.hjq:toast), not served here: shows an android.widget.Toast.
 * Must be called on the main thread, as the app's ToastUtil does.
 */
package com.hjq.toast;

import android.app.Application;
import android.widget.Toast;

public final class ToastUtils {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    public static void show(CharSequence text) {
        if (sApplication == null) {
            throw new IllegalStateException("ToastUtils has not been initialized");
        }
        Toast.makeText(sApplication, text, Toast.LENGTH_SHORT).show();
    }
}
