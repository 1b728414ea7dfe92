/*
 * Stand-in for AgentWebX5's LogUtils (com.just.agentwebX5), not served here: logs through android.util.Log.
 */
package com.just.agentwebX5;

import android.util.Log;

public final class LogUtils {

    public static void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }
}
