/*
 * Passes JavaScript alerts and page progress from the X5 WebView to the agentwebX5 middleware base
 * class unchanged; both overrides only delegate and add no behavior here.
 */
package com.elnora.ydp.web.client;

import com.just.agentwebX5.MiddleWareWebChromeBase;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebView;

public class MiddlewareChromeClient extends MiddleWareWebChromeBase {

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
    }
}
