/*
 * Stand-in for the Honor push SDK (com.hihonor.push.sdk), not served here: a call's result.
 */
package com.hihonor.push.sdk;

public interface HonorPushCallback<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorString);
}
