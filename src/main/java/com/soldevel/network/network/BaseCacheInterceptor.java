/*
 * Reroutes an outgoing request to the URL in its redirect_url header, then, for GET requests
 * carrying an http_cache_alive header, parses that header as seconds and passes the request and
 * the response through two overridable hooks. The base hooks return their input unchanged, so
 * subclasses decide what the cache setting does. Non-GET requests and GETs without the header go
 * straight to the chain.
 */
package com.soldevel.network.network;

import android.text.TextUtils;

import com.soldevel.logger.log.CommonLogger;

import java.io.IOException;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class BaseCacheInterceptor implements Interceptor {
    private static final String TAG = "BaseCacheInterceptor";
    private static final String GET = "GET";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        //开始：解决重定向问题
        HttpUrl oldUrl = request.url();
        HttpUrl newUrl = null;
        // Only the first redirect_url value is used; any further values are dropped along with the
        // header.
        List<String> redirectURls = request.headers("redirect_url");
        if (redirectURls != null && redirectURls.size() > 0) {
            builder.removeHeader("redirect_url");
            String thisRedirect = redirectURls.get(0);
            // HttpUrl.parse returns null for an unparseable value, which makes the rewrite below
            // skip.
            newUrl = HttpUrl.parse(thisRedirect);
        }
        CommonLogger.d(TAG, "intercept: oldUrl=" + oldUrl + ",newUrl=" + newUrl);
        if (oldUrl != null && newUrl != null) {
            // With the same encoded path only the header is stripped; with a different path the
            // request is rebuilt from the builder, which already lacks the header.
            if (!oldUrl.encodedPath().equals(newUrl.encodedPath())) {
                CommonLogger.e(TAG, "intercept: redirect");
                request = builder.url(newUrl).build();
            } else {
                request = request.newBuilder().removeHeader("redirect_url").build();
            }
        }
        //结束
        if (!TextUtils.equals(request.method(), GET)) {
            return chain.proceed(request);
        }
        List<String> headers = request.headers("http_cache_alive");
        if (headers == null || headers.isEmpty()) {
            return chain.proceed(request);
        }
        String result = headers.get(0);
        // For example "60" gives 60, while "abc" or an empty value gives 0.
        int liveTime = getCacheAliveTime(result);
        Request cacheRequest = getCacheRequest(request, liveTime);
        Response cacheResponse = chain.proceed(cacheRequest);
        return getCacheResponse(cacheResponse, liveTime);
    }

    /**
     * A non-numeric value becomes 0 instead of failing the request.
     */
    private int getCacheAliveTime(String aliveTime) {
        try {
            return Integer.parseInt(aliveTime);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Hook applied before proceeding; liveTime is the parsed header value, 0 when the header is
     * not a number.
     */
    protected Request getCacheRequest(Request request, int liveTime) {
        return request;
    }

    /**
     * Hook applied to the response produced by the hooked request, with the same liveTime.
     */
    protected Response getCacheResponse(Response response, int liveTime) {
        return response;
    }
}
