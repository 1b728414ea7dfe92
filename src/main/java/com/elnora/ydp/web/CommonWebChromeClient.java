/*
 * Wraps another WebChromeClient and passes progress changes through unchanged, since
 * onProgressChanged only calls super.
 */
package com.elnora.ydp.web;

import com.just.agentwebX5.WebChromeClientWrapper;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class CommonWebChromeClient extends WebChromeClientWrapper {
    public CommonWebChromeClient(WebChromeClient webChromeClient) {
        super(webChromeClient);
    }

    @Override
    public void onProgressChanged(WebView webView, int i) {
        super.onProgressChanged(webView, i);
    }
}
