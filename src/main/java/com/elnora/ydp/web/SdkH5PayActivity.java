/*
 * Hosts a payment web page in a WebView built in code. jumpH5Pay starts it with the page URL and a
 * Platform.PayStyle in the launch Intent's extras. onCreate reads the extras back and builds the
 * layout; webViewSettings then configures the WebView, installs the page client, a progress logger
 * and the javaObj bridge, and loads the page. For WECHAT_PAY the load goes through
 * loadURLWithHTTPHeaders so Constant.WECHATREFERER acts as the referrer; other styles load the URL
 * directly. Outcomes go back through CcbPayUtil.onSendendResultMsg: code 1 with failure texts and
 * code 2 with the cancel text, usually followed by finish().
 */
package com.elnora.ydp.web;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.ccb.ccbnetpay.Constant;
import com.ccb.ccbnetpay.platform.Platform;
import com.ccb.ccbnetpay.util.CcbPayUtil;
import com.ccb.ccbnetpay.util.SdkLogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 需要注册该Activity
// 建行APP支付H5页面Activity
public class SdkH5PayActivity extends Activity {

    // 根布局
    private RelativeLayout rootRelative;

    /**
     * Created in initLayout and used by every later callback. onDestroy checks it for null because
     * onCreate can finish before it is created.
     */
    private WebView mWebView;

    /**
     * Taken from the "httpUrl" extra. It is null if that key is absent, and it is passed unchanged
     * to loadUrl or spliced into the redirect script.
     */
    private String httpUrl;

    /**
     * Read from the "payStyle" extra. Only WECHAT_PAY changes how the page is loaded; any other
     * value, including null, takes the plain loadUrl path.
     */
    private Platform.PayStyle payStyle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing Intent or extras Bundle reports code 1 and finishes before any view exists, so
        // mWebView stays null for onDestroy.
        if (null == intent) {
            CcbPayUtil.getInstance().onSendendResultMsg(1, "跳转支付页面失败，请稍后重试。");
            finish();
            return;
        }
        Bundle bundle = intent.getExtras();
        if (null == bundle) {
            CcbPayUtil.getInstance().onSendendResultMsg(1, "跳转支付页面失败，请稍后重试。");
            finish();
            return;
        }

        // The cast depends on jumpH5Pay having stored the enum with putSerializable under this
        // key; a missing key gives null.
        payStyle = (Platform.PayStyle) bundle.get("payStyle");

        httpUrl = bundle.getString("httpUrl");

        // Order matters: webViewSettings dereferences mWebView, which only initLayout creates.
        initLayout();

        webViewSettings();
    }

    private void initLayout() {
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootRelative = new RelativeLayout(this);

        mWebView = new WebView(this);
        rootRelative.addView(mWebView,lp);
        setContentView(rootRelative,lp);
    }

    private void webViewSettings() {
        // Cache and history are wiped so each launch starts without pages from an earlier run;
        // LOAD_NO_CACHE below sends later loads to the network instead of the cache.
        mWebView.clearCache(true);
        mWebView.clearHistory();
        WebSettings webSettings = mWebView.getSettings();
        // User-Agent添加标志，下面有日志打印
        String userAgent = webSettings.getUserAgentString();
        // The leading space keeps the marker a separate token after the default agent string, e.g.
        // "<default agent> CCBSDK/2.4.0".
        String ccbtag = " CCBSDK/2.4.0";
        SdkLogUtil.i("---webView端userAgent---",userAgent+ccbtag);
        webSettings.setUserAgentString(userAgent + ccbtag);
        webSettings.setSavePassword(false);
        //禁止访问文件域
        webSettings.setAllowFileAccess(false);
        //禁止script访问[文件域]中的资源
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        //移除系统隐藏接口
        if (Build.VERSION.SDK_INT < 17) {
            // Removal only runs below API 17. The catch keeps a failing removal from stopping the
            // remaining setup steps.
            try {
                mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
                mWebView.removeJavascriptInterface("accessibility");
                mWebView.removeJavascriptInterface("accessibilityTraversal");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // JavaScript must be enabled for page scripts to call the javaObj bridge methods
        // registered below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        mWebView.setWebViewClient(new SDKWebViewClient());
        // Only logs progress; the loading dialog is driven by the SDKWebViewClient page callbacks
        // instead.
        mWebView.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                SdkLogUtil.i("---onProgressChanged---", newProgress+"");
            }
        });

        // Only the @JavascriptInterface methods of SDKJavaScriptInterface are callable from page
        // scripts through the name javaObj.
        mWebView.addJavascriptInterface(new SDKJavaScriptInterface(), "javaObj");

        if (payStyle == Platform.PayStyle.WECHAT_PAY) {
            // 微信支付
            loadURLWithHTTPHeaders();
        } else {
            mWebView.loadUrl(httpUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkLogUtil.i("-----onResume-----");
    }

    /**
     * Pairs a loading dialog with each page load: shown on start, dismissed on finish or error,
     * with network images blocked in between. Links whose scheme is not http or https are handed
     * to other apps.
     */
    private class SDKWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            SdkLogUtil.i("---pageStart---", url);
            // 打开页面显示加载对话框
            CcbPayUtil.getInstance().showLoadingDialog(SdkH5PayActivity.this);
            // 加载期间阻止网络图片
            mWebView.getSettings().setBlockNetworkImage(true);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            SdkLogUtil.i("---pageFinished---", url);
            // 关闭页面加载对话框
            CcbPayUtil.getInstance().dismissLoadingDialog();
            // Lifts the image block set in onPageStarted, so images load once the page has
            // finished.
            mWebView.getSettings().setBlockNetworkImage(false);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // 加载发生错误时会回调该方法
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only the dialog is dismissed here; no result is reported and the activity stays
            // open.
            SdkLogUtil.i("---页面加载有误---" + errorCode + "-" + description, failingUrl);
            // 关闭页面加载对话框
            CcbPayUtil.getInstance().dismissLoadingDialog();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            // 关闭页面加载对话框
            CcbPayUtil.getInstance().dismissLoadingDialog();
            // 从API级别23开始，就是Android 6.0，有此方法，当WebView接收到HTTP错误时调用
            int statusCode = errorResponse.getStatusCode();
            // The status code is only logged; nothing is reported to the caller.
            SdkLogUtil.i("---statusCode---"+statusCode);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            SdkLogUtil.i("---shouldOverrideUrlLoading---", url);
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                // 该url不是http://开头的，尝试启动外部activity
                SdkLogUtil.i("---处理非http等开头url路径---", url);
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    startActivity(intent);
                } catch (Exception e) {
                    // 防止没有安装可响应的app，造成crash
                    SdkLogUtil.i("---跳转app有误---", e.getMessage());
                }
                // True is returned even when startActivity throws, so an unhandled scheme is
                // dropped instead of loaded in the WebView.
                return true;
            } else {
                // http/https地址交由webView自行加载
                SdkLogUtil.i("---处理http开头url路径---", url);
                return false;
            }
        }
    }

    /**
     * android 与 js交互的方法
     */
    public class SDKJavaScriptInterface {
        /**
         * js回调，仅打印日志
         *
         * @param jsonString
         */

        @JavascriptInterface
        public void sdkCallBack(String jsonString) {
            SdkLogUtil.i("---H5 sdkCallBack---", "---H5 sdkCallBack---" + jsonString);
        }

        /**
         * 显示完成按钮
         */

        @JavascriptInterface
        public void showFinish() {
            // Only logs; nothing is added to the layout.
            SdkLogUtil.i("---H5支付---", "显示完成按钮");
        }

        /**
         * 带回上一页面
         */

        @JavascriptInterface
        public void payBack() {
            // 通知取消支付并关闭当前页面
            SdkLogUtil.i("---H5支付返回---");
            // Reports the same code 2 cancel result that the back key sends when the WebView has
            // no history left.
            CcbPayUtil.getInstance().onSendendResultMsg(2, "取消支付");
            finish();
        }

        /**
         * js回调传入支付宝链接，然后执行跳转方法
         *
         * @param aliPayUrl
         */

        @JavascriptInterface
        public void ccbAliPay(String aliPayUrl) {

            SdkLogUtil.i("---ccbAliPay---", aliPayUrl);
            // A null or empty URL is ignored without any report. Otherwise the Intent is resolved
            // through the PackageManager first; if no activity matches, code 1 is reported instead
            // of calling startActivity.
            if (!TextUtils.isEmpty(aliPayUrl)) {
                Intent alipayIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(aliPayUrl));
                alipayIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                alipayIntent.addCategory(Intent.CATEGORY_DEFAULT);
                List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(alipayIntent, 0);
                SdkLogUtil.i("---jumpAppPay 是否可以启动支付宝APP---", !resolveInfos.isEmpty()+"");
                if (resolveInfos.isEmpty()) {
                    CcbPayUtil.getInstance().onSendendResultMsg(1, "跳转支付宝APP支付页面失败，请确认是否安装了支付宝APP。");
                } else {
                    startActivity(alipayIntent);
                }
            }
        }
    }

    /**
     * 微信支付：携带Referer请求头加载支付页面
     */
    public void loadURLWithHTTPHeaders() {
        // Only the exact strings "4.4.3" and "4.4.4" returned by getSysVersion take the script
        // path; every other value, including "4.4.2" or null, sends the Referer header with
        // loadUrl.
        String version = CcbPayUtil.getInstance().getSysVersion();
        SdkLogUtil.i("---sysversion----" + version + "---referer----" + Constant.WECHATREFERER);
        if ("4.4.3".equals(version) || "4.4.4".equals(version)) {
            // 4.4.3、4.4.4版本系统以Referer为基础地址加载跳转脚本
            SdkLogUtil.d("---Android系统4.4及以下版本----");
            // The page is loaded as inline HTML whose script sets window.location.href to httpUrl.
            // Using WECHATREFERER as the base URL means the navigation starts from a document with
            // that address.
            String data = "<script>window.location.href=\"" + httpUrl + "\";</script>";
            mWebView.loadDataWithBaseURL(Constant.WECHATREFERER, data, "text/html", "utf-8", null);
        } else {
            // 其他版本直接携带Referer请求头加载
            SdkLogUtil.i("---Android系统其他版本----", Constant.WECHATREFERER);
            Map<String, String> headers = new HashMap<>();
            headers.put("Referer", Constant.WECHATREFERER);
            mWebView.loadUrl(httpUrl, headers);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through WebView history; only when none is left does it report code 2
        // and finish. Returning true consumes the key in both branches, so the default back
        // handling never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 监听是否点击了返回按钮
            if (mWebView.canGoBack()) {// 是否有页可以回退
                mWebView.goBack();
            } else {
                CcbPayUtil.getInstance().onSendendResultMsg(2, "取消支付");
                finish();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * 跳转建行网关支付页面
     *
     * @param activity
     * @param httpUrl
     */
    public static void jumpH5Pay(Activity activity, String httpUrl, Platform.PayStyle payStyle) {
        // Any exception from building or starting the Intent, such as ActivityNotFoundException
        // when the activity is not declared, becomes a code 1 message with the exception text
        // instead of propagating to the caller.
        try {
            Intent intent = new Intent(activity, SdkH5PayActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("payStyle", payStyle);
            bundle.putString("httpUrl", httpUrl);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        } catch (Exception e) {
            // 防止没有注册Activity抛异常
            CcbPayUtil.getInstance().onSendendResultMsg(1, "跳转支付页面失败，请确认应用APP配置文件AndroidManifest.xml中是否已注册CcbH5PayActivity。错误信息:" + e.getMessage());
            SdkLogUtil.i("---跳转建行H5支付页面失败---", e.getMessage());
        }
    }

    /**
     * destroy webView
     * destroy放到try{}catch(){}块中，不抛出异常
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned early. The view is detached from its parent, loading is
        // stopped and JavaScript disabled, and only then is destroy called.
        if (null != mWebView) {
            //在destroy之前，从父容器中将该webView剥离
            ViewParent parent = mWebView.getParent();

            if (parent != null) {
                ((ViewGroup) parent).removeView(mWebView);
            }

            mWebView.stopLoading();
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.clearHistory();
            mWebView.removeAllViews();
            try {
                // Exceptions from destroy are logged and not rethrown.
                mWebView.destroy();
            } catch (Throwable e) {
                // WebView销毁异常
                SdkLogUtil.i("---WebView销毁异常---" + e.getMessage());
            }
        }
    }
}
