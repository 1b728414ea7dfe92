/*
 * Turns a Retrofit response into an error object, or returns null when the call counts as
 * successful, and also builds errors for empty data and for a fixed generic failure.
 * analyzeResponse checks the HTTP status first, then the ApiResult code in the body or in the
 * parsed error body, and passes each failure to the private factory that fills the public fields.
 * Message text comes from the server when it is present, otherwise from getMessage's status table
 * or a string resource, so a Context is needed for the resource cases.
 */
package com.soldevel.network.exception;

import android.content.Context;
import android.text.TextUtils;

import com.soldevel.logger.log.CommonLogger;
import com.soldevel.network.R;
import com.soldevel.network.entity.ApiResult;
import com.soldevel.network.network.HttpHelper;
import com.soldevel.network.util.JacksonEngine;

import java.io.IOException;
import java.util.Collection;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class ApiException extends RuntimeException {

    private static final String TAG = "ApiException";

    public int apiCode;
    /**
     * Despite its name, this may hold an ApiResult code or one of the fixed values 1993, 1129 or
     * 1226, not only an HTTP status.
     */
    public int httpStatusCode;
    /**
     * Holds the error text; the superclass detail message is never set, so Throwable.getMessage()
     * on an instance returns null.
     */
    public String message;

    /**
     * Same as the four-argument form with nullEnable false, so a successful response with no body
     * yields the 1129 data-empty error.
     */
    public static ApiException analyzeResponse(Context context, Response response, int apiCode) {
        return analyzeResponse(context, response, apiCode, false);
    }

    /**
     * Returns the error instead of throwing it, and null means no error; a body that is not an
     * ApiResult gives 1993 with the data-invalid text, and a missing body gives null only when
     * nullEnable is true.
     */
    public static ApiException analyzeResponse(Context context, Response response, int apiCode, boolean nullEnable) {
        CommonLogger.d(TAG, "analyzeResponse: response:" + response + ",apiCode:" + apiCode + ",enableNull=" + nullEnable);
        if (response.isSuccessful()) {
            Object object = response.body();
            if (object != null) {
                if (object instanceof ApiResult) {
                    ApiResult result = (ApiResult) object;
                    int code = result.code;
                    if (code != HttpHelper.CODE_SUCCESS) {
                        String msg = result.message;
                        CommonLogger.d(TAG, "analyzeResponse: code:" + code + ",msg:" + msg);
                        // The server message wins; when it is empty the status table is used, e.g.
                        // code 401 with a blank message gives getMessage(401).
                        return throwException(apiCode, code,
                                TextUtils.isEmpty(msg) ? getMessage(code) : msg);
                    }
                    return null;
                }
                return throwException(apiCode, 1993,
                        context.getString(R.string.common_exception_data_invalid));
            }
            if (nullEnable) {
                return null;
            }
            return throwException(apiCode, 1129,
                    context.getString(R.string.common_exception_data_empty));
        }
        // Starts from the HTTP status, which is replaced below only if the error body parses into
        // an ApiResult.
        int code = response.code();
        ResponseBody body = response.errorBody();
        ApiResult result = null;
        if (body != null) {
            // ResponseBody.string() consumes the body, so the error body cannot be read again from
            // this response afterwards.
            try {
                // An IOException leaves result null so the HTTP status stands, e.g. a 503 with an
                // unreadable body gives code 503 and the getMessage(503) text.
                result = JacksonEngine.fromJson(body.string(), ApiResult.class);
            } catch (IOException e) {
                //ignore
            }
        }
        String msg = null;
        if (result != null) {
            // A parsed body's code replaces the HTTP status entirely, and its blank message still
            // falls back to getMessage of that parsed code.
            code = result.code;
            msg = result.message;
        }
        CommonLogger.d(TAG, "analyzeResponse: code:" + code + ",message=" + msg);
        return throwException(apiCode, code,
                TextUtils.isEmpty(msg) ? getMessage(code) : msg);
    }

    /**
     * Despite the name it only builds and returns the exception; each caller decides whether to
     * throw it.
     */
    private static ApiException throwException(int apiCode, int httpStatusCode, String message) {
        ApiException e = new ApiException();
        e.apiCode = apiCode;
        e.httpStatusCode = httpStatusCode;
        e.message = message;
        return e;
    }

    /**
     * Throws rather than returns, for null or an empty Collection; anything else passes silently,
     * including an empty Map, since a Map is not a Collection.
     */
    public static void throwNullException(Context context, int apiCode, Object target) {
        if (target == null) {
            throw throwException(apiCode, 1129,
                    context.getString(R.string.common_exception_data_empty));
        }
        if (target instanceof Collection) {
            Collection list = (Collection) target;
            if (list.size() == 0) {
                throw throwException(apiCode, 1129,
                        context.getString(R.string.common_exception_data_empty));
            }
        }
    }

    /**
     * Always throws with 1226 in both code fields; 1226 is not a case in getMessage, so the
     * message is the default text.
     */
    public static void throwException() {
        throw throwException(1226,
                1226, getMessage(1226));
    }

    /**
     * Maps HTTP status codes 400 to 417 and 500 to 505 to fixed text; any other code, including
     * 200 or the fixed values used above, gets the default string.
     */
    public static String getMessage(int code) {
        switch (code) {
            case 400:
                return "错误请求";
            case 401:
                return "未授权";
            case 403:
                return "禁止";
            case 404:
                return "未找到";
            case 405:
                return "方法禁用";
            case 406:
                return "不接受";
            case 407:
                return "需要代理授权";
            case 408:
                return "请求超时";
            case 409:
                return "冲突";
            case 410:
                return "已删除";
            case 411:
                return "需要有效长度";
            case 412:
                return "未满足前提条件";
            case 413:
                return "请求实体过大";
            case 414:
                return "请求uri过长";
            case 415:
                return "不支持的媒体类型";
            case 416:
                return "请求范围不符合要求";
            case 417:
                return "未满足期望值";
            case 500:
                return "服务器内部错误";
            case 501:
                return "尚未实施";
            case 502:
                return "错误网关";
            case 503:
                return "服务不可用";
            case 504:
                return "网关超时";
            case 505:
                return "http版本不受支持";
            default:
                return "未知http请求异常";
        }
    }
}
