/*
 * Stand-in for AgentWebX5's WebSettings (com.just.agentwebX5), not served here: settings applied to the web view.
 */
package com.just.agentwebX5;

import com.tencent.smtt.sdk.WebView;

public interface WebSettings {
    WebSettings toSetting(WebView webView);
}
