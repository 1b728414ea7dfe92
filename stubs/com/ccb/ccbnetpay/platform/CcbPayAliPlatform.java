/*
 * Stand-in for the China Construction Bank pay SDK (com.ccb.ccbnetpay), not served here (billing): paying through
 * Alipay. No payment can be made here, so pay() always ends unpaid: the listener's onFailed is called on the
 * main thread (also for missing parameters). Only a test's own call to CcbPayUtil.onSendendResultMsg(0, ...)
 * reports a success.
 */
package com.ccb.ccbnetpay.platform;

import android.app.Activity;
import android.text.TextUtils;

import com.ccb.ccbnetpay.message.CcbPayResultListener;
import com.ccb.ccbnetpay.util.CcbPayUtil;

public class CcbPayAliPlatform extends Platform {
    private final Activity activity;
    private final CcbPayResultListener listener;
    private final String params;

    private CcbPayAliPlatform(Builder builder) {
        activity = builder.activity;
        listener = builder.listener;
        params = builder.params;
    }

    @Override
    public void pay() {
        CcbPayUtil.getInstance().setListener(listener);
        if (activity == null || TextUtils.isEmpty(params)) {
            CcbPayUtil.getInstance().onSendendResultMsg(1, "支付参数为空");
        } else {
            CcbPayUtil.getInstance().onSendendResultMsg(1, "未完成支付");
        }
    }

    public static class Builder {
        private Activity activity;
        private CcbPayResultListener listener;
        private String params;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setListener(CcbPayResultListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setParams(String params) {
            this.params = params;
            return this;
        }

        public CcbPayAliPlatform build() {
            return new CcbPayAliPlatform(this);
        }
    }
}
