/*
 * Stand-in for AgentWebX5's MiddleWareWebChromeBase (com.just.agentwebX5), not served here:
 * a chrome client wrapper with nothing wrapped, for subclasses to override.
 */
package com.just.agentwebX5;

public class MiddleWareWebChromeBase extends WebChromeClientWrapper {

    public MiddleWareWebChromeBase() {
        super(null);
    }
}
