/*
 * Stand-in for AgentWebX5's DownLoadResultListener (com.just.agentwebX5), not served here.
 * Told the result of each file the page hands to the download listener.
 */
package com.just.agentwebX5;

public interface DownLoadResultListener {
    void success(String path);

    void error(String path, String url, String cause, Throwable throwable);
}
