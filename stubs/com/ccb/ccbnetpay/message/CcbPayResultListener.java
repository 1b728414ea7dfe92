/*
 * Stand-in for the China Construction Bank pay SDK (com.ccb.ccbnetpay), not served here: told how a payment ended.
 */
package com.ccb.ccbnetpay.message;

import java.util.Map;

public interface CcbPayResultListener {
    void onSuccess(Map<String, String> result);

    void onFailed(String message);
}
