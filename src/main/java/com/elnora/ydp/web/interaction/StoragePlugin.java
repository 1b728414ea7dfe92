/*
 * Gives web pages a localStorage-like key/value store on the device through JavaScript bridge
 * methods that persist via MMKVHelper. Each call first reads the WebView's current URL and reduces
 * it to protocol and host. It then asks MMKVHelper.isSameOrigin whether that origin may proceed:
 * writes pass true as the second argument, while reads, removals and clear pass false. A rejected
 * call shows a toast and returns false or null instead of throwing.
 */
package com.elnora.ydp.web.interaction;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.soldevel.common.util.MMKVHelper;
import com.soldevel.common.util.ToastUtil;
import com.elnora.ydp.AppActivity;
import com.elnora.ydp.MyApplication;
import com.elnora.ydp.R;
import com.just.agentwebX5.AgentWebX5;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class StoragePlugin {
    private final AgentWebX5 agentWebX5;
    /**
     * Stays null when the given activity is not an AppActivity.
     */
    private AppActivity mActivity;

    public StoragePlugin(AgentWebX5 agentWebX5, Activity activity) {
        if (activity instanceof AppActivity) {
            mActivity = (AppActivity) activity;
        }
        this.agentWebX5 = agentWebX5;
    }

    /**
     * Reads the WebView's current URL on the main thread, blocking the caller until it is
     * available, then keeps only protocol and host. Returns null in four cases: there is no
     * AgentWebX5, the URL is empty, the URL is malformed, or the wait is interrupted or fails.
     */
    private String getWebOrigin() {
        URL url = null;
        String originUrl = null;
        if (null != agentWebX5) {
            FutureTask<String> task = new FutureTask<>(new Callable<String>() {
                @Override
                public String call() {
                    return agentWebX5.getWebCreator().get().getUrl();
                }
            });
            // On the main thread the task runs inline; posting it and then waiting in get() would
            // wait on the very thread that has to run it.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                task.run();
            } else {
                new Handler(Looper.getMainLooper()).post(task);
            }
            try {
                originUrl = task.get();
            } catch (InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(originUrl)) {
            try {
                url = new URL(originUrl);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        String origin = null;
        if (url != null) {
            String host = url.getHost();
            // Path, query and port are dropped, so two pages on the same host with different ports
            // give the same string.
            origin = url.getProtocol() + "//" + host;
        }

        return origin;
    }

    @JavascriptInterface
    public boolean setItem(String key, String value) {
        // Null or empty keys are refused with a toast naming the parameter "key".
        if (TextUtils.isEmpty(key)) {
            ToastUtil.toast(String.format(MyApplication.getContext().getResources().getString(R.string.common_exception_null_params), "key"));
            return false;
        }
        String origin = getWebOrigin();
        // A null origin is passed on as well; whether it is accepted is decided inside MMKVHelper.
        if (!MMKVHelper.isSameOrigin(origin, true)) {
            ToastUtil.toast(MyApplication.getContext().getResources().getString(R.string.common_exception_url_origin));
            return false;
        }

        MMKVHelper.putStringForWeb(key, value);
        return true;
    }

    @JavascriptInterface
    public String getItem(String key) {
        if (TextUtils.isEmpty(key)) {
            ToastUtil.toast(String.format(MyApplication.getContext().getResources().getString(R.string.common_exception_null_params), "key"));
            return null;
        }

        String origin = getWebOrigin();
        if (!MMKVHelper.isSameOrigin(origin, false)) {
            ToastUtil.toast(MyApplication.getContext().getResources().getString(R.string.common_exception_url_origin));
            return null;
        }

        // Missing keys give null to the page.
        return MMKVHelper.getStringForWeb(key, null);
    }

    @JavascriptInterface
    public boolean removeItem(String key) {
        if (TextUtils.isEmpty(key)) {
            ToastUtil.toast(String.format(MyApplication.getContext().getResources().getString(R.string.common_exception_null_params), "key"));
            return false;
        }

        String origin = getWebOrigin();
        if (!MMKVHelper.isSameOrigin(origin, false)) {
            ToastUtil.toast(MyApplication.getContext().getResources().getString(R.string.common_exception_url_origin));
            return false;
        }

        MMKVHelper.removeStringForWeb(key);
        return true;
    }

    @JavascriptInterface
    public boolean clear() {
        String origin = getWebOrigin();
        if (!MMKVHelper.isSameOrigin(origin, false)) {
            ToastUtil.toast(MyApplication.getContext().getResources().getString(R.string.common_exception_url_origin));
            return false;
        }

        MMKVHelper.clearWebData();
        return true;
    }
}
