/*
 * Stand-in for the Getui push SDK (com.igexin.sdk), not served here: the result of a command the
 * app sent (it only logs it).
 */
package com.igexin.sdk.message;

public class GTCmdMessage {
    private final int action;

    public GTCmdMessage(int action) {
        this.action = action;
    }

    @Override
    public String toString() {
        return "GTCmdMessage{action=" + action + "}";
    }
}
