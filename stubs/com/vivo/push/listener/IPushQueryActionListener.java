/*
 * Stand-in for the vivo push SDK (com.vivo.push), not served here: told the queried value or the
 * error code.
 */
package com.vivo.push.listener;

public interface IPushQueryActionListener {
    void onSuccess(String value);

    void onFail(Integer errorCode);
}
