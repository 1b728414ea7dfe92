/*
 * Builds Retrofit instances with Jackson conversion and RxJava2 call adapters over OkHttp clients
 * that share HttpHelper's TLS settings, cookie jar, disk cache and the two cache interceptors. The
 * no-argument create lazily builds one shared Retrofit and client, while the other overloads build
 * a fresh client on every call. HttpHelper.init must run first, because building a client reaches
 * HttpHelper.getHttpCache.
 */
package com.soldevel.network.network;

import com.soldevel.network.util.JacksonEngine;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class RetrofitFactory {

    private static Retrofit retrofit;
    private static OkHttpClient httpClient;

    /**
     * Checks again inside the class lock, so a thread that waited on it reuses the instance
     * already built; the shared client uses 10 s connect and 30 s read and write timeouts.
     */
    public static Retrofit create() {
        if (retrofit == null) {
            synchronized (RetrofitFactory.class) {
                if (retrofit == null) {
                    String baseUrl = "https://service.example/api/";
                    httpClient = createHttpClient(10, 30, 30);
                    retrofit = createRetrofit(baseUrl, httpClient);
                }
            }
        }
        return retrofit;
    }

    /**
     * Goes through create() so the returned client is the one behind the shared Retrofit.
     */
    public static OkHttpClient getHttpClient(){
        if (httpClient == null){
            create();
        }
        return httpClient;
    }

    /**
     * Not cached: each call makes a new client and Retrofit with the default 10/30/30 second
     * timeouts.
     */
    public static Retrofit create(String baseUrl) {
        return createRetrofit(baseUrl, 10, 30, 30);
    }

    public static Retrofit create(String baseUrl, int connectTimeout, int readTimeout, int writeTimeout) {
        return createRetrofit(baseUrl, connectTimeout, readTimeout, writeTimeout);
    }

    private static Retrofit createRetrofit(String baseUrl, int connectTimeout, int readTimeout, int writeTimeout) {
        OkHttpClient client = createHttpClient(connectTimeout, readTimeout, writeTimeout);
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(JacksonConverterFactory.create(JacksonEngine.getObjectMapper()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private static Retrofit createRetrofit(String baseUrl, OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(JacksonConverterFactory.create(JacksonEngine.getObjectMapper()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private static OkHttpClient createHttpClient(int connectTimeout, int readTimeout, int writeTimeout) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .sslSocketFactory(HttpHelper.getSSLSocketFactory())
                .hostnameVerifier(HttpHelper.getHostnameVerifier());
        // The cookie jar is attached only when init received a non-null one.
        PersistentCookieJar cookieStore = HttpHelper.getCookieJar();
        if (cookieStore != null) {
            builder.cookieJar(cookieStore);
        }
        builder.cache(HttpHelper.getHttpCache());
        // As an application interceptor it runs before OkHttp's cache lookup, so the Cache-Control
        // it sets decides whether a cached response may be used; the network interceptor only sees
        // requests that actually reach the network.
        builder.addInterceptor(new HttpRequestCacheInterceptor());
        builder.addNetworkInterceptor(new HttpResponseCacheInterceptor());
        return builder.build();
    }
}
