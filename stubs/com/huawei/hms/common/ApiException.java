/*
 * Stand-in for the Huawei push SDK (com.huawei.hms), not served here: a failed call.
 */
package com.huawei.hms.common;

public class ApiException extends Exception {

    public ApiException(String message) {
        super(message);
    }
}
