/*
 * Lets page script start a payment through the CCB net-pay library's Ali platform. The bridge
 * method wraps three things into a platform object and calls pay(): the page's parameter string,
 * the hosting activity and a result listener. Outcomes are only logged and never returned to the
 * page.
 */
package com.elnora.ydp.web.interaction;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.ccb.ccbnetpay.message.CcbPayResultListener;
import com.ccb.ccbnetpay.platform.CcbPayAliPlatform;
import com.just.agentwebX5.AgentWebX5;
import com.just.agentwebX5.LogUtils;

import java.util.Iterator;
import java.util.Map;

public class CCBShopPayPlugin {
    private final String TAG = CCBShopPayPlugin.class.getSimpleName();

    private final Activity mActivity;

    /**
     * Only the activity is kept, for the pay platform's builder.
     */
    public CCBShopPayPlugin(AgentWebX5 mAgentWeb, Activity activity) {
        mActivity = activity;
    }

    @JavascriptInterface
    public boolean sendAliPayInfo(String payInfo) {
        // Logs each key and value of a successful result, or the failure text; it does not touch
        // the WebView.
        CcbPayResultListener callback = new CcbPayResultListener() {
            @Override
            public void onSuccess(Map<String, String> map) {
                LogUtils.i(TAG, "交易请求成功 --" + map);
                Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    LogUtils.i(TAG, "key --" + entry.getKey() + "  value --" + entry.getValue());
                }
            }

            @Override
            public void onFailed(String s) {
                LogUtils.i(TAG, "交易请求失败 --" + s);
            }
        };
        //使用builder模式拼接参数
        CcbPayAliPlatform ccbPayAliPlatform = new CcbPayAliPlatform.Builder()
                .setActivity(mActivity)
                .setListener(callback)
                .setParams(payInfo)
                .build();
        //进行交易
        ccbPayAliPlatform.pay();
        // True means the payment was started, not that it succeeded.
        return true;
    }

}
