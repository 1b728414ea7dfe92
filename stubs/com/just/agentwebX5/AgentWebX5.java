/*
 * Stand-in for AgentWebX5 (com.just.agentwebX5), not served here: a small version on the served Tencent TBS
 * WebView. It puts the web view (with a thin progress line) into the given parent, applies the settings and
 * clients, adds JS objects, calls page functions as javascript:fn('arg',...), downloads the files the page
 * offers, asks the PermissionInterceptor before a page gets the location, and hands file-chooser results back.
 */
package com.just.agentwebX5;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AgentWebX5 {

    public enum SecurityType {
        default_check, strict
    }

    private static final int FILE_CHOOSER_REQUEST = 0x254;
    private static final int DEFAULT_INDICATOR_COLOR = 0xFF2C8CF0;

    private final AgentBuilder builder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final FrameLayout container;
    private final WebView webView;
    private final View indicator;
    private ExecutorService downloader;
    private com.tencent.smtt.sdk.ValueCallback<Uri[]> fileCallback;

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment);
    }

    private AgentWebX5(AgentBuilder builder) {
        this.builder = builder;
        Context context = builder.fragment.getActivity();
        webView = new WebView(context);
        container = new FrameLayout(context);
        container.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        indicator = new View(context);
        indicator.setBackgroundColor(builder.indicatorColor == -1 ? DEFAULT_INDICATOR_COLOR : builder.indicatorColor);
        indicator.setPivotX(0);
        indicator.setScaleX(0);
        int height = (int) (builder.indicatorHeightDp * context.getResources().getDisplayMetrics().density + 0.5f);
        container.addView(indicator, new FrameLayout.LayoutParams(-1, height, Gravity.TOP));
        if (builder.parent != null && builder.layoutParams != null) {
            builder.parent.addView(container, builder.layoutParams);
        } else if (builder.parent != null) {
            builder.parent.addView(container);
        }
    }

    private void ready() {
        if (builder.settings != null) {
            builder.settings.toSetting(webView);
        }
        webView.setWebViewClient(new DefaultWebClient(builder.fragment.getActivity(), builder.webViewClient,
                builder.openWays, builder.interceptUnknownScheme));
        webView.setWebChromeClient(new AgentChromeClient(builder.webChromeClient));
        webView.setDownloadListener((url, userAgent, disposition, mimeType, length) ->
                download(url, URLUtil.guessFileName(url, disposition, mimeType)));
    }

    public WebCreator getWebCreator() {
        return new WebCreator();
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder();
    }

    public JsEntraceAccess getJsEntraceAccess() {
        return new JsEntraceAccess();
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    public UrlLoader getLoader() {
        return new UrlLoader();
    }

    public void uploadFileResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST || fileCallback == null) {
            return;
        }
        Uri[] result = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (data.getClipData() != null) {
                result = new Uri[data.getClipData().getItemCount()];
                for (int i = 0; i < result.length; i++) {
                    result[i] = data.getClipData().getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                result = new Uri[]{data.getData()};
            }
        }
        fileCallback.onReceiveValue(result);
        fileCallback = null;
    }

    private void onMainThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private void download(final String url, final String fileName) {
        if (downloader == null) {
            downloader = builder.parallelDownload ? Executors.newCachedThreadPool() : Executors.newSingleThreadExecutor();
        }
        downloader.execute(() -> {
            Context context = webView.getContext();
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(dir != null ? dir : context.getFilesDir(), fileName);
            Throwable failure = null;
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                failure = e;
            }
            final Throwable error = failure;
            mainHandler.post(() -> {
                for (DownLoadResultListener listener : builder.downloadListeners) {
                    if (error == null) {
                        listener.success(file.getPath());
                    } else {
                        listener.error(file.getPath(), url, error.getMessage(), error);
                    }
                }
            });
        });
    }

    private static String jsString(String value) {
        StringBuilder sb = new StringBuilder("'");
        for (char c : String.valueOf(value).toCharArray()) {
            if (c == '\'' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c == '\n' || c == '\r' || c == '\u2028' || c == '\u2029' || c == '%') {
                // '%' too: a javascript: URL is percent-decoded before it runs
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('\'').toString();
    }

    public static final class AgentBuilder {
        private final Fragment fragment;
        private ViewGroup parent;
        private ViewGroup.LayoutParams layoutParams;
        private int indicatorColor = -1;
        private int indicatorHeightDp = 2;
        private WebSettings settings;
        private WebViewClient webViewClient;
        private WebChromeClient webChromeClient;
        private PermissionInterceptor permissionInterceptor;
        private DefaultWebClient.OpenOtherPageWays openWays;
        private boolean interceptUnknownScheme;
        private boolean parallelDownload;
        private SecurityType securityType = SecurityType.default_check;
        private final List<DownLoadResultListener> downloadListeners = new ArrayList<>();

        AgentBuilder(Fragment fragment) {
            this.fragment = fragment;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.layoutParams = layoutParams;
            return this;
        }

        /** color -1: the default colour; height in dp. */
        public AgentBuilder setIndicatorColorWithHeight(int color, int heightDp) {
            indicatorColor = color;
            indicatorHeightDp = heightDp;
            return this;
        }

        public AgentBuilder setWebSettings(WebSettings settings) {
            this.settings = settings;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            webViewClient = client;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient client) {
            webChromeClient = client;
            return this;
        }

        public AgentBuilder setPermissionInterceptor(PermissionInterceptor interceptor) {
            permissionInterceptor = interceptor;
            return this;
        }

        /** Icon of the download notification in the SDK; this stand-in shows none. */
        public AgentBuilder setNotifyIcon(int icon) {
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            openWays = ways;
            return this;
        }

        public AgentBuilder interceptUnkownScheme() {
            interceptUnknownScheme = true;
            return this;
        }

        public AgentBuilder openParallelDownload() {
            parallelDownload = true;
            return this;
        }

        /** Key and back handling; the app calls none of the SDK's entry points that would use it. */
        public AgentBuilder setEventHanadler(IEventHandler handler) {
            return this;
        }

        public AgentBuilder setSecurityType(SecurityType type) {
            securityType = type;
            return this;
        }

        public AgentBuilder addDownLoadResultListener(DownLoadResultListener listener) {
            downloadListeners.add(listener);
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            return new PreAgentWeb(new AgentWebX5(this));
        }
    }

    public static final class PreAgentWeb {
        private final AgentWebX5 agentWeb;
        private boolean ready;

        PreAgentWeb(AgentWebX5 agentWeb) {
            this.agentWeb = agentWeb;
        }

        public PreAgentWeb ready() {
            if (!ready) {
                ready = true;
                agentWeb.ready();
            }
            return this;
        }

        public AgentWebX5 go(String url) {
            ready();
            if (url != null && !url.isEmpty()) {
                agentWeb.getLoader().loadUrl(url);
            }
            return agentWeb;
        }
    }

    public final class WebCreator {
        public WebView get() {
            return webView;
        }
    }

    public final class JsInterfaceHolder {
        /** In strict mode only objects with @JavascriptInterface methods may be added. */
        public JsInterfaceHolder addJavaObject(String name, Object object) {
            if (builder.securityType == SecurityType.strict && !hasJsInterface(object)) {
                throw new IllegalArgumentException(name + " has no @JavascriptInterface method");
            }
            webView.addJavascriptInterface(object, name);
            return this;
        }

        private boolean hasJsInterface(Object object) {
            for (Method method : object.getClass().getMethods()) {
                if (method.isAnnotationPresent(JavascriptInterface.class)) {
                    return true;
                }
            }
            return false;
        }
    }

    public final class JsEntraceAccess {
        public void quickCallJs(String method) {
            quickCallJs(method, (ValueCallback<String>) null);
        }

        public void quickCallJs(String method, String... params) {
            quickCallJs(method, null, params);
        }

        public void quickCallJs(String method, final ValueCallback<String> callback, String... params) {
            StringBuilder call = new StringBuilder(method).append('(');
            for (int i = 0; i < params.length; i++) {
                call.append(i == 0 ? "" : ",").append(jsString(params[i]));
            }
            final String js = call.append(')').toString();
            onMainThread(() -> {
                if (callback == null) {
                    webView.loadUrl("javascript:" + js);
                } else {
                    webView.evaluateJavascript(js, callback::onReceiveValue);
                }
            });
        }
    }

    public final class WebLifeCycle {
        public void onResume() {
            webView.onResume();
        }

        public void onPause() {
            webView.onPause();
        }

        public void onDestroy() {
            if (container.getParent() instanceof ViewGroup) {
                ((ViewGroup) container.getParent()).removeView(container);
            }
            container.removeView(webView);
            webView.destroy();
            if (downloader != null) {
                downloader.shutdown();
            }
        }
    }

    public final class UrlLoader {
        public void loadUrl(final String url) {
            onMainThread(() -> webView.loadUrl(url));
        }
    }

    private final class AgentChromeClient extends WebChromeClientWrapper {

        AgentChromeClient(WebChromeClient delegate) {
            super(delegate);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            indicator.setScaleX(newProgress / 100f);
            indicator.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView view, com.tencent.smtt.sdk.ValueCallback<Uri[]> callback,
                                         FileChooserParams params) {
            if (fileCallback != null) {
                fileCallback.onReceiveValue(null);
            }
            fileCallback = callback;
            try {
                builder.fragment.startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST);
                return true;
            } catch (ActivityNotFoundException e) {
                fileCallback = null;
                return false;
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissionsCallback callback) {
            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            boolean allow = builder.permissionInterceptor == null
                    || !builder.permissionInterceptor.intercept(webView.getUrl(), permissions, "Location");
            allow &= ContextCompat.checkSelfPermission(webView.getContext(), permissions[0])
                    == PackageManager.PERMISSION_GRANTED;
            callback.invoke(origin, allow, false);
        }
    }
}
