/*
 * Stand-in for AgentWebX5's IEventHandler (com.just.agentwebX5), not served here: the page's key and back handling.
 */
package com.just.agentwebX5;

import android.view.KeyEvent;

public interface IEventHandler {
    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean back();
}
