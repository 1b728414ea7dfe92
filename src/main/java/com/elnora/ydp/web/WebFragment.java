/*
 * Supplies the shared web setup that concrete fragments pass to the AgentWebX5 builder: default
 * settings, a chrome client, a permission interceptor, a download logger and a web view client
 * that filters URL schemes and can refetch requests through OkHttp. The page address comes from
 * the fragment arguments under URL_KEY, with a fixed fallback. The lifecycle overrides forward to
 * mAgentWebX5 only after a subclass has created it, so each one checks for null first.
 */
package com.elnora.ydp.web;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.soldevel.common.util.MMKVHelper;
import com.soldevel.common.util.ToastUtil;
import com.elnora.ydp.AppFragment;
import com.just.agentwebX5.AgentWebX5;
import com.just.agentwebX5.DownLoadResultListener;
import com.just.agentwebX5.LogUtils;
import com.just.agentwebX5.PermissionInterceptor;
import com.just.agentwebX5.WebDefaultSettingsManager;
import com.just.agentwebX5.WebSettings;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 描述:    WebFragment
 */
public abstract class WebFragment extends AppFragment {

  public static final String URL_KEY = "url_key";

  protected AgentWebX5 mAgentWebX5;

  /**
   * Returns false for every permission request it receives.
   */
  protected PermissionInterceptor mPermissionInterceptor = new PermissionInterceptor() {
    @Override
    public boolean intercept(String s, String[] strings, String s1) {
      return false;
    }
  };

  /**
   * Only logs the outcome of downloads started from the page; nothing is shown to the user.
   */
  protected DownLoadResultListener mDownLoadResultListener = new DownLoadResultListener() {
    @Override
    public void success(String path) {
      Log.i("Info", "path:" + path);
    }

    @Override
    public void error(String path, String url, String message, Throwable extra) {
      Log.i("Info", "path:" + path + "  url:" + url + "  couse:" + message + "  Throwable:" + extra);
    }
  };

  protected WebChromeClient mWebChromeClient = new WebChromeClient() {
    @Override
    public void onProgressChanged(WebView webView, int i) {
      super.onProgressChanged(webView, i);
    }
  };

  protected WebViewClient mWebViewClient = new WebViewClient() {

    // Maps each URL to the time its load started; it is written in onPageStarted and read back in
    // onPageFinished.
    private HashMap<String, Long> timer = new HashMap<>();

    int index = 1;

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
      super.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
      // 证书校验失败时取消加载
      sslErrorHandler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      LogUtils.i("Info", "mWebViewClient shouldOverrideUrlLoading:" + url);
      if (url.startsWith("intent://")) {
        return true;
      }
      if (url.startsWith("youku")) {
        // 优酷
        return true;
      }
      if (url.startsWith("mbspay:")) {
        // 中国建设银行app
        Intent peopleAppIntent = getActivity().getPackageManager().getLaunchIntentForPackage("com.chinamworld.main");
        // The other app is only checked for being installed; the VIEW intent built from the URL is
        // what gets started. Without that app a toast asks the user to install it.
        if (peopleAppIntent != null) {
          Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
          startActivity(intent);
        } else {
          ToastUtil.toast("请先安装\"中国建设银行app\"");
        }
        return true;
      }
      return false;
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
      // put overwrites an earlier entry, so a URL loaded twice keeps only its latest start time.
      timer.put(url, new Long(System.currentTimeMillis()));
      // Compares with getUrl(), the fragment's start page: GONE is passed there, and VISIBLE on
      // any page reached after it.
      if (url.equals(getUrl())) {
        pageNavigator(View.GONE);
      } else {
        pageNavigator(View.VISIBLE);
      }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      if (timer.get(url) != null) {
        long overTime = System.currentTimeMillis();
        long startTime = timer.get(url);

      }
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
      return super.shouldInterceptRequest(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
      String url = webResourceRequest.getUrl().toString();
      // Interception happens only while MMKV holds a non-empty "header" value; otherwise the
      // default path lets the web view fetch the request itself.
      if (MMKVHelper.getString("header") != null && MMKVHelper.getString("header").length() > 0) {
        return getNewResponse(url, webResourceRequest.getRequestHeaders());
      }
      return super.shouldInterceptRequest(webView, webResourceRequest);
    }

    // Refetches the URL synchronously with OkHttp, adding x-route-tags from MMKV before the page's
    // own headers, and wraps the body stream as the web view's response. Any exception, such as a
    // network failure or a body without a content type, returns null, which hands the request back
    // to the web view's normal loading.
    private WebResourceResponse getNewResponse(String url, Map<String, String> heads) {
      try {
        OkHttpClient httpClient = new OkHttpClient();
        Request.Builder builder = new Request.Builder().url(url.trim()).addHeader("x-route-tags", MMKVHelper.getString("header"));
        for (String key : heads.keySet()) {
          builder.addHeader(key, heads.get(key));
        }
        Request request = builder.build();
        Response response = httpClient.newCall(request).execute();
        // Example: the header text/html; charset=UTF-8 loses the charset case-insensitively,
        // leaving text/html; then the semicolon is removed and the result trimmed to text/html.
        // Without a Content-Type header, the fallback is only the top-level type of the body, such
        // as text.
        String contentType = response.header("Content-Type", response.body().contentType().type());
        if (contentType.toLowerCase().contains("charset=utf-8")) {
          contentType = contentType.replaceAll("(?i)" + "charset=utf-8", "");
        }
        if (contentType.contains(";")) {
          contentType = contentType.replaceAll(";", "").trim();
        }
        return new WebResourceResponse(contentType, response.header("Content-Encoding", "utf-8"), response.body().byteStream());
      } catch (Exception e) {
        return null;
      }
    }
  };

  @Override
  public void onResume() {
    if (mAgentWebX5 != null) {
      mAgentWebX5.getWebLifeCycle().onResume();
    }
    super.onResume();
  }

  @Override
  public void onPause() {
    if (mAgentWebX5 != null) {
      mAgentWebX5.getWebLifeCycle().onPause();
    }
    super.onPause();
  }

  /**
   * The web view is destroyed before the base class tears down the fragment's view.
   */
  @Override
  public void onDestroyView() {
    if (mAgentWebX5 != null) {
      mAgentWebX5.getWebLifeCycle().onDestroy();
    }
    super.onDestroyView();
  }

  public WebSettings getSettings() {
    return WebDefaultSettingsManager.getInstance();
  }

  /**
   * getArguments() must be non-null; a missing or empty URL_KEY falls back to the fixed home
   * address.
   */
  public String getUrl() {
    String url = getArguments().getString(URL_KEY);
    if (TextUtils.isEmpty(url)) {
      url = "https://www.webapp.example/";
    }
    return url;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Passes file-chooser results to AgentWebX5; mAgentWebX5 is used without a null check, so it
    // must exist when a result arrives.
    mAgentWebX5.uploadFileResult(requestCode, resultCode, data);
  }

  private void pageNavigator(int visibility) {
  }
}
