/*
 * A JavaScript bridge that a WebView page calls to reach native features such as WeChat sharing,
 * storage-backed account data, file and media upload, permissions and Bluetooth receipt printing.
 * Most bridge methods parse a JSON string with JacksonEngine into one of the nested parameter
 * classes and reject a null result with a toast. They then either return a JSON string at once or
 * post work to the hosting AppActivity through runOnUiThread, because bridge calls arrive on a
 * WebView background thread. Login data and settings live in MMKV under keys such as loginResult,
 * and several methods read them back. Uploads run on a thread pool: for each file they fetch a
 * signature, post the file as a multipart form, and hand the collected Accessory list to the
 * activity. Printing goes through toConnectSocket: it opens an RFCOMM socket on an io thread and
 * stores it in the shared socket and outputStream fields, then fetches print settings and calls an
 * OnPrintListener that writes the ticket bytes.
 */
package com.elnora.ydp.web.interaction;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.soldevel.common.BaseActivity;
import com.soldevel.common.dialog.BaseDialog;
import com.soldevel.common.dialog.PrintTipsDialog;
import com.soldevel.common.permission.PermissionManager;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.common.util.Utils;
import com.soldevel.logger.log.CommonLogger;
import com.soldevel.network.api.ApiService;
import com.soldevel.network.entity.Accessory;
import com.soldevel.network.entity.ApiResult;
import com.soldevel.network.entity.LoginResult;
import com.soldevel.network.entity.OrderPrintPageSize;
import com.soldevel.network.entity.OrderPrintVo;
import com.soldevel.network.entity.PrintSetting;
import com.soldevel.network.entity.PrintSettingResult;
import com.soldevel.network.entity.ResourceSignature;
import com.soldevel.network.exception.ApiException;
import com.soldevel.network.network.RetrofitFactory;
import com.soldevel.network.util.JacksonEngine;
import com.common.mediapicker.business.builder.MediaPicker;
import com.common.mediapicker.listener.OnResultListener;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.core.type.TypeReference;
import com.elnora.ydh.hybrid.utils.PermissionCheckListener;
import com.elnora.ydh.hybrid.utils.PermissionCheckUtils;
import com.elnora.ydp.AppActivity;
import com.elnora.ydp.DebugActivity;
import com.elnora.ydp.MainActivity;
import com.elnora.ydp.MyApplication;
import com.elnora.ydp.R;
import com.elnora.ydp.bean.SelectFilesData;
import com.elnora.ydp.login.LoginActivity;
import com.elnora.ydp.BluetoothConnectActivity;
import com.elnora.ydp.print.CustomerOrderReceipts;
import com.elnora.ydp.print.PrintHelper;
import com.elnora.ydp.print.SaleOrderReceipts;
import com.elnora.ydp.print.templates.OrderPrintTemplate;
import com.elnora.ydp.push.NotificationUtils;
import com.elnora.ydp.scan.OnCameraListener;
import com.elnora.ydp.scan.ScannerActivity;
import com.elnora.ydp.util.AndroidUtil;
import com.elnora.ydp.util.ContentUriUtils;
import com.elnora.ydp.util.DownloadHelper;
import com.elnora.ydp.util.FileUtils;
import com.elnora.ydp.util.LocationUtils;
import com.elnora.ydp.util.SystemPermissionUtil;
import com.elnora.ydp.util.ThreadManager;
import com.elnora.ydp.web.FileDisplayActivity;
import com.elnora.ydp.web.ImageDisplayActivity;
import com.elnora.ydp.web.WebActivity;
import com.elnora.ydp.widget.LocationListDialog;
import com.elnora.ydp.widget.ProgressDialog;
import com.just.agentwebX5.AgentWebX5;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.TbsReaderView;
import com.zalvobex.printsdk.DorvinixPrint;
import com.zalvobex.printsdk.bean.DeviceInfo;
import com.zalvobex.printsdk.bean.PrintCallback;
import com.zalvobex.printsdk.bean.PrintParameters;
import com.zalvobex.printsdk.bean.SearchCallback;
import com.zalvobex.printsdk.bean.TransType;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import me.dm7.barcodescanner.core.ViewFinderView1;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

import top.zibin.luban.Luban;

/**
 * Holds at most one AppActivity. If the activity given to the constructor is of another type,
 * mActivity stays null, and the bridge methods that check it skip their UI work but still return
 * their usual value.
 */
public class HybridPlugin {

    private static final String TAG = "HybridPlugin";
    /**
     * Assigned only in the constructor, so a null here means the host activity was not an
     * AppActivity.
     */
    private AppActivity mActivity;
    /**
     * Set by goBack only when the page asks for a refresh, and never cleared in this class.
     * Because these fields are static, their values outlive this instance and the activity that
     * set them.
     */
    public static boolean isRefresh;
    /**
     * Name of the page to refresh, taken from the goBack payload together with isRefresh.
     */
    public static String pageName;
    /**
     * Set to true by switchAccount just before the activity is finished.
     */
    public static boolean isFromAccountAssistant;

    /**
     * Names the page sends as permissionName or settingName. checkPermission and requestPermission
     * match LOCATION and NOTIFICATION, checkSetting matches LOCATION, and openSettingPage matches
     * the two LOCATION_ names.
     */
    private static final String LOCATION = "LOCATION";
    private static final String NOTIFICATION = "NOTIFICATION";
    private static final String LOCATION_SERVICE = "LOCATION_SERVICE";
    private static final String LOCATION_PERMISSION = "LOCATION_PERMISSION";

    /**
     * The agentWeb argument is not kept; only the activity is stored.
     */
    public HybridPlugin(AgentWebX5 agentWeb, Activity activity) {
        if (activity instanceof AppActivity) {
            this.mActivity = (AppActivity) activity;
        }
    }

    /**
     * 分享微信
     */
    @JavascriptInterface
    public boolean shareWechat(String json) {
        // A null parse result means the payload was missing or unusable. The page then gets false
        // and a parameter-error toast.
        final ShareWechatData shareWechatData = JacksonEngine.fromJson(json, ShareWechatData.class);
        if (shareWechatData == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }
        // The method returns true as soon as the work is queued. The page learns only that the
        // request was accepted, not that the share was sent, and it also gets true when there is
        // no activity and nothing runs.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The static WeChat API can be null, for example if it was never created. In
                    // that case the share is dropped silently.
                    if (mActivity == null || MyApplication.mWxApi == null) {
                        return;
                    }
                    if (!MyApplication.mWxApi.isWXAppInstalled()) {
                        Toast.makeText(MyApplication.getContext(), "您还没有安装微信", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // When an icon URL is given, Glide loads it as a bitmap sized for a 120 by 160
                    // target. The share goes out on both paths: with the loaded bitmap on success,
                    // or with no thumbnail if loading fails.
                    if (shareWechatData.getIcon() != null && shareWechatData.getIcon().length() > 0) {
                        Glide.with(MyApplication.getContext())
                                .asBitmap()
                                .load(shareWechatData.getIcon())
                                .into(new SimpleTarget<Bitmap>(120, 160) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                        shareDataToWx(shareWechatData, resource);
                                    }

                                    @Override
                                    public void onLoadFailed(Drawable errorDrawable) {
                                        super.onLoadFailed(errorDrawable);
                                        shareDataToWx(shareWechatData, null);
                                    }
                                });
                    } else {
                        shareDataToWx(shareWechatData, null);
                    }
                }
            });
        }
        return true;
    }

    /**
     * This is the native-caller variant. It runs on the caller's thread rather than posting to the
     * UI thread. It returns false when WeChat is not installed, and returns true without sharing
     * when the static API is null.
     */
    public boolean shareWechat(final ShareWechatData shareWechatData) {
        if (shareWechatData == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }
        if (MyApplication.mWxApi != null) {
            if (!MyApplication.mWxApi.isWXAppInstalled()) {
                Toast.makeText(MyApplication.getContext(), "您还没有安装微信", Toast.LENGTH_SHORT).show();
                return false;
            }
            // The icon handling matches the bridge variant: a failed load still shares, only
            // without a thumbnail.
            if (shareWechatData.getIcon() != null && shareWechatData.getIcon().length() > 0) {
                Glide.with(MyApplication.getContext())
                        .asBitmap()
                        .load(shareWechatData.getIcon())
                        .into(new SimpleTarget<Bitmap>(120, 160) {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                shareDataToWx(shareWechatData, resource);
                            }

                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                shareDataToWx(shareWechatData, null);
                            }
                        });
            } else {
                shareDataToWx(shareWechatData, null);
            }
        }
        return true;
    }

    /**
     * Builds a webpage message from the share data and sends it to the chat session scene. The
     * thumbnail is optional: any exception while scaling or compressing it is swallowed, and the
     * message is sent without one.
     */
    private void shareDataToWx(final ShareWechatData shareWechatData, Bitmap bitmap) {
        //初始化一个WXWebpageObject对象
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = shareWechatData.getUrl();

        //用WXWebpageObject对象初始化一个WXMediaMessage对象
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = shareWechatData.getTitle();
        msg.description = shareWechatData.getDescription();
        if (bitmap != null) {
            try {
                // The bitmap is first scaled to exactly 120 by 160. It is then compressed with a
                // 100 KB cap, and the compression recycles the scaled bitmap afterwards.
                bitmap = Bitmap.createScaledBitmap(bitmap, 120, 160, true);
                msg.thumbData = compressImageQualityToByte(bitmap, 100);
            } catch (Exception ignored) {
            }
        }

        //构造一个Req
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "text" followed by the current time in milliseconds, so two shares
        // in the same millisecond get the same id.
        req.transaction = buildTransaction("text");
        // The scene is fixed to a single chat session; the payload cannot choose another scene.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        req.message = msg;

        //调用api接口发送数据到微信
        MyApplication.mWxApi.sendReq(req);
    }

    /**
     * 图片压缩到指定单位大小(kb)
     *
     * @param image   原图片bitmap
     * @param maxSize 指定最大值大小(指定多少kb)
     * @return 压缩后的图片字节数组
     */
    private static byte[] compressImageQualityToByte(Bitmap image, int maxSize) {
        // Compresses as JPEG at full quality, then keeps lowering quality while the output is over
        // maxSize kilobytes. Sizes use integer division: 102,399 bytes counts as 99 KB and passes
        // a 100 KB cap, while 103,424 bytes counts as 101 KB and triggers another pass.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        // 把压缩后的数据存放到baos中
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // The loop stops once the size fits or quality reaches 0. Because quality is reduced after
        // each compression, the lowest quality actually used is 5, and the result can still be
        // larger than maxSize.
        while (baos.toByteArray().length / 1024 > maxSize && quality > 0) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 5;// 每次都减少5
        }
        byte[] bytes = null;
        try {
            baos.flush();
            bytes = baos.toByteArray();
            baos.close();
        } catch (IOException ignored) {
        }
        // The bitmap passed in is recycled here, so the caller must not draw or reuse it after
        // this call.
        image.recycle();
        return bytes;
    }

    private String buildTransaction(final String type) {
        // A null type gives just the millisecond timestamp as a string; any other type is used as
        // a prefix.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 获取账号信息
     */
    @JavascriptInterface
    public String getAccountData() {
        // Returns "{}" when no login JSON is stored or the stored data is not marked as logged in.
        String loginDataJson = MMKVHelper.getString("loginResult", null);
        LoginResult currentLoginData = JacksonEngine.fromJson(loginDataJson, LoginResult.class);
        if (currentLoginData == null || !currentLoginData.isLogin()) {
            return "{}";
        }
        String userName = null;
        String jwtToken = null;
        String serviceProductCode = null;
        int dbid = -1;
        boolean isHasMoreAccount = false;
        boolean isPassPortAccount = false;
        if (currentLoginData != null) {
            userName = currentLoginData.getUserName();
            jwtToken = currentLoginData.getJwtToken();
            dbid = currentLoginData.getDbid();
            isHasMoreAccount = currentLoginData.isHasMoreAccount();
            isPassPortAccount = currentLoginData.isIsPassPortAccount();
            serviceProductCode = currentLoginData.getServiceProductCode();
        }
        // The client id comes from the cid key and can be null. org.json's put with a null value
        // removes the key, so identifyId is then simply missing from the result.
        String clientId = MMKVHelper.getString("cid", null);
        try {
            // The original stored JSON is the starting point, so any field saved by
            // saveAccountData is kept. The normalized fields and the fixed deviceType and appType
            // values are written over it.
            JSONObject jsonObject = new JSONObject(loginDataJson);
            jsonObject.put("userName", userName);
            jsonObject.put("jwtToken", jwtToken);
            jsonObject.put("dbid", dbid);
            jsonObject.put("hasMoreAccount", isHasMoreAccount);
            jsonObject.put("isPassPortAccount", isPassPortAccount);
            jsonObject.put("serviceProductCode", serviceProductCode);
            jsonObject.put("identifyId", clientId);
            jsonObject.put("deviceType", Integer.valueOf("3"));
            jsonObject.put("appType", "lvt-admin");
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 结束本页面
     */
    @JavascriptInterface
    public boolean finishPage() {
        CommonLogger.d(TAG, "finishPage:  ");
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // finish must run on the UI thread. The page always gets true, even when there
                    // is no activity to finish.
                    mActivity.finish();
                }
            });
        }
        return true;
    }

    /**
     * 切换账号，重置授权信息
     */
    @JavascriptInterface
    public boolean switchAccount() {
        CommonLogger.d(TAG, "switchAccount:  ");
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The static flag is set before finish, so it is already true while this
                    // activity is torn down.
                    isFromAccountAssistant = true;
                    mActivity.finish();
                }
            });
        }
        return true;
    }

    /**
     * 保存账号信息
     */
    @JavascriptInterface
    public boolean saveAccountData(String json) {
        // The parsed object only checks that the payload is usable. What gets stored is the raw
        // JSON text with login forced to true.
        LoginResult loginData = JacksonEngine.fromJson(json, LoginResult.class);
        if (loginData == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }
        loginData.setLogin(true);
        try {
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.put("login", true);
            // Stored under loginResult, the key that getAccountData, getOrganization, the upload
            // code and the print-settings request read back. If the JSON text cannot be parsed,
            // nothing is stored but true is still returned.
            MMKVHelper.putString("loginResult", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * 保存分享图片
     */
    @JavascriptInterface
    public boolean shareContent(String json) {
        final ShareContent shareContent = JacksonEngine.fromJson(json, ShareContent.class);
        if (shareContent == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }
        // An image is required; the other ShareContent fields are passed on unchecked.
        if (TextUtils.isEmpty(shareContent.image)) {
            ToastUtil.toast(String.format(MyApplication.getContext().getResources().getString(R.string.common_exception_null_params), "image"));
            return false;
        }

        // Only WebActivity and MainActivity handle the save window. Any other AppActivity host
        // does nothing, yet the page still gets true.
        if (mActivity != null) {
            if (mActivity instanceof WebActivity) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((WebActivity) mActivity).showSaveWindow(shareContent);
                    }
                });
            } else if (mActivity instanceof MainActivity) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) mActivity).showSaveWindow(shareContent);
                    }
                });
            }
        }
        return true;
    }

    /**
     * 跳转微信小程序
     */
    @JavascriptInterface
    public boolean launchMiniProgram(String json) {
        final MiniProgram miniProgram = JacksonEngine.fromJson(json, MiniProgram.class);
        if (miniProgram == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }
        // The mini program id is required; path is optional and is left unset on the request when
        // empty.
        String userName = miniProgram.userName;
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.toast(String.format(MyApplication.getContext().getResources().getString(R.string.common_exception_null_params), "userName"));
            return false;
        }
        // The type is passed through unchanged. An absent field arrives as the int default 0.
        int miniprogramType = miniProgram.miniprogramType;
        String path = miniProgram.path;
        try {
            // This does not run on the UI thread. A null static API or any SDK exception falls
            // into the catch and shows a toast, and true is returned either way.
            IWXAPI api = MyApplication.mWxApi;
            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = userName;
            if (!TextUtils.isEmpty(path)) {
                req.path = path;
            }
            req.miniprogramType = miniprogramType;
            api.sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.toast("打开小程序异常");
        }
        return true;
    }

    /**
     * 修改状态栏重载
     */
    @JavascriptInterface
    public boolean statusBarCompat(String json) {
        // Alias that behaves exactly like statusBar.
        return statusBar(json);
    }

    /**
     * 修改状态栏
     */
    @JavascriptInterface
    public boolean statusBar(final String json) {
        CommonLogger.d(TAG, "statusBar: json:" + json);
        final StatusBar pageData = JacksonEngine.fromJson(json, StatusBar.class);
        if (pageData == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB. A bad or
                    // missing color throws, the exception is swallowed, and the status bar is left
                    // unchanged.
                    String backgroundColor = pageData.getBackgroundColor();
                    boolean isDeepTextColor = pageData.isIsDeepTextColor();
                    // Without a padding view from the activity, nothing is styled, but the page
                    // still gets true.
                    View statusBarView = mActivity.getStatusBarPaddingView();
                    if (statusBarView != null) {
                        try {
                            int backgrountColor = Color.parseColor(backgroundColor);
                            Utils.initStatusBar(statusBarView, mActivity.getWindow(), backgrountColor, isDeepTextColor);
                        } catch (Exception ignored) {
                        }
                    }
                }
            });
        }
        return true;
    }

    /**
     * 保存图片
     */
    @JavascriptInterface
    public boolean saveImage(final String json) {
        CommonLogger.d(TAG, "saveImage: json:" + json);
        // Needs both storage permissions but requests only write access, with code 106. It returns
        // false at once, so the page has to call again after the user grants it.
        if (!PermissionManager.hasPermissionGranted(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionManager.requestPermission(mActivity, 106, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            return false;
        }
        final DownloadFile downloadFile = JacksonEngine.fromJson(json, DownloadFile.class);
        if (downloadFile == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }
        final String downloadUrl = downloadFile.getUrl();
        if (TextUtils.isEmpty(downloadUrl)) {
            ToastUtil.toast(String.format(MyApplication.getContext().getResources().getString(R.string.common_exception_null_params), "downloadUrl"));
            return false;
        }
        final String fileName = downloadFile.getName();
        if (TextUtils.isEmpty(fileName)) {
            ToastUtil.toast(String.format(MyApplication.getContext().getString(R.string.common_exception_null_params), "fileName"));
            return false;
        }
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Hands the URL and name to ImageDisplayActivity; nothing is downloaded in
                    // this method itself.
                    ImageDisplayActivity.start(mActivity, downloadUrl, fileName);
                }
            });
        }
        return true;
    }

    /**
     * 下载
     */
    @JavascriptInterface
    public boolean downloadFile(final String json) {
        CommonLogger.d(TAG, "downloadFile: json:" + json);
        if (!PermissionManager.hasPermissionGranted(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionManager.requestPermission(mActivity, 106, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            return false;
        }
        final DownloadFile downloadFile = JacksonEngine.fromJson(json, DownloadFile.class);
        if (downloadFile == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }
        final String downloadUrl = downloadFile.getUrl();
        if (TextUtils.isEmpty(downloadUrl)) {
            ToastUtil.toast(String.format(MyApplication.getContext().getResources().getString(R.string.common_exception_null_params), "downloadUrl"));
            return false;
        }
        final String fileName = downloadFile.getName();
        if (TextUtils.isEmpty(fileName)) {
            ToastUtil.toast(String.format(MyApplication.getContext().getString(R.string.common_exception_null_params), "fileName"));
            return false;
        }
        // The file name's format picks one of three routes. A format the X5 reader can preview
        // opens FileDisplayActivity, a GIF opens ImageDisplayActivity, and anything else is
        // downloaded right here on the bridge thread.
        if (TbsReaderView.isSupportExt(mActivity, FileUtils.parseFormat(fileName))) {
            //对于X5支持预览的文件格式进行预览
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FileDisplayActivity.start(mActivity, downloadUrl, fileName);
                    }
                });
            }
            // The preview routes return true as soon as the screen is queued, before anything is
            // loaded.
            return true;
        } else if (FileUtils.isGif(fileName)) {
            //对于GIF图片进行预览
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ImageDisplayActivity.start(mActivity, downloadUrl, fileName);
                    }
                });
            }
            return true;
        }
        // DownloadHelper.download returns its result directly, so the bridge thread waits for the
        // whole download. The loading indicator is shown and hidden through UI-thread posts around
        // that wait.
        showLoading();
        boolean isSuccess = DownloadHelper.download(downloadUrl, fileName);
        CommonLogger.d(TAG, "downloadFile: isSuccess=" + isSuccess);
        hideLoading();
        if (!isSuccess) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_file_download));
        } else {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_success_file_download) + ",路径:" + DownloadHelper.getDownloadDir());
        }
        // Only this path reports the real outcome to the page, and the success toast includes the
        // download directory.
        return isSuccess;
    }

    /**
     * Posts to the UI thread because bridge calls arrive on a background thread and cannot touch
     * views.
     */
    private void showLoading() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mActivity != null) {
                        mActivity.showLoading();
                    }
                }
            });
        }
    }

    private void hideLoading() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mActivity != null) {
                        mActivity.hideLoading();
                    }
                }
            });
        }
    }

    /**
     * 选择文件
     */
    @JavascriptInterface
    public boolean selectFiles(final String json) {
        // Uses the same storage permission gate as the other file methods, returning false while
        // the request is pending.
        if (!PermissionManager.hasPermissionGranted(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionManager.requestPermission(mActivity, 106, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            return false;
        }
        SelectFilesParams selectFilesParams = JacksonEngine.fromJson(json, SelectFilesParams.class);
        if (selectFilesParams == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            // Unlike most methods, a bad payload here returns true after the toast.
            return true;
        }
        if (mActivity != null) {
            // The flag chooses the activity's image picker or its general file picker. The
            // selection comes back through the activity, not through this method's return value.
            if (selectFilesParams.isSelectOnlyImage()) {
                mActivity.toSelectImages(selectFilesParams);
            } else {
                mActivity.toSelectFiles(selectFilesParams);
            }
        }
        return true;
    }

    /**
     * 文件Uri转Base64
     */
    @JavascriptInterface
    public String encodeFileToBase64(String json) {
        // The filePath field is parsed as a Uri, which ContentUriUtils reads and encodes. The
        // result is {"code": base64}. The output is "{}" when the payload is bad or when the
        // encoder returns null, because put with null drops the key.
        SelectFilesData.SelectedFile selectedFile = JacksonEngine.fromJson(json, SelectFilesData.SelectedFile.class);
        JSONObject jsonObject = new JSONObject();
        if (selectedFile != null) {
            Uri uri = Uri.parse(selectedFile.getFilePath());
            String base64 = ContentUriUtils.base64EncodeToString(uri);
            try {
                jsonObject.put("code", base64);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
        }
        return jsonObject.toString();
    }

    /**
     * 上传文件，调起系统文件选择器
     */
    @JavascriptInterface
    public boolean uploadFile(String json) {
        if (!PermissionManager.hasPermissionGranted(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionManager.requestPermission(mActivity, 106, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            return false;
        }
        final UploadData uploadData = JacksonEngine.fromJson(json, UploadData.class);
        if (uploadData == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return true;
        }

        // Opens the system document picker for any MIME type, limited to openable files, inside a
        // chooser.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        Intent chooserIntent = Intent.createChooser(intent, "选择一个文件上传");
        if (mActivity != null) {
            // The upload parameters are handed to the activity before the picker starts, so they
            // are in place when the result for request code 100 arrives. Other AppActivity hosts
            // skip this step but still open the picker.
            if (mActivity instanceof WebActivity) {
                ((WebActivity) mActivity).setUploadData(uploadData);
            } else if (mActivity instanceof DebugActivity) {
                ((DebugActivity) mActivity).setUploadData(uploadData);
            } else if (mActivity instanceof MainActivity) {
                ((MainActivity) mActivity).setUploadData(uploadData);
            }
            mActivity.startActivityForResult(chooserIntent, 100);
        }
        return true;
    }

    /**
     * 上传图片
     */
    @JavascriptInterface
    public boolean uploadImage(String json) {
        if (!PermissionManager.hasPermissionGranted(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionManager.requestPermission(mActivity, 106, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            return false;
        }
        final UploadData uploadData = JacksonEngine.fromJson(json, UploadData.class);
        if (uploadData == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return true;
        }
        // A max of zero or below, including a missing field, is rejected with a limit toast and
        // false.
        if (uploadData.getMax() <= 0) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_upload_image_limit));
            return false;
        }
        // Single mode always allows one item. For example, multiple=false with max=9 allows 1, and
        // multiple=true with max=9 allows 9.
        int maxSelectable = uploadData.isMultiple() ? uploadData.getMax() : 1;
        // Capture is enabled, so the camera permission is also needed. If any of the three
        // permissions is missing, only write access and the camera are requested, and the page
        // gets true anyway.
        if (PermissionManager.hasPermissionGranted(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            // Show mode 3 is used when the page asks for camera photos only, otherwise mode 0.
            // Results arrive through the listener, keyed to request code 256.
            MediaPicker.create(mActivity)
                    .enableCapture(true)
                    .setShowMode(uploadData.isOnlyCameraPhoto ? 3 : 0)
                    .setSingleType(false)
                    .setShowOrigin(true)
                    .setMaxCount(maxSelectable)
                    .setOnResultListener(new OnResultListener() {
                        @Override
                        public void onHandleResult(List<Uri> selectedUriList, List<String> selectedPathList) {
                            // An empty or null selection ends here quietly: nothing is uploaded
                            // and the page is not called back.
                            if (selectedPathList != null && !selectedPathList.isEmpty()) {
                                uploadImages(uploadData, selectedPathList);
                            }
                        }
                    })
                    .start(256);
        } else {
            PermissionManager.requestPermission(mActivity, 106, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
        }
        return true;
    }

    /**
     * 上传视频
     */
    @JavascriptInterface
    public boolean uploadVideo(String json) {
        if (!PermissionManager.hasPermissionGranted(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionManager.requestPermission(mActivity, 106, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
            return false;
        }
        final UploadData uploadData = JacksonEngine.fromJson(json, UploadData.class);
        if (uploadData == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return true;
        }
        if (uploadData.getMax() <= 0) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_upload_video_limit));
            return false;
        }
        // Same limit rule as images: multiple with max 3 allows 3 videos, otherwise 1.
        int maxSelectable = uploadData.isMultiple() ? uploadData.getMax() : 1;
        if (PermissionManager.hasPermissionGranted(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)) {
            // Show mode 2 is fixed for video selection, with capture enabled.
            MediaPicker.create(mActivity)
                    .enableCapture(true)
                    .setShowMode(2)
                    .setSingleType(false)
                    .setShowOrigin(true)
                    .setMaxCount(maxSelectable)
                    .setOnResultListener(new OnResultListener() {
                        @Override
                        public void onHandleResult(List<Uri> selectedUriList, List<String> selectedPathList) {
                            if (selectedPathList != null && !selectedPathList.isEmpty()) {
                                uploadVideo(uploadData, selectedPathList);
                            }
                        }
                    })
                    .start(256);
        } else {
            PermissionManager.requestPermission(mActivity, 106, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA});
        }
        return true;
    }

    /**
     * Shows a progress dialog, then uploads every selected path one after another on a short-task
     * pool, without compressing them. Only the first Accessory that uploads successfully is
     * reported, as {"videoInfo": {...}}.
     */
    public void uploadVideo(final UploadData uploadData, final List<String> selectedPathList) {
        final ProgressDialog dialog = new ProgressDialog(mActivity);
        dialog.setMessage("正在上传");
        dialog.show();
        ThreadManager.getInstance().createShortPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Accessory> accessories = new ArrayList<>();
                    String loginDataJson = MMKVHelper.getString("loginResult", null);
                    LoginResult currentLoginData = JacksonEngine.fromJson(loginDataJson, LoginResult.class);
                    // If no login JSON is stored, this throws. The catch below then shows a toast
                    // and dismisses the dialog.
                    String jwtToken = currentLoginData.getJwtToken();
                    ApiService apiService = mActivity.getApiService();
                    for (String imagePath : selectedPathList) {
                        executeUploadImage(accessories, jwtToken, apiService, new File(imagePath), uploadData);
                    }
                    // Files whose signature or post step failed add nothing to the list. If none
                    // succeed, the page is not called back and only the dialog closes.
                    if (accessories.size() > 0) {
                        Accessory accessory = accessories.get(0);
                        String json = JacksonEngine.toJson(accessory);
                        if (mActivity != null) {
                            if (mActivity instanceof WebActivity) {
                                ((WebActivity) mActivity).uploadVideoSuccess("{\"videoInfo\": " + json + "}");
                            } else if (mActivity instanceof MainActivity) {
                                ((MainActivity) mActivity).uploadVideoSuccess("{\"videoInfo\": " + json + "}");
                            }
                        }
                    }
                    // The dialog is dismissed through a UI-thread post on both the success and the
                    // failure path.
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    ToastUtil.toast("视频选择上传异常");
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Compresses the selected images with Luban into the external cache directory, uploads each
     * one, and reports every Accessory that succeeded as a JSON array under imageInfo.
     */
    public void uploadImages(final UploadData uploadData, final List<String> selectedPathList) {
        final ProgressDialog dialog = new ProgressDialog(mActivity);
        dialog.setMessage("正在上传");
        dialog.show();
        ThreadManager.getInstance().createShortPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    List<Accessory> accessories = new ArrayList<>();
                    // The one-file and many-file branches do the same work: compress, read the
                    // token, upload. They differ only in order and in whether they loop over the
                    // files.
                    if (selectedPathList.size() == 1) {
                        String loginDataJson = MMKVHelper.getString("loginResult", null);
                        LoginResult currentLoginData = JacksonEngine.fromJson(loginDataJson, LoginResult.class);
                        String jwtToken = currentLoginData.getJwtToken();
                        ApiService apiService = mActivity.getApiService();
                        // Luban's ignoreBy of 512 leaves files at or under about 512 KB as they
                        // are. A null external cache directory throws, and the catch below handles
                        // it.
                        List<File> files = Luban.with(MyApplication.getContext())
                                .load(selectedPathList)
                                .ignoreBy(512)
                                .setTargetDir(MyApplication.getContext().getExternalCacheDir().getAbsolutePath())
                                .get();
                        executeUploadImage(accessories, jwtToken, apiService, files.get(0), uploadData);
                        // The array holds only the successful uploads. For example, three images
                        // with one failed post give an imageInfo array of two.
                        if (accessories.size() > 0) {
                            String json = JacksonEngine.toJson(accessories);
                            if (mActivity != null) {
                                if (mActivity instanceof WebActivity) {
                                    ((WebActivity) mActivity).uploadImageSuccess("{\"imageInfo\": " + json + "}");
                                } else if (mActivity instanceof MainActivity) {
                                    ((MainActivity) mActivity).uploadImageSuccess("{\"imageInfo\": " + json + "}");
                                }
                            }
                        }
                    } else {
                        List<File> files = Luban.with(MyApplication.getContext())
                                .load(selectedPathList)
                                .ignoreBy(512)
                                .setTargetDir(MyApplication.getContext().getExternalCacheDir().getAbsolutePath())
                                .get();
                        String loginDataJson = MMKVHelper.getString("loginResult", null);
                        LoginResult currentLoginData = JacksonEngine.fromJson(loginDataJson, LoginResult.class);
                        String jwtToken = currentLoginData.getJwtToken();
                        ApiService apiService = mActivity.getApiService();
                        for (File imageFile : files) {
                            executeUploadImage(accessories, jwtToken, apiService, imageFile, uploadData);
                        }
                        if (accessories.size() > 0) {
                            String json = JacksonEngine.toJson(accessories);
                            if (mActivity != null) {
                                if (mActivity instanceof WebActivity) {
                                    ((WebActivity) mActivity).uploadImageSuccess("{\"imageInfo\": " + json + "}");
                                } else if (mActivity instanceof MainActivity) {
                                    ((MainActivity) mActivity).uploadImageSuccess("{\"imageInfo\": " + json + "}");
                                }
                            }
                        }
                    }
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                } catch (Throwable e) {
                    // Any Throwable, including a missing login or a failed compression, shows one
                    // toast and closes the dialog. The page gets no callback.
                    e.printStackTrace();
                    ToastUtil.toast("图片选择上传异常");
                    if (mActivity != null) {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Runs two synchronous network steps and so must stay off the UI thread. First it fetches an
     * upload signature from "/api" plus signatureUrl, using the token and the encoded file name.
     * Then it posts the file with the signed form fields. A failure at either step leaves
     * accessories unchanged, so callers only see a shorter list.
     */
    public void executeUploadImage(List<Accessory> accessories, String jwtToken, ApiService apiService, File imageFile, UploadData uploadData) throws IOException {
        String baseUrl = uploadData.getUploadUrl();
        String signature = uploadData.getSignatureUrl();
        // Encodes with URLEncoder's single-argument form, so spaces become plus signs: "a b.jpg"
        // becomes "a+b.jpg". The same encoded name is sent to the signature request and used as
        // the multipart file name.
        String fileName = URLEncoder.encode(imageFile.getName());
        Call<ApiResult<ResourceSignature>> apiResultCall = apiService.getResSignature("/api" + signature, jwtToken, fileName);
        Response<ApiResult<ResourceSignature>> signatureResponse = apiResultCall.execute();
        // A non-null exception from analyzeResponse means the signature call failed. The method
        // shows a toast and returns without posting.
        ApiException exception = ApiException.analyzeResponse(MyApplication.getContext(), signatureResponse, 19);
        if (exception != null) {
            ToastUtil.toast("接口报错");
            return;
        }
        ApiResult<ResourceSignature> apiResult = signatureResponse.body();
        ResourceSignature resourceSignature = apiResult.data;
        if (resourceSignature == null) {
            ToastUtil.toast("接口返回数据有误");
            return;
        }
        // Initial capacity 7 with load factor 1.0 holds the seven form fields below without a
        // resize.
        Map<String, Object> map = new HashMap<>(7, 1.0f);
        map.put("key", resourceSignature.getKey());
        map.put("policy", resourceSignature.getPolicy());
        map.put("callback", resourceSignature.getCallback());
        map.put("signature", resourceSignature.getSignature());
        map.put("OSSAccessKeyId", resourceSignature.getAccessId());
        map.put("host", resourceSignature.getHost());
        // The status is put as the number 200; postFile turns every value into a string before it
        // adds the form part.
        map.put("success_action_status", 200);
        postFile(baseUrl, map, imageFile, fileName, accessories);
    }

    /**
     * Builds a multipart form with one text part per map entry and an optional file part named
     * "file" whose MIME type comes from the file. It then executes the request synchronously on a
     * client copy with a 20 second read timeout. Only a successful response with non-null data
     * adds an Accessory. Non-2xx responses and IOExceptions show a toast and are not rethrown.
     */
    protected void postFile(String url, Map<String, Object> map, File file, String fileName, List<Accessory> accessories) {
        OkHttpClient mOkHttpClient = RetrofitFactory.getHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (map != null) {
            for (String key : map.keySet()) {
                builder.addFormDataPart(key, String.valueOf(map.get(key)));
            }
        }
        if (file != null) {
            RequestBody fileBody = RequestBody.create(MediaType.parse(com.soldevel.common.util.FileUtils.getMIMEType(file)), file);
            builder.addFormDataPart("file", fileName, fileBody);
        }
        // The request is tagged with the activity, so OkHttp calls can be grouped by that tag.
        Request request = new Request.Builder().url(url).post(builder.build()).tag(mActivity).build();
        try {
            okhttp3.Response response = mOkHttpClient.newBuilder().readTimeout(20 * 1000, TimeUnit.MILLISECONDS).build().newCall(request).execute();
            if (response.isSuccessful()) {
                ApiResult<Accessory> apiResult = JacksonEngine.fromJson(response.body().string(), new TypeReference<ApiResult<Accessory>>() {
                });
                Accessory accessory = apiResult.data;
                if (accessory != null && accessory != null) {
                    accessories.add(accessory);
                }
            } else {
                ToastUtil.toast("图片选择上传异常");
            }
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.toast("图片选择上传异常");
        }
    }

    /**
     * 跳转登录界面
     */
    @JavascriptInterface
    public void openLoginActivity() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Opens the login screen with false, then finishes only the current activity.
                    LoginActivity.start(mActivity, false);
                    mActivity.finish();
                }
            });
        }
    }

    /**
     * 退出登录方法
     */
    @JavascriptInterface
    public boolean logOut() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Opens the login screen with true, then asks MyApplication to finish all
                    // activities.
                    LoginActivity.start(mActivity, true);
                    MyApplication.finishAllActivity();
                }
            });
        }
        return true;
    }

    /**
     * 招商银行支付
     */
    @JavascriptInterface
    public boolean CMBPay(String json) {
        CMBPay cmbPay = JacksonEngine.fromJson(json, CMBPay.class);
        if (cmbPay == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            // A bad payload returns true here after the toast.
            return true;
        }
        String info = cmbPay.info;
        // Only WebActivity handles payment. It receives the info string with a fixed app deep
        // link, a fallback web endpoint and the "pay" tag. On other hosts the call does nothing.
        if (mActivity instanceof WebActivity) {
            ((WebActivity) mActivity).cmbPay(info, "cmbmobilebank://CMBLS/FunctionJump?action=gofuncid&funcid=200013&serverid=CMBEUserPay&requesttype=post&cmb_app_trans_parms_start=here",
                    "https://netpay.cmbchina.com/netpayment/BaseHttp.dll?H5PayJsonSDK", "pay");
        }
        return true;
    }

    /**
     * 切换到首页
     */
    @JavascriptInterface
    public boolean goHome() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // MainActivity.start runs on the UI thread; the current activity is not
                    // finished.
                    MainActivity.start(mActivity);
                }
            });
        }
        return true;
    }

    /**
     * 打开新页面
     */
    @JavascriptInterface
    public boolean openPage(String json) {
        CommonLogger.d(TAG, "openPage: json=" + json);
        final PageData pageData = JacksonEngine.fromJson(json, PageData.class);
        if (pageData == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }
        final String url = pageData.getUrl();
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(String.format(MyApplication.getContext().getString(R.string.common_exception_null_params), "url"));
            return false;
        }
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A URL containing the account list path is replaced as a whole. The new URL
                    // is a fixed base prefix, the first 31 characters of the literal, plus that
                    // path with isSupportDH=1. Any host or query the page sent is dropped.
                    String tempUrl = url;
                    if (tempUrl.contains("/manage/pages/accountList/index")) {
                        //补充URL
                        tempUrl = "https://portal-web-demo.example/api/".substring(0, 31) + "/manage/pages/accountList/index?isSupportDH=1";
                    }
                    // The same activity-start call is used whether or not the URL was rewritten.
                    WebActivity.start(mActivity, tempUrl, false);
                }
            });
        }
        return true;
    }

    @JavascriptInterface
    public boolean openPayPage(String json) {
        // Same flow as openPage without the URL rewrite; the log line reuses the openPage label.
        CommonLogger.d(TAG, "openPage: json=" + json);
        final PageData pageData = JacksonEngine.fromJson(json, PageData.class);
        if (pageData == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }
        final String url = pageData.getUrl();
        if (TextUtils.isEmpty(url)) {
            ToastUtil.toast(String.format(MyApplication.getContext().getString(R.string.common_exception_null_params), "url"));
            return false;
        }
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WebActivity.start(mActivity, url, false);
                }
            });
        }
        return true;
    }

    /**
     * 获取应用版本号
     */
    @JavascriptInterface
    public String getVersion() {
        // Returns an empty string, not "{}", when there is no activity.
        if (mActivity == null) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        int versionCode;
        String versionName;
        try {
            versionCode = Utils.getVersionCode(mActivity);
            versionName = Utils.getVersionName(mActivity);
            jsonObject.put("platform", "Android");
            // Both keys get the same value as a string. Version code 123, for example, appears as
            // "123" under versionCode and versionCodeInt.
            jsonObject.put("versionCode", String.valueOf(versionCode));
            jsonObject.put("versionCodeInt", String.valueOf(versionCode));
            jsonObject.put("versionName", versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取应用版本号
     */
    @JavascriptInterface
    public String getVersionCode() {
        if (mActivity == null) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        int versionCode;
        try {
            versionCode = Utils.getVersionCode(mActivity);
            jsonObject.put("versionCode", String.valueOf(versionCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 是否品牌应用
     */
    @JavascriptInterface
    public String isBrandApp() {
        if (mActivity == null) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        boolean isBrand = false;
        try {
            // Looks up a boolean resource named is_brand by name. If it is missing, getIdentifier
            // gives 0, getBoolean throws, the catch logs it, and isBrand stays false.
            int id = mActivity.getResources().getIdentifier("is_brand", "bool", mActivity.getPackageName());
            isBrand = mActivity.getResources().getBoolean(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("isBrand", isBrand);
            // The tenant id is a fixed string that is sent whatever the brand flag is.
            jsonObject.put("tenantId", "3456021");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 获取插件版本号
     */
    @JavascriptInterface
    public String getPluginVersion() {
        if (mActivity == null) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        // Fixed values that do not depend on the installed app version.
        int versionCode = 100;
        String versionName = "1.0.0";
        try {
            jsonObject.put("platform", "Android");
            jsonObject.put("versionCode", String.valueOf(versionCode));
            jsonObject.put("versionName", versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 拨打电话
     */
    @JavascriptInterface
    public boolean call(final String json) {
        final PhoneInfo phoneInfo = JacksonEngine.fromJson(json, PhoneInfo.class);
        if (phoneInfo == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }
        final String phone = phoneInfo.getPhone();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.toast(String.format(MyApplication.getContext().getString(R.string.common_exception_null_params), "phone"));
            return false;
        }
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The permission is checked on the UI thread. Without it, code 105 is
                    // requested and no call is placed, so the page has to call again once it is
                    // granted.
                    if (PermissionManager.hasPermissionGranted(mActivity, Manifest.permission.CALL_PHONE)) {
                        // ACTION_CALL places the call directly instead of opening the dialer.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                        mActivity.startActivity(intent);
                    } else {
                        PermissionManager.requestPermission(mActivity, 105, new String[]{Manifest.permission.CALL_PHONE});
                    }
                }
            });
        }
        return true;
    }

    /**
     * 返回上一页面
     */
    @JavascriptInterface
    public boolean goBack(final String json) {
        CommonLogger.d(TAG, "goBack: json=" + json);
        final GoBack goBack = JacksonEngine.fromJson(json, GoBack.class);
        if (goBack == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }
        CommonLogger.d(TAG, "goBack: " + goBack.toString());
        // A hierarchy of 1 or less, including a missing field read as 0, finishes only this
        // activity. Larger values are handed to MyApplication.finishActivity, for example 3.
        if (goBack.getHierarchy() <= 1) {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The static refresh fields are written only when the page asks for a
                        // refresh. Otherwise any values set by an earlier goBack stay as they
                        // were.
                        if (goBack.isIsRefresh()) {
                            isRefresh = true;
                            pageName = goBack.getPageName();
                        }
                        mActivity.finish();
                    }
                });
            }
        } else {
            if (mActivity != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (goBack.isIsRefresh()) {
                            isRefresh = true;
                            pageName = goBack.getPageName();
                        }
                        MyApplication.finishActivity(goBack.getHierarchy());
                    }
                });
            }
        }
        return true;
    }

    /**
     * 打开邮箱
     */
    @JavascriptInterface
    public boolean openEmail(String json) {
        EmailInfo emailInfo = JacksonEngine.fromJson(json, EmailInfo.class);
        if (emailInfo == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }
        String email = emailInfo.getEmail();
        if (TextUtils.isEmpty(email)) {
            ToastUtil.toast(String.format(MyApplication.getContext().getString(R.string.common_exception_null_params), "email"));
            return false;
        }
        // Returns false without an activity, unlike most methods, which still return true.
        if (mActivity == null) {
            return false;
        }

        // ACTION_SENDTO with a mailto: Uri limits the chooser to apps that handle email. The
        // subject and body start empty.
        Uri uri = Uri.parse("mailto:" + email);
        final Intent emailIntent = new Intent(Intent.ACTION_SENDTO, uri);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, email);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        emailIntent.putExtra(Intent.EXTRA_TEXT, "");
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mActivity.startActivity(Intent.createChooser(emailIntent, "选择邮箱"));
                }
            });
        }
        return true;
    }

    /**
     * 获取组织机构信息
     */
    @JavascriptInterface
    public String getOrganization() {
        // Returns the stored organization JSON as it is, which can be null if none was saved. A
        // logged-out state returns "{}".
        String organizationData = MMKVHelper.getString("organizationResult", null);
        String loginDataJson = MMKVHelper.getString("loginResult", null);
        LoginResult currentLoginData = JacksonEngine.fromJson(loginDataJson, LoginResult.class);
        if (currentLoginData == null || !currentLoginData.isLogin()) {
            return "{}";
        }
        return organizationData;
    }

    /**
     * 获取角色权限信息
     */
    @JavascriptInterface
    public String getRolePermissions() {
        // Returns the stored value with no login check, so it can be null.
        String rolePermissionsData = MMKVHelper.getString("rolePermissions", null);
        return rolePermissionsData;
    }

    /**
     * 拷贝字符串到剪贴板
     */
    @JavascriptInterface
    public boolean copyText(String json) {
        final CopyText copyText = JacksonEngine.fromJson(json, CopyText.class);
        if (copyText == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }
        final String text = copyText.getText();
        if (TextUtils.isEmpty(text)) {
            ToastUtil.toast(String.format(MyApplication.getContext().getResources().getString(R.string.common_exception_null_params), "text"));
            return false;
        }
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The clipboard has to be reached from the UI thread. The text is stored as a
                    // plain-text clip with the label "Copy Text".
                    ClipboardManager clipboard = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copy Text", text);
                    clipboard.setPrimaryClip(clip);
                }
            });
        }
        return true;
    }

    /**
     * 检查APP是否更新
     */
    @JavascriptInterface
    public boolean checkUpgrade() {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only WebActivity and MainActivity run the upgrade check; other hosts do
                    // nothing.
                    if (mActivity instanceof WebActivity) {
                        ((WebActivity) mActivity).checkUpgrade();
                    } else if (mActivity instanceof MainActivity) {
                        ((MainActivity) mActivity).checkUpgrade();
                    }
                }
            });
        }
        return true;
    }

    @JavascriptInterface
    public boolean scanCode() {
        // Starts the scanner with request code 79 when the camera permission is granted, otherwise
        // requests it with code 101. The page gets true either way, so the return value does not
        // show whether the scanner opened.
        if (PermissionManager.hasPermissionGranted(mActivity, Manifest.permission.CAMERA)) {
            ScannerActivity.start(mActivity, 79);
        } else {
            PermissionManager.requestPermission(mActivity, 101, new String[]{Manifest.permission.CAMERA});
        }
        return true;
    }

    @JavascriptInterface
    public boolean requestCameraPermission() {
        // True only when the permission is already granted. False means a request has just
        // started, and its result arrives later through the activity.
        if (PermissionManager.hasPermissionGranted(mActivity, Manifest.permission.CAMERA)) {
            return true;
        } else {
            PermissionManager.requestPermission(mActivity, 101, new String[]{Manifest.permission.CAMERA});
            return false;
        }
    }

    @JavascriptInterface
    public String showCamera(String json) {
        // Returns null when the camera permission is missing, when the host does not implement
        // OnCameraListener, or when the payload is bad.
        if (!PermissionManager.hasPermissionGranted(mActivity, Manifest.permission.CAMERA)) {
            PermissionManager.requestPermission(mActivity, 101, new String[]{Manifest.permission.CAMERA});
            return null;
        }
        CameraLayout cameraLayout;
        if (mActivity instanceof OnCameraListener) {
            cameraLayout = JacksonEngine.fromJson(json, CameraLayout.class);
            if (cameraLayout == null) {
                //缺少必要参数
                ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
                return null;
            }
            int top = cameraLayout.getMarginTop();
            int screenHeight = Utils.getScreenHeight(mActivity);
            int screenWidth = Utils.getScreenWidth(mActivity);
            int statusBarHeight = Utils.getStatusBarHeight(mActivity);
            int navigationBarHeight = Utils.getNavigationBarHeight(mActivity);//获的虚拟按钮栏的高度
            // The content height is the screen height minus the status and navigation bars. For
            // example, 2340 minus 80 minus 130 gives 2130, which is passed with the screen width
            // to calcCameraHeight.
            int contentHeight = screenHeight - statusBarHeight - navigationBarHeight; //获取的内容高度

            int cameraHeight = ViewFinderView1.calcCameraHeight(MyApplication.getContext(), screenWidth, contentHeight);

            ((OnCameraListener) mActivity).showCamera(top, cameraLayout.getType(), cameraLayout.isManual());
            // The camera is shown at the page's top margin as given. The page gets back only the
            // computed height, as {"cameraHeight": N}.
            return "{\"cameraHeight\": " + cameraHeight + "}";
        }
        return null;
    }

    @JavascriptInterface
    public boolean hideCamera() {
        if (mActivity instanceof OnCameraListener) {
            ((OnCameraListener) mActivity).hideCamera();
        }
        return true;
    }

    @JavascriptInterface
    public boolean saveVoiceSetting(String json) {
        VoiceSetting voiceSetting = JacksonEngine.fromJson(json, VoiceSetting.class);
        if (voiceSetting == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }
        // The type number, written as a decimal string, is the storage key. For example, type 101
        // with value 5 stores 5 under "101". Each entry in typeList gets the same value under its
        // own key.
        MMKVHelper.putInt(voiceSetting.getType() + "", voiceSetting.getValue());
        if (voiceSetting.getTypeList() != null) {
            for (Integer value : voiceSetting.getTypeList()) {
                MMKVHelper.putInt(value + "", voiceSetting.getValue());
            }
        }
        return true;
    }

    @JavascriptInterface
    public String getVoiceSetting() {
        // Reads only six fixed keys, each defaulting to 0. A value saved under any other type
        // number is stored but not reported here.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("100", MMKVHelper.getInt(100 + "", 0));
            jsonObject.put("101", MMKVHelper.getInt(101 + "", 0));
            jsonObject.put("102", MMKVHelper.getInt(102 + "", 0));
            jsonObject.put("103", MMKVHelper.getInt(103 + "", 0));
            jsonObject.put("104", MMKVHelper.getInt(104 + "", 0));
            jsonObject.put("1000", MMKVHelper.getInt(1000 + "", 0));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @JavascriptInterface
    public boolean setVideoNetwork(String json) {
        VideoNetwork videoNetwork = JacksonEngine.fromJson(json, VideoNetwork.class);
        if (videoNetwork != null) {
            // Stored under video_network; getVideoNetwork reads it back with a default of 0.
            MMKVHelper.putInt("video_network", videoNetwork.getType());
            return true;
        }
        ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
        return false;
    }

    @JavascriptInterface
    public String getVideoNetwork() {
        int type = MMKVHelper.getInt("video_network", 0);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @JavascriptInterface
    public String getNetwork() {
        boolean isWifi = false;
        try {
            // isWifi is true only when the active network is connected and is Wi-Fi. Any
            // exception, including a missing activity, leaves it false.
            ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetInfo != null && activeNetInfo.isConnected()) {
                    if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        isWifi = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isWifi", isWifi);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @JavascriptInterface
    public boolean bluetoothPrint(final String json) {
        // The payload is parsed before anything is posted, so a bad payload returns false at once.
        final CustomerOrderReceipts customerOrderReceipts = JacksonEngine.fromJson(json, CustomerOrderReceipts.class);
        if (customerOrderReceipts == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Every precondition that fails shows the printer prompt and stops. The checks
                    // are: an adapter exists, it is enabled, a device was saved by
                    // BluetoothConnectActivity, and the remote device can be resolved.
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter == null) {
                        showPrintDialog();
                        return;
                    }
                    if (!adapter.isEnabled()) {
                        showPrintDialog();
                        return;
                    }
                    if (BluetoothConnectActivity.mBluetoothDeviceVo == null || BluetoothConnectActivity.mBluetoothDeviceVo.getDevice() == null) {
                        showPrintDialog();
                        return;
                    }
                    BluetoothDevice bluetoothDevice = adapter.getRemoteDevice(BluetoothConnectActivity.mBluetoothDeviceVo.getDevice().getAddress());
                    if (bluetoothDevice == null) {
                        showPrintDialog();
                        return;
                    }
                    int orderSize = 0;
                    int jsonLength = json.length();
                    List<CustomerOrderReceipts.OrderDetail> orderDetails = customerOrderReceipts.getOrderDetails();
                    if (orderDetails != null) {
                        orderSize = orderDetails.size();
                    }
                    // Small jobs use 300, larger ones 1000. Under 45 order lines and a JSON under
                    // 3000 characters counts as small: 10 lines and 1200 characters give 300,
                    // while 50 lines give 1000.
                    int timeOut = 1000;
                    if (orderSize < 45 && jsonLength < 3000) {
                        timeOut = 300;
                    }
                    // The listener runs on an io thread after the socket is connected and the
                    // settings request has finished.
                    toConnectSocket(timeOut, bluetoothDevice, mActivity, new OnPrintListener() {
                        @Override
                        public void onPrintSuccess(PrintSettingResult data) {
                            //获取页脚
                            List<PrintSetting> printSettings = null;
                            // The settings value is itself a JSON list of PrintSetting used as the
                            // receipt footer. An empty value leaves the footer null.
                            if (data != null && !TextUtils.isEmpty(data.getValue())) {
                                printSettings = JacksonEngine.fromJson(data.getValue(), new TypeReference<List<PrintSetting>>() {
                                });
                            }
                            customerOrderReceipts.setFooter(printSettings);
                            PrintHelper.printCustomerOrderTicket58(customerOrderReceipts, outputStream, this);
                            // The socket is closed after printing and after an error, so the next
                            // job opens a new connection.
                            closePrintSocket();
                        }

                        @Override
                        public void onPrintError() {
                            showPrintDialog();
                            closePrintSocket();
                        }
                    });
                }
            });
        }
        return true;
    }

    public void closePrintSocket() {
        closeSocket();
    }

    /**
     * Callback for toConnectSocket. onPrintSuccess is called when an output stream is open and
     * always gets a non-null settings object; onPrintError is called when there is no stream.
     */
    public interface OnPrintListener {
        void onPrintSuccess(PrintSettingResult data);

        void onPrintError();
    }

    /**
     * A single connection shared by all print methods. Each new connection first closes the
     * previous one, and the listeners write through outputStream.
     */
    public BluetoothSocket socket = null;
    public OutputStream outputStream = null;
    /**
     * timer and isOverTime drive the timeout toast in connectSocket; isOverTime is true only while
     * a connect attempt is blocking.
     */
    private Timer timer;
    boolean isOverTime = false;

    @JavascriptInterface
    public void openBluetoothSetting() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BluetoothConnectActivity.start(mActivity);
            }
        });
    }

    @JavascriptInterface
    public void naviation(String json) {
        final LocationParams params = JacksonEngine.fromJson(json, LocationParams.class);
        if (params == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return;
        }
        // Opens LocationListDialog with the parsed coordinates on the UI thread; nothing is
        // returned to the page.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new LocationListDialog(mActivity, params)
                        .showDialog();
            }
        });

    }

    @JavascriptInterface
    public boolean printSaleOrder(final String json) {
        // Same connection checks and timeout choice as bluetoothPrint, but for a sale order
        // printed with the 58 mm sale order layout.
        final SaleOrderReceipts saleOrderReceipts = JacksonEngine.fromJson(json, SaleOrderReceipts.class);
        if (saleOrderReceipts == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter == null) {
                        showPrintDialog();
                        return;
                    }
                    if (!adapter.isEnabled()) {
                        showPrintDialog();
                        return;
                    }
                    if (BluetoothConnectActivity.mBluetoothDeviceVo == null || BluetoothConnectActivity.mBluetoothDeviceVo.getDevice() == null) {
                        showPrintDialog();
                        return;
                    }
                    BluetoothDevice bluetoothDevice = adapter.getRemoteDevice(BluetoothConnectActivity.mBluetoothDeviceVo.getDevice().getAddress());
                    if (bluetoothDevice == null) {
                        showPrintDialog();
                        return;
                    }
                    int orderSize = 0;
                    int jsonLength = json.length();
                    List<SaleOrderReceipts.OrderDetail> orderDetails = saleOrderReceipts.getOrderDetails();
                    if (orderDetails != null) {
                        orderSize = orderDetails.size();
                    }
                    int timeOut = 1000;
                    if (orderSize < 45 && jsonLength < 3000) {
                        timeOut = 300;
                    }
                    toConnectSocket(timeOut, bluetoothDevice, mActivity, new OnPrintListener() {
                        @Override
                        public void onPrintSuccess(PrintSettingResult data) {
                            //获取页脚
                            List<PrintSetting> printSettings = null;
                            if (data != null && !TextUtils.isEmpty(data.getValue())) {
                                printSettings = JacksonEngine.fromJson(data.getValue(), new TypeReference<List<PrintSetting>>() {
                                });
                            }
                            saleOrderReceipts.setFooter(printSettings);
                            PrintHelper.printSaleOrderTicket58(saleOrderReceipts, outputStream, this);

                        }

                        @Override
                        public void onPrintError() {
                            showPrintDialog();
                        }
                    });
                }
            });
        }
        return true;
    }

    @JavascriptInterface
    public boolean printTicket(final String json) {
        final OrderPrintVo orderPrintVo = JacksonEngine.fromJson(json, OrderPrintVo.class);
        if (orderPrintVo == null) {
            ToastUtil.toast(MyApplication.getContext().getString(R.string.common_exception_error_params));
            return false;
        }
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                    if (adapter == null) {
                        showPrintDialog();
                        return;
                    }
                    if (!adapter.isEnabled()) {
                        showPrintDialog();
                        return;
                    }
                    if (BluetoothConnectActivity.mBluetoothDeviceVo == null || BluetoothConnectActivity.mBluetoothDeviceVo.getDevice() == null) {
                        showPrintDialog();
                        return;
                    }
                    BluetoothDevice bluetoothDevice = adapter.getRemoteDevice(BluetoothConnectActivity.mBluetoothDeviceVo.getDevice().getAddress());
                    if (bluetoothDevice == null) {
                        showPrintDialog();
                        return;
                    }
                    // Row size here counts the entries of the order's middle list instead of order
                    // details; the 45 rows and 3000 characters thresholds are the same.
                    int raceDetailSize = 0;
                    int jsonLength = json.length();
                    List<OrderPrintVo.TableType> raceDetails = orderPrintVo.getMiddleList();
                    if (raceDetails != null) {
                        raceDetailSize = raceDetails.size();
                    }
                    int timeOut = 1000;
                    if (raceDetailSize < 45 && jsonLength < 3000) {
                        timeOut = 300;
                    }
                    toConnectSocket(timeOut, bluetoothDevice, mActivity, new OnPrintListener() {
                        @Override
                        public void onPrintSuccess(PrintSettingResult data) {
                            // The paper size defaults to 58 mm. It switches to 80 mm only when
                            // pageSize equals the PAGE_SIZE_80 enum name ignoring case, so
                            // "page_size_80" gives 80, while null or "80" give 58.
                            String printPaperSizeStr = orderPrintVo.getPageSize();
                            OrderPrintTemplate.PrintPaperSize printPaperSize = OrderPrintTemplate.PrintPaperSize.PAGE_SIZE_58;
                            if (OrderPrintPageSize.PAGE_SIZE_80.name().equalsIgnoreCase(printPaperSizeStr)) {
                                printPaperSize = OrderPrintTemplate.PrintPaperSize.PAGE_SIZE_80;
                            }
                            OrderPrintTemplate orderPrintTemplate = new OrderPrintTemplate(orderPrintVo, printPaperSize);
                            try {
                                // The template bytes are written and flushed in one go. A write
                                // error is only logged, and the page has already received true.
                                outputStream.write(orderPrintTemplate.getPrintBytes());
                                outputStream.flush();
                            } catch (IOException e) {
                                e.printStackTrace();
                                CommonLogger.d(TAG, "toPrintOrder  toPrint: 打印异常---");
                            }
                        }

                        @Override
                        public void onPrintError() {
                            showPrintDialog();
                        }
                    });
                }
            });
        }
        return true;
    }

    private void showPrintDialog() {
        // The prompt explains what is needed to print. Its positive button opens
        // BluetoothConnectActivity so the user can pick a printer; the negative button just closes
        // it.
        new PrintTipsDialog.Builder(mActivity)
                .setTitle(mActivity.getString(R.string.common_text_tips))
                .setMessage(mActivity.getString(R.string.print_attention_text))
                .setCancelableType(3)
                .setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
                    @Override
                    public void onPositive() {
                        BluetoothConnectActivity.start(mActivity);
                    }

                    @Override
                    public void onNegative() {

                    }
                })
                .build()
                .show();
    }

    /**
     * Searches all transport types for up to 10000 ms. When a found device's address matches the
     * given Bluetooth device, it stops the search and sends the template as ESC print data. The
     * connection is closed when the print result is 0.
     */
    private void printByDorvinix(final BluetoothDevice bluetoothDevice, final OrderPrintTemplate orderPrintTemplate) {
        DorvinixPrint.searchDevices(mActivity, 10000, TransType.TRANS_ALL, new SearchCallback() {
            @Override
            public void startDevices() {

            }

            @Override
            public void findDevices(DeviceInfo deviceInfo) {
                CommonLogger.i(TAG, deviceInfo.getDid());
                if (bluetoothDevice.getAddress().equals(deviceInfo.getAddress())) {
                    CommonLogger.i(TAG, "======== 停止搜索");
                    DorvinixPrint.stopSearch(true);
                    PrintParameters printParameters = PrintParameters.createEscPrint(orderPrintTemplate.getPrintBytes());
                    DorvinixPrint.sendToData(mActivity, deviceInfo, printParameters, new PrintCallback() {
                        @Override
                        public void printResult(int results, String state,
                                                final String backState) {
                            CommonLogger.i(TAG, "state=" + results + " = " + backState);
                            if (results == 0) {
                                DorvinixPrint.closeConnect();
                            }
                        }

                        @Override
                        public void onReceiveData(int transType, byte[] data) {

                        }

                    });
                }
            }

            @Override
            public void stopDevices(List<DeviceInfo> list) {

            }
        });
    }

    @JavascriptInterface
    public String canIUseMethod(String json) {
        CanIUseParams canIUseParams = JacksonEngine.fromJson(json, CanIUseParams.class);
        boolean isCanIUse = false;
        if (canIUseParams != null) {
            if (!TextUtils.isEmpty(canIUseParams.getMethodName())) {
                String methodName = canIUseParams.getMethodName();
                try {
                    // getMethods lists every public method, including those inherited from Object
                    // and native-only methods such as uploadImages. A name matches whether or not
                    // the method is a bridge method, and overloads count once.
                    Method[] methods = this.getClass().getMethods();
                    for (Method method : methods) {
                        if (methodName.equals(method.getName())) {
                            isCanIUse = true;
                            break;
                        }
                    }
                } catch (Exception e) {

                }
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("canIUse", isCanIUse);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @JavascriptInterface
    public String checkPermission(String json) {
        CheckPermissionParams checkPermissionParams = JacksonEngine.fromJson(json, CheckPermissionParams.class);
        boolean isGranted = false;
        if (checkPermissionParams != null) {
            // Only LOCATION and NOTIFICATION are recognized; any other name reports isGranted
            // false.
            isGranted = checkPermission(mActivity, checkPermissionParams.getPermissionName());
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isGranted", isGranted);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @JavascriptInterface
    public void acquireLocation() {
        // Location is read only after PermissionCheckUtils reports the location permissions
        // granted. A denial is ignored, and the page gets no reply from this method.
        LocationUtils locationUtils = new LocationUtils();
        PermissionCheckListener permissionCheckListener = new PermissionCheckListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                locationUtils.getLocation(mActivity);
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {

            }
        };
        PermissionCheckUtils.checkLocationPermissions(mActivity, permissionCheckListener);
    }

    private boolean checkPermission(AppActivity activity, String permissionName) {
        boolean isGranted = false;
        switch (permissionName) {
            case LOCATION:
                // LOCATION asks about the coarse and fine location permissions together.
                isGranted = PermissionManager.hasPermissionGranted(activity, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
                break;
            case NOTIFICATION:
                isGranted = NotificationUtils.areNotificationsEnabled(mActivity);
                break;
            default:
                break;
        }
        return isGranted;
    }

    @JavascriptInterface
    public boolean requestPermission(String json) {
        RequestPermissionParams requestPermissionParams = JacksonEngine.fromJson(json, RequestPermissionParams.class);
        if (requestPermissionParams != null) {
            String permissionName = requestPermissionParams.getPermissionName();
            switch (permissionName) {
                case LOCATION:
                    // The request code is mapped to the permission name before asking, so the
                    // activity can link the system result back to the name the page used. Location
                    // uses 103 and notifications 126.
                    mActivity.setPermissionRequestCodeMap(103, permissionName);
                    PermissionManager.requestPermission(mActivity, 103, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION});
                    break;
                case NOTIFICATION:
                    mActivity.setPermissionRequestCodeMap(126, permissionName);
                    NotificationUtils.requestNotificationPermission(mActivity);
                    break;
                default:
                    break;
            }
        }
        // Always true; the grant result arrives later through the activity.
        return true;
    }

    @JavascriptInterface
    public String checkSetting(String json) {
        CheckSettingParams checkSettingParams = JacksonEngine.fromJson(json, CheckSettingParams.class);
        boolean isOpened = false;
        if (checkSettingParams != null) {
            String settingName = checkSettingParams.getSettingName();
            // Only LOCATION is recognized, and it checks whether the device's location service is
            // on. Other names report isOpened false.
            switch (settingName) {
                case LOCATION:
                    isOpened = AndroidUtil.isLocationEnable(mActivity);
                    break;
                default:
                    break;
            }
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("isOpened", isOpened);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @JavascriptInterface
    public boolean openSettingPage(String json) {
        OpenSettingParams openSettingParams = JacksonEngine.fromJson(json, OpenSettingParams.class);
        if (openSettingParams != null) {
            String settingName = openSettingParams.getSettingName();
            // Each settings screen is opened for a result under its own request code: 10003 for
            // the location service and 10004 for the app details page. The code is recorded on the
            // activity first.
            switch (settingName) {
                case LOCATION_SERVICE:
                    mActivity.setOpenSettingRequestCodeMap(10003, settingName);
                    AndroidUtil.toLocationSetting(mActivity, 10003);
                    break;
                case LOCATION_PERMISSION:
                    mActivity.setOpenSettingRequestCodeMap(10004, settingName);
                    AndroidUtil.toApplicationDetail(mActivity, 10004);
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    @JavascriptInterface
    public boolean jumpAppPermissions(String json) {
        // The JSON argument is ignored; this always opens the system permission settings for the
        // app.
        SystemPermissionUtil.goToSetting(mActivity);
        return true;
    }

    /**
     * 刷新当前页面
     */
    @JavascriptInterface
    public String refreshPage(final String json) {
        // Returns the input unchanged; no page is reloaded here.
        return json;
    }

    /**
     * 获取应用当前类型
     */
    @JavascriptInterface
    public String appType() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "Android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @JavascriptInterface
    public String getProtocol() {
        JSONObject jsonObject = new JSONObject();
        // Fixed policy and service page addresses, returned as they are.
        String privacy = "https://accounts.example/FE/pages/product/policy/index?tenantId=3456021&orgId=3456021&hiddenTitle=1";
        String service = "https://accounts.example/FE/pages/product/service/index?tenantId=3456021&orgId=3456021&hiddenTitle=1";
        try {
            jsonObject.put("privacy", privacy);
            jsonObject.put("service", service);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * 连接蓝牙打印机并获取打印设置
     */
    public void toConnectSocket(int timeOut, BluetoothDevice bluetoothDevice, BaseActivity activity, OnPrintListener listener) {
        CommonLogger.d(TAG, "toConnectSocket: timeOut=" + timeOut);
        // The connect and the settings request run on an io thread. Results are also observed on
        // io, so listener callbacks never run on the UI thread. bindAutoDispose ties the
        // subscription to the activity's lifecycle.
        Observable.create(new ObservableOnSubscribe<PrintSettingResult>() {
                    @Override
                    public void subscribe(ObservableEmitter<PrintSettingResult> emitter) throws Exception {
                        PrintSettingResult printSettingResult = getPrintSettingResult(bluetoothDevice);
                        if (printSettingResult == null) {
                            // A null settings result is replaced with an empty object because
                            // RxJava cannot emit null. Callers can rely on a non-null argument in
                            // onPrintSuccess.
                            printSettingResult = new PrintSettingResult();
                        }
                        emitter.onNext(printSettingResult);
                        emitter.onComplete();
                    }

                }).subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .as(activity.bindAutoDispose())
                .subscribe(new Consumer<PrintSettingResult>() {
                    @Override
                    public void accept(PrintSettingResult printSettingResult) throws Exception {
                        // Success is judged only by whether an output stream was opened. An
                        // exception thrown inside the listener is passed to the error consumer
                        // below by RxJava's lambda observer.
                        boolean ret = (outputStream != null);
                        if (ret) {
                            if (listener != null) {
                                listener.onPrintSuccess(printSettingResult);
                            }
                        } else {
                            if (listener != null) {
                                listener.onPrintError();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        CommonLogger.d(TAG, "subscribe: error");
                        if (mActivity != null) {
                            mActivity.hideLoading();
                        }
                        // A connect failure, including a failed insecure retry, ends here: the
                        // loading indicator hides and a toast shows the exception message.
                        ToastUtil.toast("打印失败" + e.getMessage());
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        CommonLogger.d(TAG, "subscribe: 打印成功:" + timeOut);
                        if (mActivity != null) {
                            mActivity.hideLoading();
                        }
                        // Runs on completion after onNext returns, so the success toast follows
                        // the listener whether it printed or reported an error.
                        ToastUtil.toast("打印成功");
                    }
                }, new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        // Called when the subscription starts, before the io work begins, so the
                        // loading indicator appears right away.
                        if (mActivity != null) {
                            mActivity.showLoading();
                        }
                    }
                });
    }

    /**
     * Connects first, then fetches the print settings. If the settings call fails, the socket
     * stays open and printing goes ahead without a footer.
     */
    private PrintSettingResult getPrintSettingResult(BluetoothDevice bluetoothDevice) throws Exception {
        // Any earlier connection is closed first, so only one socket is ever live.
        closePrintSocket();
        // The first attempt uses a secure RFCOMM socket for the fixed service UUID.
        socket = bluetoothDevice.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        try {
            connectSocket();
        } catch (Exception e) {
            e.printStackTrace();
            // After a failed secure attempt, the socket is closed and the method waits 3 seconds
            // before trying an insecure socket for the same UUID. A second failure propagates to
            // the error consumer.
            closePrintSocket();
            try {
                Thread.sleep(3000);
            } catch (InterruptedException ex) {
                throw new RuntimeException(ex);
            }
            socket = bluetoothDevice.createInsecureRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
            connectSocket();
        }
        // The stream is stored before the network call, so onPrintSuccess can write even when the
        // settings come back null.
        outputStream = socket.getOutputStream();
        ApiService apiService = mActivity.getApiService();
        PrintSettingResult printSettingResult = null;
        if (apiService != null) {
            String loginDataJson = MMKVHelper.getString("loginResult", null);
            LoginResult currentLoginData = JacksonEngine.fromJson(loginDataJson, LoginResult.class);
            String jwtToken = null;
            if (currentLoginData != null) {
                jwtToken = currentLoginData.getJwtToken();
            }
            // Without a stored token, or without an API service, no request is made and the result
            // stays null.
            if (!TextUtils.isEmpty(jwtToken)) {
                Call<ApiResult<PrintSettingResult>> apiResultCall = apiService.getPrintSettings(jwtToken);
                Response<ApiResult<PrintSettingResult>> response = apiResultCall.execute();
                // A non-null exception from analyzeResponse means the settings call failed; the
                // user gets a footer tip and the result stays null.
                ApiException exception = ApiException.analyzeResponse(MyApplication.getContext(), response, 17);
                if (exception != null) {
                    ToastUtil.toast(MyApplication.getContext().getString(R.string.tips_print_footer));
                } else {
                    printSettingResult = response.body().data;
                }
            }
        }
        return printSettingResult;
    }

    private void connectSocket() throws Exception {
        // An already connected socket is left as it is.
        if (!socket.isConnected()) {
            // Only one timeout timer exists at a time: any earlier one is cancelled before the new
            // one is scheduled.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            isOverTime = true;
            // After 15 seconds the task shows a timeout toast, but only if connect is still
            // blocking. The finally block below clears the flag on success and on failure, so a
            // later firing stays silent.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    CommonLogger.d(TAG, "subscribe: timer");
                    if (isOverTime) {
                        ToastUtil.toast("蓝牙连接超时");
                    }
                }
            }, 15 * 1000);
            try {
                socket.connect();
            } finally {
                isOverTime = false;
            }
            CommonLogger.d(TAG, "subscribe: connected");
        }
    }

    /**
     * Closes the stream and then the socket, each in its own try block, so a failure closing the
     * stream still lets the socket close. The socket is closed only if it reports being connected.
     */
    private void closeSocket() {
        try {
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (socket != null && socket.isConnected()) {
                socket.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every payload class ignores unknown properties, so extra fields from the page do not stop
     * parsing.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class PhoneInfo {
        private String phone;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }
    }

    /**
     * hierarchy decides whether goBack finishes one activity or several; isRefresh and pageName
     * feed the static refresh fields.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class GoBack {
        private String data;
        private String pageName;
        private int hierarchy;
        private boolean isRefresh;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getPageName() {
            return pageName;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        public int getHierarchy() {
            return hierarchy;
        }

        public void setHierarchy(int hierarchy) {
            this.hierarchy = hierarchy;
        }

        public boolean isIsRefresh() {
            return isRefresh;
        }

        public void setIsRefresh(boolean refresh) {
            isRefresh = refresh;
        }

        @Override
        public String toString() {
            return "GoBack{" +
                    "data='" + data + '\'' +
                    ", pageName='" + pageName + '\'' +
                    ", hierarchy=" + hierarchy +
                    ", isRefresh=" + isRefresh +
                    '}';
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class EmailInfo {
        private String email;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CopyText {
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class DownloadFile {
        private String url;
        private String name;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class StatusBar {
        private String backgroundColor;
        private boolean isDeepTextColor;

        public String getBackgroundColor() {
            return backgroundColor;
        }

        public void setBackgroundColor(String backgroundColor) {
            this.backgroundColor = backgroundColor;
        }

        public boolean isIsDeepTextColor() {
            return isDeepTextColor;
        }

        public void setIsDeepTextColor(boolean isDeepTextColor) {
            this.isDeepTextColor = isDeepTextColor;
        }
    }

    /**
     * openPage and openPayPage require url.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class PageData {
        private String url;
        private String title;
        private String data;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CMBPay {
        private String info;

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    private static class MiniProgram {
        // 小程序原始id，必填
        private String userName;
        // 拉起小程序页面路径，不填则拉起小程序首页
        private String path;
        // 0-正式版；1-测试版；2-体验版
        private int miniprogramType;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public int getMiniprogramType() {
            return miniprogramType;
        }

        public void setMiniprogramType(int miniprogramType) {
            this.miniprogramType = miniprogramType;
        }
    }

    /**
     * image is required by shareContent; the whole object is passed to the activity's save window.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ShareContent {
        private String image;
        private String webpageUrl; //普通链接分享
        private String userName; //原始id
        private String path; //小程序链接
        private boolean withShareTicket; //是否使用带 shareTicket 的分享
        private boolean shareMiniProgram = false; //是否分享小程序
        /**
         * 0-正式版；1-测试版；2-体验版
         */
        private int miniprogramType = 0;

        public String getWebpageUrl() {
            return webpageUrl;
        }

        public void setWebpageUrl(String webpageUrl) {
            this.webpageUrl = webpageUrl;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public boolean isWithShareTicket() {
            return withShareTicket;
        }

        public void setWithShareTicket(boolean withShareTicket) {
            this.withShareTicket = withShareTicket;
        }

        public boolean isShareMiniProgram() {
            return shareMiniProgram;
        }

        public void setShareMiniProgram(boolean shareMiniProgram) {
            this.shareMiniProgram = shareMiniProgram;
        }

        public int getMiniprogramType() {
            return miniprogramType;
        }

        public void setMiniprogramType(int miniprogramType) {
            this.miniprogramType = miniprogramType;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }

    /**
     * url, title and description go into the WeChat message; icon is an optional thumbnail URL.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ShareWechatData {
        private String url; //分享链接
        private String icon; //图标
        private String title; //标题
        private String description; //描述

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    /**
     * signatureUrl is a path that executeUploadImage prefixes with "/api". uploadUrl is the full
     * multipart target. max and multiple limit how many items the picker allows.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UploadData {
        private String uid;
        private String code;
        //上传签名url
        private String signatureUrl;
        //上传文件图片的Url
        private String uploadUrl;
        private int max;
        private boolean multiple;
        private boolean isOnlyCameraPhoto;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getSignatureUrl() {
            return signatureUrl;
        }

        public void setSignatureUrl(String signatureUrl) {
            this.signatureUrl = signatureUrl;
        }

        public int getMax() {
            return max;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public boolean isMultiple() {
            return multiple;
        }

        public void setMultiple(boolean multiple) {
            this.multiple = multiple;
        }

        public String getUploadUrl() {
            return uploadUrl;
        }

        public void setUploadUrl(String uploadUrl) {
            this.uploadUrl = uploadUrl;
        }

        public boolean isOnlyCameraPhoto() {
            return isOnlyCameraPhoto;
        }

        public void setIsOnlyCameraPhoto(boolean onlyCameraPhoto) {
            isOnlyCameraPhoto = onlyCameraPhoto;
        }
    }

    /**
     * Passed whole to the activity's image or file picker; only isSelectOnlyImage is read here.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class SelectFilesParams {
        //最大选择文件数量
        private int maxFileCount;
        //最大文件大小,单位：bytes
        private long maxFileSize;
        //核准文件的 MIME 类型
        private String[] mimeTypes;
        private boolean isSelectOnlyImage;

        public int getMaxFileCount() {
            return maxFileCount;
        }

        public void setMaxFileCount(int maxFileCount) {
            this.maxFileCount = maxFileCount;
        }

        public long getMaxFileSize() {
            return maxFileSize;
        }

        public void setMaxFileSize(long maxFileSize) {
            this.maxFileSize = maxFileSize;
        }

        public String[] getMimeTypes() {
            return mimeTypes;
        }

        public void setMimeTypes(String[] mimeTypes) {
            this.mimeTypes = mimeTypes;
        }

        /**
         * 是否只选择图片
         */
        public boolean isSelectOnlyImage() {
            return isSelectOnlyImage;
        }

        public void setIsSelectOnlyImage(boolean isSelectOnlyImage) {
            this.isSelectOnlyImage = isSelectOnlyImage;
        }
    }

    /**
     * type and each typeList entry become MMKV keys, and value is what is stored under them.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class VoiceSetting {
        private int type;
        private List<Integer> typeList;
        // true 开启， false关闭
        private boolean turnOn;
        private int value; // 声音大小

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public boolean isTurnOn() {
            return turnOn;
        }

        public void setTurnOn(boolean turnOn) {
            this.turnOn = turnOn;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public List<Integer> getTypeList() {
            return typeList;
        }

        public void setTypeList(List<Integer> typeList) {
            this.typeList = typeList;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CameraLayout {
        private int type;
        private int marginTop;
        /**
         * Defaults to true when the page leaves manual out.
         */
        private boolean manual = true;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getMarginTop() {
            return marginTop;
        }

        public void setMarginTop(int marginTop) {
            this.marginTop = marginTop;
        }

        public boolean isManual() {
            return manual;
        }

        public void setManual(boolean manual) {
            this.manual = manual;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class VideoNetwork {
        private int type;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    /**
     * Passed as a whole to LocationListDialog.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class LocationParams {
        //原始纬度
        private String latitude;
        //原始经度
        private String longitude;
        private String address;
        private String currentLatitude;
        private String currentLongitude;
        private String targetLatitude;
        private String targetLongitude;

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCurrentLatitude() {
            return currentLatitude;
        }

        public void setCurrentLatitude(String currentLatitude) {
            this.currentLatitude = currentLatitude;
        }

        public String getCurrentLongitude() {
            return currentLongitude;
        }

        public void setCurrentLongitude(String currentLongitude) {
            this.currentLongitude = currentLongitude;
        }

        public String getTargetLatitude() {
            return targetLatitude;
        }

        public void setTargetLatitude(String targetLatitude) {
            this.targetLatitude = targetLatitude;
        }

        public String getTargetLongitude() {
            return targetLongitude;
        }

        public void setTargetLongitude(String targetLongitude) {
            this.targetLongitude = targetLongitude;
        }
    }

    /**
     * canIUseMethod compares methodName against the names of public methods on this class.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CanIUseParams {
        private String methodName;

        public String getMethodName() {
            return methodName;
        }

        public void setMethodName(String methodName) {
            this.methodName = methodName;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CheckPermissionParams {
        private String permissionName;

        public String getPermissionName() {
            return permissionName;
        }

        public void setPermissionName(String permissionName) {
            this.permissionName = permissionName;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RequestPermissionParams {
        private String permissionName;

        public String getPermissionName() {
            return permissionName;
        }

        public void setPermissionName(String permissionName) {
            this.permissionName = permissionName;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CheckSettingParams {
        private String settingName;

        public String getSettingName() {
            return settingName;
        }

        public void setSettingName(String settingName) {
            this.settingName = settingName;
        }
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class OpenSettingParams {
        private String settingName;

        public String getSettingName() {
            return settingName;
        }

        public void setSettingName(String settingName) {
            this.settingName = settingName;
        }
    }
}
