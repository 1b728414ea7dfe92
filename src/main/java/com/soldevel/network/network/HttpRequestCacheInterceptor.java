/*
 * Turns the parsed http_cache_alive seconds into a Cache-Control directive on the outgoing
 * request, choosing it by connectivity.
 */
package com.soldevel.network.network;

import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Request;

public class HttpRequestCacheInterceptor extends  BaseCacheInterceptor{

    @Override
    protected Request getCacheRequest(Request request, int liveTime) {
        Request.Builder builder = request.newBuilder();
        // Online, 0 or less forces the network, while e.g. "60" accepts a cached response up to 60
        // seconds old; offline, only the cache is used.
        if (HttpHelper.isConnected()) {
            if (liveTime <= 0) {
                builder = builder.cacheControl(CacheControl.FORCE_NETWORK);
            } else {
                CacheControl control = new CacheControl.Builder()
                        .maxAge(liveTime, TimeUnit.SECONDS)
                        .build();
                builder = builder.cacheControl(control);
            }
        } else {
            //无网络时只读取缓存
            builder = builder.cacheControl(CacheControl.FORCE_CACHE);
        }
        return builder.build();
    }
}
