/*
 * Hosts one web page inside a tab or a WebActivity, creating the AgentWebX5 view the first time
 * the fragment becomes visible and loading the URL from its arguments. Before that load, it sets a
 * jwt cookie on the app's domain from the stored login result when the cookie store lacks one, and
 * it registers three JavaScript objects the page can call. Native results go back by calling named
 * page functions with a string argument; scan results arrive through EventBus while the fragment
 * is started and visible. A long press on an image offers to save it, and the back key is answered
 * asynchronously by the page's goBack.
 */
package com.elnora.ydp.web;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.soldevel.common.dialog.BaseDialog;
import com.soldevel.common.dialog.SaveImageDialog;
import com.soldevel.common.permission.PermissionManager;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.logger.log.CommonLogger;
import com.soldevel.network.entity.LoginResult;
import com.soldevel.network.util.JacksonEngine;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.elnora.ydp.AppActivity;
import com.elnora.ydp.MainActivity;
import com.elnora.ydp.MainFragment;
import com.elnora.ydp.MyApplication;
import com.elnora.ydp.R;
import com.elnora.ydp.bean.ScanMessageEvent;
import com.elnora.ydp.util.DownloadHelper;
import com.elnora.ydp.web.interaction.CCBShopPayPlugin;
import com.elnora.ydp.web.interaction.HybridPlugin;
import com.elnora.ydp.web.interaction.StoragePlugin;
import com.just.agentwebX5.AgentWebX5;
import com.just.agentwebX5.DefaultWebClient;
import com.just.agentwebX5.IEventHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * YdpWebFragment
 */
public class YdpWebFragment extends WebFragment implements View.OnLongClickListener, DownloadHelper.OnDownloadListener {

  private static final String TAG = "YdpWebFragment";

  /**
   * index and flag only label debug logs; url is what getUrl() later reads under URL_KEY.
   */
  public static YdpWebFragment newInstance(int index, String flag, String url) {
    Bundle bundle = new Bundle();
    bundle.putInt("index", index);
    bundle.putString("flag", flag);
    bundle.putString(URL_KEY, url);
    YdpWebFragment fragment = new YdpWebFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  //<editor-fold desc="懒加载">

  @Override
  public void lazyLoad(boolean isVisible) {
    // mFlag makes this a one-time load. mAgentWebX5 is used unchecked, so it must already exist
    // when this runs with isVisible true and mFlag false.
    if (isVisible && !mFlag) {
      mFlag = true;
      mAgentWebX5.getLoader().loadUrl(getUrl());
    }
  }

  private void logDebug(String tag, String msg) {
    CommonLogger.d(tag, flag + "(" + index + ")  " + msg);
  }

  //</editor-fold>

  private int index;

  private String flag;

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_web;
  }

  @Override
  protected void init() {
    Bundle bundle = getArguments();
    flag = bundle.getString("flag");
    // index defaults to -1 when the arguments hold none.
    index = bundle.getInt("index", -1);
    logDebug(TAG, "init: ");
  }

  private AppActivity mActivity;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Only these two activity types are kept; any other host leaves mActivity null, and back-press
    // replies are then dropped.
    if (context instanceof WebActivity) {
      mActivity = (WebActivity) context;
    } else if (context instanceof MainActivity) {
      mActivity = (MainActivity) context;
    }
  }

  @Override
  protected void onVisible(boolean isFirstVisible) {
    logDebug(TAG, "onVisible  isFirstVisible=" + isFirstVisible);
    if (isFirstVisible) {
      createWebView();
    }
  }

  private void createWebView() {
    logDebug(TAG, "createWebView: mAgentWebX5=" + mAgentWebX5);
    // A later call reuses the existing view and only resumes it.
    if (mAgentWebX5 != null) {
      mAgentWebX5.getWebLifeCycle().onResume();
      return;
    }

    String url = getUrl();
    if (!TextUtils.isEmpty(url)) {
      // Cookie setup applies only to URLs on the app's domain. When there is no cookie at all, or
      // the cookies hold no jwt entry, a jwt cookie is set from the stored loginResult. If no
      // LoginResult comes back, the page loads without it.
      if (url.contains(".webapp.example")) {
        CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager != null) {
          String cook = cookieManager.getCookie(url);
          if (TextUtils.isEmpty(cook)) {
            LoginResult loginResult = JacksonEngine.fromJson(MMKVHelper.getString("loginResult", null), LoginResult.class);
            if (loginResult != null) {
              String domain = ".webapp.example";
              String cookieStr = "jwt=" + loginResult.getJwtToken();
              cookieManager.setCookie(url, cookieStr + "; domain=" + domain);
            }
          } else {
            if (!cook.contains("jwt")) {
              String[] datas = cook.split(";");
              for (String s : datas) {
                CommonLogger.d(TAG, "createWebView: s=" + s);
              }
              LoginResult loginResult = JacksonEngine.fromJson(MMKVHelper.getString("loginResult", null), LoginResult.class);
              if (loginResult != null) {
                String domain = ".webapp.example";
                String cookieStr = "jwt=" + loginResult.getJwtToken();
                cookieManager.setCookie(url, cookieStr + "; domain=" + domain);
              }
            }
          }
        }
      }
    }

    // The -1 width and height are MATCH_PARENT, filling the fragment's root view, which must be a
    // FrameLayout. The chain ends in go(url), which starts loading at once.
    mAgentWebX5 = AgentWebX5.with(this)//传入AgentWebX5 的父控件。
        .setAgentWebParent((FrameLayout) mRootView, new LinearLayout.LayoutParams(-1, -1))
        .setIndicatorColorWithHeight(-1, 2)
        .setWebSettings(getSettings())
        .setWebViewClient(mWebViewClient)
        .setWebChromeClient(mWebChromeClient)
        .setPermissionInterceptor(mPermissionInterceptor)
        .setNotifyIcon(R.mipmap.download)
        .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
        .interceptUnkownScheme() // 拦截找不到相关页面的Scheme
        .openParallelDownload()//打开并行下载 , 默认串行下载
        .setEventHanadler(new IEventHandler() {
          // Both handlers only log and return false, so key and back events are not consumed here.
          @Override
          public boolean onKeyDown(int keyCode, KeyEvent event) {
            CommonLogger.d(TAG, "onKeyDown: keyCode=" + keyCode);
            return false;
          }

          @Override
          public boolean back() {
            CommonLogger.d(TAG, "back: ");
            return false;
          }
        })
        .setSecurityType(AgentWebX5.SecurityType.strict)
        .addDownLoadResultListener(mDownLoadResultListener)
        .createAgentWeb()
        .ready()
        .go(url);

    // The JavaScript objects are added after go(url) has started the load; storagePlugin is also
    // kept in a field for setItem.
    mAgentWebX5.getWebCreator().get().setOnLongClickListener(this);
    mAgentWebX5.getJsInterfaceHolder().addJavaObject("suite", new HybridPlugin(mAgentWebX5, getActivity()));
    mAgentWebX5.getJsInterfaceHolder().addJavaObject("CCBShopPay", new CCBShopPayPlugin(mAgentWebX5, getActivity()));
    storagePlugin = new StoragePlugin(mAgentWebX5, getActivity());
    mAgentWebX5.getJsInterfaceHolder().addJavaObject("irStorage", storagePlugin);
  }

  private StoragePlugin storagePlugin;

  /**
   * Writes a fixed key/value pair through the storage object; before createWebView has run, it
   * does nothing.
   */
  public void setItem() {
    if (storagePlugin != null) {
      storagePlugin.setItem("124", "true");
    }
  }

  public void requestWebFocus() {
    // Reads mAgentWebX5 without a null check, so the web view must have been created first.
    WebView webView = mAgentWebX5.getWebCreator().get();
    if (webView != null) {
      webView.setFocusable(true);
      webView.setFocusableInTouchMode(true);
      webView.requestFocus();
    }
  }

  View webContainer;

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onMessageEvent(ScanMessageEvent event) {
    // Runs on the main thread; scans are forwarded only while mUserVisible is set, so a hidden tab
    // ignores them.
    if (mUserVisible && event != null && event.data != null) {
      onScanResult(event.data);
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Registration lasts from onStart to onStop, so events posted while the fragment is stopped
    // are not delivered to it.
    EventBus.getDefault().register(this);
  }

  @Override
  public void onStop() {
    super.onStop();
    EventBus.getDefault().unregister(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    CommonLogger.d(TAG, "goBack  onResume: activity=" + getActivity() + ",isRefresh=" + HybridPlugin.isRefresh + ",flag=" + flag + ",mAgentWebX5=" + mAgentWebX5);
    if (!getActivity().isFinishing()) {
      // isRefresh and pageName are static on HybridPlugin and consumed here. The flag is cleared
      // and the name reset before the page's refreshPage receives {"pageName": name}, so each
      // request is handled once.
      if (HybridPlugin.isRefresh) {
        HybridPlugin.isRefresh = false;
        PageData pageData = new PageData();
        pageData.setPageName(HybridPlugin.pageName);
        String data = JacksonEngine.toJson(pageData);
        HybridPlugin.pageName = "";
        if (mAgentWebX5 != null) {
          mAgentWebX5.getJsEntraceAccess().quickCallJs("refreshPage", data);
        }
      }
      // A parent MainFragment that reports isRefresh forces a full reload of getUrl(), and mFlag
      // is set so lazyLoad does not load it again.
      if (getParentFragment() instanceof MainFragment && ((MainFragment) getParentFragment()).isRefresh()) {
        mFlag = true;
        if (mAgentWebX5 != null) {
          mAgentWebX5.getLoader().loadUrl(getUrl());
        }
      }
    }
  }

  /**
   * Serialized as the JSON object passed to refreshPage; ignoreUnknown only matters when reading
   * JSON.
   */
  @JsonIgnoreProperties(ignoreUnknown = true)
  private static class PageData {

    private String pageName;

    public String getPageName() {
      return pageName;
    }

    public void setPageName(String pageName) {
      this.pageName = pageName;
    }
  }

  /**
   * Upload, file, permission and settings results are passed to the page as given, unlike the scan
   * and payment codes below, which go through quoteJson.
   */
  public void uploadImageSuccess(String s) {
    ToastUtil.toast("上传成功");
    if (mAgentWebX5 != null) {
      mAgentWebX5.getJsEntraceAccess().quickCallJs("uploadImageCallback", s);
    }
  }

  public void uploadVideoSuccess(String s) {
    ToastUtil.toast("上传成功");
    if (mAgentWebX5 != null) {
      mAgentWebX5.getJsEntraceAccess().quickCallJs("uploadVideoCallback", s);
    }
  }

  public void uploadFileSuccess(String s) {
    ToastUtil.toast("上传成功");
    if (mAgentWebX5 != null) {
      mAgentWebX5.getJsEntraceAccess().quickCallJs("uploadFileCallback", s);
    }
  }

  public void onSelectFilesSuccess(String s) {
    if (mAgentWebX5 != null) {
      mAgentWebX5.getJsEntraceAccess().quickCallJs("ir__selectFilesCallback", s);
    }
  }

  public void onNotifyPermissionResult(String s) {
    if (mAgentWebX5 != null) {
      mAgentWebX5.getJsEntraceAccess().quickCallJs("elnoraPermissionResultCallback", s);
    }
  }

  public void notifySettingPageResult(String s) {
    if (mAgentWebX5 != null) {
      mAgentWebX5.getJsEntraceAccess().quickCallJs("elnoraSettingPageResultCallback", s);
    }
  }

  @Override
  public boolean onLongClick(View v) {
    if (mAgentWebX5 != null) {
      // getExtra() holds the image URL for the two image hit types.
      WebView.HitTestResult hitTestResult = mAgentWebX5.getWebCreator().get().getHitTestResult();
      int type = hitTestResult.getType();
      if (type == WebView.HitTestResult.IMAGE_TYPE ||
          type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
        String picUrl = hitTestResult.getExtra();
        // Only http or https image URLs are saved, and returning true consumes the long press; any
        // other target returns false.
        if (!TextUtils.isEmpty(picUrl) && picUrl.startsWith("http")) {
          saveImage(v, picUrl);
          return true;
        }
      }
    }
    return false;
  }

  private void saveImage(View v, final String picUrl) {
    // Without storage permission, the request goes out with code 106 and no dialog is shown for
    // this press.
    if (PermissionManager.hasPermissionGranted(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      new SaveImageDialog.Builder(v.getContext())
          .setCancelableType(3)
          .setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void onPositive() {
              if (v != null) {
                // The file name is the last path segment with the query dropped: an address ending
                // in /img/cat.png?w=100 gives cat.png.
                String[] urlParts = picUrl.split("\\?")[0].split("/");
                String fileName = urlParts[urlParts.length - 1];
                String galleyPath = DownloadHelper.getGalleryPath();
                DownloadHelper.downloadAsync(picUrl, galleyPath, fileName, YdpWebFragment.this);
              }
            }

            @Override
            public void onNegative() {

            }
          }).build().show();
    } else {
      PermissionManager.requestPermission(mActivity, 106, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }
  }

  @Override
  public void onDownloadFailed(Exception e) {

  }

  @Override
  public void onDownloading(int i) {

  }

  @Override
  public void onDownloadSuccess(File file) {
    ToastUtil.toast(MyApplication.getContext().getString(R.string.common_success_save_image));
    DownloadHelper.scanPhotos(file.getName(), mActivity);
  }

  //<editor-fold desc="public">

  public boolean onBackPressed() {
    // Returning true tells the caller the press is handled; the real answer comes later from the
    // page's goBack. Boolean.valueOf gives true only for "true" in any case, so null, "false" or
    // "undefined" all pass false to onBackPressedHandle.
    if (mAgentWebX5 != null) {
      CommonLogger.d(TAG, "onReceiveValue: onBackPressed=");
      mAgentWebX5.getJsEntraceAccess().quickCallJs("goBack", new ValueCallback<String>() {
        @Override
        public void onReceiveValue(String value) {
          CommonLogger.d(TAG, "onReceiveValue: value=" + value + ",id=" + Thread.currentThread().getId());
          if (mActivity != null) {
            if (mActivity instanceof WebActivity) {
              ((WebActivity) mActivity).onBackPressedHandle(Boolean.valueOf(value));
            } else if (mActivity instanceof MainActivity) {
              ((MainActivity) mActivity).onBackPressedHandle(Boolean.valueOf(value));
            }
          }
        }
      });
      return true;
    } else {
      return false;
    }
  }

  public void onHandleResult(String tex) {
    if (mAgentWebX5 != null) {
      // The barcode is embedded through quoteJson, so a code such as 12"3 becomes {"barcode":
      // "12\"3"}.
      mAgentWebX5.getJsEntraceAccess().quickCallJs("getBarcode", "{\"barcode\": " + quoteJson(tex) + "}");
    }
  }

  public void onLocationResult(String str) {
    if (mAgentWebX5 != null) {
      mAgentWebX5.getJsEntraceAccess().quickCallJs("acquireLocationCallback", str);
    }
  }

  public void cmbPayCallback(String code) {
    if (mAgentWebX5 != null) {
      mAgentWebX5.getJsEntraceAccess().quickCallJs("CMBPayCallback", "{\"code\": " + quoteJson(code) + "}");
    }
  }

  public void onScanResult(String code) {
    if (mAgentWebX5 != null) {
      mAgentWebX5.getJsEntraceAccess().quickCallJs("SCANCallback", "{\"code\": " + quoteJson(code) + "}");
    }
  }

  private static String quoteJson(String value) {
    String s = String.valueOf(value);
    StringBuilder sb = new StringBuilder(s.length() + 2).append('"');
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == '"' || c == '\\') {
        sb.append('\\').append(c);
      } else if (c < 0x20 || c == 0x2028 || c == 0x2029 || c == '\'' || c == '<' || c == '>') {
        sb.append(String.format("\\u%04x", (int) c));
      } else {
        sb.append(c);
      }
    }
    return sb.append('"').toString();
  }
  //</editor-fold>
}
