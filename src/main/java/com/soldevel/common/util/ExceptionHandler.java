package com.soldevel.common.util;

import com.soldevel.logger.log.CommonLogger;
import com.soldevel.network.exception.ApiException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 统一处理请求中的异常: 记录并提示用户
 */
public class ExceptionHandler {
    private static final String TAG = "ExceptionHandler";

    public static void handleError(Throwable throwable) {
        CommonLogger.e(TAG, "handleError: " + throwable);
        ToastUtil.toast(getMessage(throwable));
    }

    private static String getMessage(Throwable throwable) {
        if (throwable instanceof ApiException) {
            return ((ApiException) throwable).message;
        }
        if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
            return "网络连接失败，请检查网络";
        }
        if (throwable instanceof SocketTimeoutException) {
            return "网络连接超时";
        }
        return throwable.getMessage();
    }
}
