/*
 * Static holder for the application Context and cookie jar that supplies the cache directory, a
 * disk cache, connectivity state and TLS settings used when HTTP clients are built. init must run
 * before getCacheDir, getHttpCache, getDownloadCacheDir or isConnected, which otherwise fail with
 * a NullPointerException from checkNotNull. It also defines the result codes that ApiException
 * compares against.
 */
package com.soldevel.network.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.franmontiel.persistentcookiejar.PersistentCookieJar;

import java.io.File;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Objects;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.Cache;

public class HttpHelper {
    public static final int CODE_TOLOGIN = 409;
    public static final int CODE_UNAUTH = 401;
    //正常返回
    public static final int CODE_SUCCESS = 200;
    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes of disk cache.
     */
    private static final int HTTP_CACHE_SIZE = 100 * 1024 * 1024;
    private static final String HTTP_CACHE_FILE_NAME = "http_cache";

    private static Context context;
    private static PersistentCookieJar cookieJar;

    /**
     * Kept in static fields for the life of the process; a null cookieJar means clients are built
     * without one.
     */
    public static void init(Context context, PersistentCookieJar cookieJar) {
        HttpHelper.context = context;
        HttpHelper.cookieJar = cookieJar;
    }

    public static PersistentCookieJar getCookieJar() {
        return cookieJar;
    }

    /**
     * Each call creates a new Cache over the same http_cache directory, and it needs init because
     * getCacheDir checks the context.
     */
    public static Cache getHttpCache() {
        return new Cache(new File(getCacheDir(), HTTP_CACHE_FILE_NAME), HTTP_CACHE_SIZE);
    }

    private static void checkNotNull() {
        Objects.requireNonNull(context, "context must not be null");
    }

    /**
     * Prefers the external app cache directory when external storage is mounted, and falls back to
     * the internal cache when the state is not mounted or getExternalCacheDir returns null.
     */
    public static File getCacheDir() {
        checkNotNull();
        File cacheFile = null;
        if (isSDCardAlive()) {
            cacheFile = context.getExternalCacheDir();
        }
        if (cacheFile == null) {
            cacheFile = context.getCacheDir();
        }
        return cacheFile;
    }

    /**
     * Requires init like the other helpers, although the path itself comes from Environment.
     */
    public static String getDownloadCacheDir() {
        checkNotNull();
        return Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
    }

    private static boolean isSDCardAlive() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Returns false when there is no ConnectivityManager or no active network; otherwise it
     * reports isAvailable.
     */
    public static boolean isConnected() {
        checkNotNull();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                return info.isAvailable();
            }
        }
        return false;
    }

    /**
     * Any failure while setting up the context is rethrown unchecked, so building a client fails
     * rather than falling back to other TLS settings.
     */
    public static SSLSocketFactory getSSLSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, getTrustManager(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    // trust managers backed by the platform's default trust store
    private static TrustManager[] getTrustManager() throws GeneralSecurityException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        return factory.getTrustManagers();
    }

    public static HostnameVerifier getHostnameVerifier() {
        return HttpsURLConnection.getDefaultHostnameVerifier();
    }

}
