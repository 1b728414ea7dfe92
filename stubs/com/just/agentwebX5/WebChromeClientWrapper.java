/*
 * Stand-in for AgentWebX5's WebChromeClientWrapper (com.just.agentwebX5), not served here:
 * a TBS WebChromeClient handing the calls it overrides on to the wrapped client.
 */
package com.just.agentwebX5;

import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

public class WebChromeClientWrapper extends WebChromeClient {
    private final WebChromeClient delegate;

    public WebChromeClientWrapper(WebChromeClient delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (delegate != null) {
            delegate.onProgressChanged(view, newProgress);
        } else {
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return delegate != null ? delegate.onJsAlert(view, url, message, result)
                : super.onJsAlert(view, url, message, result);
    }
}
