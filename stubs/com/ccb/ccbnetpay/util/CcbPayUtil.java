/*
 * Stand-in for the China Construction Bank pay SDK (com.ccb.ccbnetpay), not served here: reports a payment's end to
 * the listener of the payment under way (code 0: paid, with "key=value&..." pairs as the message; anything
 * else: onFailed with the message), and shows the loading dialog of the SDK's pay page.
 */
package com.ccb.ccbnetpay.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ccb.ccbnetpay.message.CcbPayResultListener;

import java.util.LinkedHashMap;
import java.util.Map;

public class CcbPayUtil {
    private static final CcbPayUtil INSTANCE = new CcbPayUtil();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private CcbPayResultListener listener;
    private ProgressDialog loadingDialog;

    public static CcbPayUtil getInstance() {
        return INSTANCE;
    }

    public void setListener(CcbPayResultListener listener) {
        this.listener = listener;
    }

    public void onSendendResultMsg(final int code, final String message) {
        final CcbPayResultListener target = listener;
        listener = null;
        if (target == null) {
            SdkLogUtil.i("no payment under way", message);
            return;
        }
        mainHandler.post(() -> {
            if (code == 0) {
                Map<String, String> result = new LinkedHashMap<>();
                for (String pair : String.valueOf(message).split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        result.put(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
                target.onSuccess(result);
            } else {
                target.onFailed(message);
            }
        });
    }

    @SuppressWarnings("deprecation")
    public void showLoadingDialog(Activity activity) {
        dismissLoadingDialog();
        if (!activity.isFinishing()) {
            loadingDialog = ProgressDialog.show(activity, null, "加载中...", true, true);
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    public String getSysVersion() {
        return Build.VERSION.RELEASE;
    }
}
