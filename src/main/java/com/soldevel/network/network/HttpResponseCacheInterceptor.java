package com.soldevel.network.network;

import okhttp3.Response;

/**
 * 网络拦截器: 带 http_cache_alive 的 GET 请求, 响应改为可缓存 liveTime 秒
 */
public class HttpResponseCacheInterceptor extends BaseCacheInterceptor {

    @Override
    protected Response getCacheResponse(Response response, int liveTime) {
        if (liveTime <= 0) {
            return response;
        }
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=" + liveTime)
                .build();
    }
}
