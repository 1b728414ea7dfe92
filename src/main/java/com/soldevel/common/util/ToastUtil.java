package com.soldevel.common.util;

import android.os.Handler;
import android.os.Looper;

import com.soldevel.common.CommonApplication;
import com.hjq.toast.ToastUtils;

/**
 * 吐司, 可在任意线程调用
 */
public class ToastUtil {
    public static void toast(final CharSequence text) {
        if (text == null || text.length() == 0) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ToastUtils.show(text);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(text);
                }
            });
        }
    }

    public static void toast(int resId) {
        toast(CommonApplication.getContext().getString(resId));
    }
}
