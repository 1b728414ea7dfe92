/*
 * Hosts a web page fragment and serves it as a native bridge for barcode scanning, file upload,
 * payment and app upgrade checks. Launch extras choose the URL, and test mode puts a stored host
 * in front of it. Results from scanning, file picking, uploads, location, permissions and the
 * payment SDK all go back to the page through mWebFragment. A camera container over the page is
 * sized at startup and shown or hidden on request. An InnerHandler on the main looper runs delayed
 * work, such as clearing the upgrade guard.
 */
package com.elnora.ydp.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import cmbapi.CMBApi;
import cmbapi.CMBApiFactory;
import cmbapi.CMBEventHandler;
import cmbapi.CMBRequest;
import cmbapi.CMBResponse;

import com.soldevel.common.mvp.MvpPresenter;
import com.soldevel.common.util.CommonUtils;
import com.soldevel.common.util.FileUtils;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.common.util.Utils;
import com.soldevel.network.api.ApiFactory;
import com.soldevel.network.api.ApiService;
import com.soldevel.network.entity.Accessory;
import com.soldevel.network.entity.ApiResult;
import com.soldevel.network.entity.LoginResult;
import com.soldevel.network.entity.ResourceSignature;
import com.soldevel.network.exception.ApiException;
import com.soldevel.network.network.RetrofitFactory;
import com.soldevel.network.util.JacksonEngine;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.Gson;
import com.elnora.ydp.AppActivity;
import com.elnora.ydp.MyApplication;
import com.elnora.ydp.R;
import com.elnora.ydp.bean.SelectFilesData;
import com.elnora.ydp.scan.BarcodeFragment;
import com.elnora.ydp.scan.OnBarcodeListener;
import com.elnora.ydp.scan.OnCameraListener;
import com.elnora.ydp.util.ContentUriUtils;
import com.elnora.ydp.util.ThreadManager;
import com.elnora.ydp.util.UpgradeUtil;
import com.elnora.ydp.web.interaction.HybridPlugin;
import com.elnora.ydp.widget.CMBTipsDialog;
import com.elnora.ydp.widget.ProgressDialog;
import com.elnora.ydp.widget.SaveWindow;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import me.dm7.barcodescanner.core.ViewFinderView1;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Response;

public class WebActivity extends AppActivity implements OnCameraListener, OnBarcodeListener, CMBEventHandler {
    /**
     * Intent extra names read by init: the page URL, and whether to treat it as a path on a test
     * host.
     */
    public static final String KEY_URL = "url";
    public static final String IS_TEST = "isTest";
    private static final String TAG = "WebActivity";

    private static final int STATUS_IDLE = 0;
    private static final int STATUS_HANDLING = 1;
    /**
     * Request code used with onActivityResult; SELECT_FILE sends the picker result to
     * onSelectFileResult.
     */
    public static final int REQUEST_CODE_CHOOSE = 23;
    public static final int SELECT_FILE = 100;

    /**
     * Looked up by tag after a restore, so it stays the same instance across recreation; every
     * callback to the page goes through it.
     */
    YdpWebFragment mWebFragment;

    View mWebContainer;
    View mCameraContainer;
    private BarcodeFragment mScannerFragment;
    private FragmentManager mFragmentManager;

    /**
     * Set to STATUS_IDLE when a MSG_GO_BACK message is handled.
     */
    private int status = STATUS_IDLE;
    private InnerHandler mInnerHandler;
    /**
     * Upload target set through setUploadData before the file picker returns; uploadFile and
     * postFile read it.
     */
    HybridPlugin.UploadData uploadData;
    /**
     * Guard that stops overlapping upgrade checks; cleared by onUpgradeState states 1 and 2, or by
     * MSG_UPGRADE 3000 ms after a check starts.
     */
    boolean isCheck = false;
    private ApiService apiService;
    private CMBApi cmbApi;
    /**
     * Created on first use and then reused for later share content.
     */
    private SaveWindow saveWindow;


    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, WebActivity.class), requestCode);
    }

    public static void start(Fragment fragment, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), WebActivity.class), requestCode);
    }

    /**
     * Plain start: the caller must be able to start an activity without a new-task flag, which in
     * practice means an Activity context.
     */
    public static void start(Context context, String url, boolean isTest) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(IS_TEST, isTest);
        context.startActivity(intent);
    }

    /**
     * Same extras as start, but FLAG_ACTIVITY_NEW_TASK lets the call come from a non-Activity
     * context such as an application or service.
     */
    public static void start2(Context context, String url, boolean isTest) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(KEY_URL, url);
        intent.putExtra(IS_TEST, isTest);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected MvpPresenter initPresenter() {
        return null;
    }

    /**
     * Sets up the payment SDK first, so an intent that launched the activity is offered to it
     * before the page loads.
     */
    @Override
    public void init(Bundle bundle) {
        createCMB();
        mInnerHandler = new InnerHandler(new WeakReference<>(this));
        mFragmentManager = getSupportFragmentManager();
        Intent intent = getIntent();
        String url = intent.getStringExtra(KEY_URL);


        // Only for URLs with the checked host: shows a back button on the action bar that closes
        // the activity.
        if (!TextUtils.isEmpty(url) && url.contains("qr.alipay.com")) {
            initActionBar();
            if (tvLeft != null) {
                setVisibility(tvLeft, View.VISIBLE);
                tvLeft.setText(R.string.button_back);
                tvLeft.setCompoundDrawablesWithIntrinsicBounds(R.drawable.common_ic_back, 0, 0, 0);
                tvLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }


        boolean isTest = intent.getBooleanExtra(IS_TEST, false);
        if (isTest) {
            String ip = MMKVHelper.getString("ip", null);
            url = "http://" + ip + url;
        }
        // With no saved state the fragment is created and added under its class-name tag; after
        // recreation the fragment manager has already restored it, so it is found by that tag and
        // shown rather than added twice.
        if (bundle == null) {
            mWebFragment = YdpWebFragment.newInstance(-1, "新的web", url);
            mFragmentManager.beginTransaction().add(R.id.web_container, mWebFragment, YdpWebFragment.class.getName()).commit();
        } else {
            mWebFragment = (YdpWebFragment) mFragmentManager.findFragmentByTag(YdpWebFragment.class.getName());
            mFragmentManager.beginTransaction().show(mWebFragment).commit();
        }

        DisplayMetrics dm = getResources().getDisplayMetrics();

        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // Usable height leaves out the status and navigation bars, e.g. 2340 - 80 - 130 = 2130 px
        // on a 1080x2340 screen, and that value goes to calcCameraHeight.
        screenHeight = screenHeight - Utils.getStatusBarHeight(this) - Utils.getNavigationBarHeight(this);
        int cameraHeight = ViewFinderView1.calcCameraHeight(getApplicationContext(), screenWidth, screenHeight);
        ViewGroup.LayoutParams layoutParams = mCameraContainer.getLayoutParams();
        layoutParams.height = cameraHeight;
        mCameraContainer.setLayoutParams(layoutParams);
    }


    @Override
    public ApiService getApiService() {
        ApiFactory factory = new ApiFactory();
        if (apiService == null) {
            apiService = factory.createApiService();
        }
        return apiService;
    }

    @Override
    protected void goBack() {
        setResult(RESULT_OK);
        super.goBack();
    }

    @Override
    public void onBackPressed() {
        boolean handle = mWebFragment != null && mWebFragment.onBackPressed();
        if (!handle) {
            goBack();
        }
    }

    /**
     * Answer to a back press that the page handled asynchronously: if handled, any pending
     * MSG_GO_BACK is cancelled so the activity stays; otherwise it leaves now.
     */
    public void onBackPressedHandle(boolean handle) {
        if (handle) {
            if (mInnerHandler != null) {
                mInnerHandler.removeMessages(InnerHandler.MSG_GO_BACK);
            }
        } else {
            goBack();
        }
    }


    @Override
    public void onUpgradeState(int state) {
        switch (state) {
            case 1:
                isCheck = false;
                String text = getString(R.string.already_up_to_date);
                ToastUtil.toast(text);
                break;
            case 2:
                isCheck = false;
                String toast = "网络出现异常";
                ToastUtil.toast(toast);
                break;
        }

    }

    /**
     * Runs only with a stored login result and no check already in progress.
     */
    public void checkUpgrade() {
        String loginResultJson = MMKVHelper.getString("loginResult", null);
        LoginResult loginResult = JacksonEngine.fromJson(loginResultJson, LoginResult.class);
        if (loginResult != null) {
            if (isCheck) {
                return;
            }
            isCheck = true;
            UpgradeUtil upgradeUtil = new UpgradeUtil();
            upgradeUtil.checkUpgrade(this, false, loginResult);

            if (mInnerHandler == null) {
                mInnerHandler = new InnerHandler(new WeakReference<>(this));
            }
            // Drops any earlier pending reset, so only one MSG_UPGRADE is queued and it fires 3000
            // ms after the latest check.
            mInnerHandler.removeMessages(InnerHandler.MSG_UPGRADE);
            mInnerHandler.sendEmptyMessageDelayed(InnerHandler.MSG_UPGRADE, 3000);
        }
    }


    @Override
    public void hideCamera() {
        // Posted to the UI thread so the bridge can call it from any thread; fragment and view
        // changes need the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideFragment();
                // The camera is stopped only when the container was still showing, so repeated
                // hide calls don't stop it again; focus goes back to the web view either way.
                if (mCameraContainer.getVisibility() != View.GONE) {
                    mCameraContainer.setVisibility(View.GONE);
                    if (mScannerFragment != null) {
                        mScannerFragment.stopCamera();
                    }
                }
                if (mWebFragment != null) {
                    mWebFragment.requestWebFocus();
                }
            }
        });
    }

    @Override
    public void showCamera(int marginTop, int type, boolean updateFramingRect) {
        // Does nothing while the container is already visible, so a second show call can't change
        // the margin or re-add the fragment.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCameraContainer.getVisibility() != View.VISIBLE) {
                    Log.d(TAG, "run: updateFramingRect=VISIBLE");
                    showBarcodeFragment(type, updateFramingRect);
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) mCameraContainer.getLayoutParams();
                    // Layout params are set again only when the top margin differs, which saves a
                    // layout pass for the same position.
                    if (mlp.topMargin != marginTop) {
                        mlp.topMargin = marginTop;
                        mCameraContainer.setLayoutParams(mlp);
                    }
                    mCameraContainer.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * The scanner fragment is created once, so type and updateFramingRect count only on the first
     * call; later calls just show the existing instance.
     */
    private void showBarcodeFragment(int type, boolean updateFramingRect) {
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        if (mScannerFragment == null) {
            mScannerFragment = BarcodeFragment.newInstance(type, updateFramingRect);
        }
        // A fragment added earlier and then hidden is shown again rather than added a second time,
        // which would throw.
        if (!mScannerFragment.isAdded()) {
            fragmentTransaction.add(R.id.camera_container, mScannerFragment, mScannerFragment.getClass().getSimpleName());
        } else {
            fragmentTransaction.show(mScannerFragment);
        }
        fragmentTransaction.commit();
    }

    /**
     * Does nothing if the scanner was never created.
     */
    private void hideFragment() {
        if (mScannerFragment == null) {
            return;
        }
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        fragmentTransaction.hide(mScannerFragment);
        fragmentTransaction.commit();
    }


    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_hide:
                hideCamera();
                break;
            case R.id.bt_show:
                mWebFragment.setItem();
                break;
        }
    }


    @Override
    public void updateBarcode(String barcode) {
        getBarcode(barcode);
    }

    public void showSaveWindow(HybridPlugin.ShareContent content) {
        // Created and initialised once; later calls reuse the window and only swap the content,
        // anchored on the web container.
        if (saveWindow == null) {
            saveWindow = new SaveWindow(this);
            saveWindow.init(null);
        }
        saveWindow.show(mWebContainer, content);
    }

    /**
     * Returns true only when it dismissed a window that was showing, so callers know whether
     * anything was closed.
     */
    public boolean closeSaveWindow() {
        if (saveWindow != null && saveWindow.isShowing()) {
            saveWindow.dismiss();
            return true;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is offered to the payment SDK before the request code is checked, so SDK
        // results are seen no matter which code they arrive on.
        handleCMB(data);
        if (requestCode == SELECT_FILE) {
            onSelectFileResult(resultCode, data);
        } else if (requestCode == 79 && resultCode == RESULT_OK) {
            getBarcode(data.getStringExtra("barcode"));
        }
    }

    /**
     * Type and size are checked before resultCode, so a bad file is rejected with a toast even
     * when the result isn't RESULT_OK.
     */
    public void onSelectFileResult(int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        Uri uri = data.getData();
        String path = ContentUriUtils.getPath(this, uri);
        final File file = new File(path);
        if (!isFileSupport(file)) {
            ToastUtil.toast("文件类型不对");
            return;
        }
        // Limit is 4 * 1024 * 1024 = 4194304 bytes for non-images; e.g. a 5 MB docx is rejected,
        // while a 5 MB png passes because image MIME types skip the limit.
        if (FileUtils.getFileLength(file) > 1024 * 1024 * 4 && !isJpgOrPngFile(file)) {
            ToastUtil.toast("文件大小不能超过4M");
            return;
        }
        if (resultCode == RESULT_OK) {
            uploadFile(uploadData, file);
        }
    }

    /**
     * Must be called before the picker result comes in; uploadFile reads the upload and signature
     * URLs from this object.
     */
    public void setUploadData(HybridPlugin.UploadData uploadData) {
        this.uploadData = uploadData;
    }

    /**
     * The progress dialog is shown on the calling thread, so this must run on the UI thread; the
     * network work then runs on a short-task pool thread.
     */
    public void uploadFile(final HybridPlugin.UploadData uploadData, final File file) {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("正在上传");
        dialog.show();
        final String uploadUrl = uploadData.getUploadUrl();
        final String signatureUrl = uploadData.getSignatureUrl();
        ThreadManager.getInstance().createShortPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String loginResultJson = MMKVHelper.getString("loginResult", null);
                    LoginResult loginResult = JacksonEngine.fromJson(loginResultJson, LoginResult.class);
                    String jwtToken = loginResult.getJwtToken();
                    String name = file.getName();
                    // The URL-encoded name goes both to the signature request and, in postFile, as
                    // the file part name, so the two stay the same.
                    String encodeName = URLEncoder.encode(name);
                    Response<ApiResult<ResourceSignature>> signatureResponse = getApiService().getResSignature("/api" + signatureUrl, jwtToken, encodeName).execute();
                    // A non-null value from analyzeResponse marks a failed signature call; only a
                    // null result goes on to read the body.
                    if (ApiException.analyzeResponse(MyApplication.getContext(), signatureResponse, 19) != null) {
                        ToastUtil.toast("接口报错");
                    } else {
                        ResourceSignature resourceSignature = signatureResponse.body().data;

                        if (resourceSignature == null) {
                            ToastUtil.toast("接口返回数据有误");
                        } else {
                            // Form fields for the upload POST come from the signature;
                            // success_action_status 200 becomes the string "200" in postFile.
                            Map<String, Object> params = new HashMap<>();
                            params.put("key", resourceSignature.getKey());
                            params.put("policy", resourceSignature.getPolicy());
                            params.put("callback", resourceSignature.getCallback());
                            params.put("signature", resourceSignature.getSignature());
                            params.put("OSSAccessKeyId", resourceSignature.getAccessId());
                            params.put("host", resourceSignature.getHost());

                            params.put("success_action_status", 200);
                            // Runs synchronously on this worker thread, so the dialog below is
                            // dismissed only after the upload finishes or fails.
                            postFile(uploadUrl, params, file, encodeName);
                        }
                    }

                    if (WebActivity.this != null) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                    String toast = "图片选择上传异常";
                    ToastUtil.toast(toast);
                    if (WebActivity.this != null) {
                        runOnUiThread(new Runnable() {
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
     * Blocking call, so it must run off the main thread; it is called from uploadFile's worker.
     */
    protected void postFile(String uri, Map<String, Object> params, File file, String fileName) {
        OkHttpClient okHttpClient = RetrofitFactory.getHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        //先执行映射关键字的步骤
        if (params != null) {
            // Each value is sent as text through String.valueOf, and all fields are added before
            // the file part.
            for (String key : params.keySet()) {
                Object value = params.get(key);
                builder.addFormDataPart(key, String.valueOf(value));
            }
        }
        //执行添加文件的步骤
        if (file != null) {
            // MIME type comes from the file, and the part is named "file" with the given file
            // name.
            RequestBody body = RequestBody.create(MediaType.parse(FileUtils.getMIMEType(file)), file);
            builder.addFormDataPart("file", fileName, body);
        }
        //用OKHTTP的build设置一个请求
        Request request = new Request.Builder().url(uri).post(builder.build()).tag(this).build();
        try {
            // newBuilder makes a client that shares the base client's pool and settings but has a
            // 20-second read timeout, leaving the shared client unchanged.
            okhttp3.Response response = okHttpClient.newBuilder().readTimeout(20000, TimeUnit.MILLISECONDS).build().newCall(request).execute();

            if (response.isSuccessful()) {
                ApiResult<Accessory> apiResult = JacksonEngine.fromJson(response.body().string(), new TypeReference<ApiResult<Accessory>>() {
                });
                Accessory accessory = apiResult.data;
                String json = JacksonEngine.toJson(accessory);
                // Wraps the saved file info with the upload uid, e.g. data {"id":7} and uid 3 give
                // {"fileInfo": {"id":7}, "uid": 3}, which goes to the page.
                json = "{\"fileInfo\": " + json + ", \"uid\": " + uploadData.getUid() + "}";
                uploadFileSuccess(json);
            } else {
                String toast = "文件上传异常";
                ToastUtil.toast(toast);
            }
        } catch (IOException e) {
            e.printStackTrace();
            String toast = "文件上传异常";
            ToastUtil.toast(toast);
        }
    }

    /**
     * True for any MIME type containing "image", not just JPEG or PNG, e.g. image/gif also
     * matches.
     */
    public static boolean isJpgOrPngFile(File file) {
        String mimeType = FileUtils.getMIMEType(file);
        return mimeType.contains("image");
    }

    /**
     * Matches on the lowercased extension, e.g. "Report.DOCX" gives "docx", which is allowed; a
     * name with no extension is rejected.
     */
    public static boolean isFileSupport(File file) {
        String suffixName = CommonUtils.getFileSuffixNameNoDot(file.getName());
        if (suffixName == null) {
            return false;
        }
        suffixName = suffixName.toLowerCase();
        return isExtensionSupport(suffixName);
    }

    /**
     * The allowed list holds eight extensions: three image types, plain text, and two spreadsheet
     * and two document formats; it is rebuilt on each call.
     */
    private static boolean isExtensionSupport(String suffixName) {
        List<String> mSupportExtension = new ArrayList<>();
        mSupportExtension.add("jpg");
        mSupportExtension.add("jpeg");
        mSupportExtension.add("png");
        mSupportExtension.add("txt");
        mSupportExtension.add("xls");
        mSupportExtension.add("xlsx");
        mSupportExtension.add("doc");
        mSupportExtension.add("docx");
        Object[] objects = mSupportExtension.toArray();

        return contains(objects, suffixName);
    }

    /**
     * Linear search that calls v.equals, so v must be non-null; it stops at the first match.
     */
    public static <T> boolean contains(T[] array, T v) {
        boolean b = false;

        for (T t : array) {
            if (v.equals(t)) {
                b = true;
                break;
            }
        }

        return b;
    }

    /**
     * Like the forwarders below, it drops the result silently when the web fragment is absent.
     */
    public void locationCallback(String locationResult) {
        if (mWebFragment != null) {
            mWebFragment.onLocationResult(locationResult);
        }
    }

    private void getBarcode(String barcode) {
        if (mWebFragment != null) {
            mWebFragment.onHandleResult(barcode);
        }
    }

    public void uploadVideoSuccess(String json) {
        if (mWebFragment != null) {
            mWebFragment.uploadVideoSuccess(json);
        }
    }

    public void uploadImageSuccess(String json) {
        if (mWebFragment != null) {
            mWebFragment.uploadImageSuccess(json);
        }
    }

    public void uploadFileSuccess(String json) {
        if (mWebFragment != null) {
            mWebFragment.uploadFileSuccess(json);
        }
    }

    public void cmbPayCallback(String json) {
        if (mWebFragment != null) {
            mWebFragment.cmbPayCallback(json);
        }
    }


    /**
     * The launching intent is checked right away, so a payment result delivered when the activity
     * starts is not missed.
     */
    private void createCMB() {
        cmbApi = CMBApiFactory.createCMBAPI(this, "YOUR_CMB_APP_ID");
        handleCMB(getIntent());
    }

    /**
     * Passes this activity as the CMBEventHandler, so responses the SDK picks out of the intent
     * come back through onResp.
     */
    private void handleCMB(Intent intent) {
        Log.d(TAG, "handleCMB: intent=" + intent + ",cmbApi=" + cmbApi);
        if (cmbApi != null) {
            boolean b = cmbApi.handleIntent(intent, this);
            Log.d(TAG, "handleCMB: b=" + b);
        }
    }

    public void cmbPay(final String requestData, final String jumpAppUrl, final String h5Url, final String method) {
        // With the payment app installed, a request is sent only if at least one of the app URL
        // and the H5 URL is given; without it, a dialog offers H5 payment or installing the app.
        if (cmbApi.isCMBAppInstalled()) {
            CMBRequest request = new CMBRequest();
            request.requestData = requestData;
            request.CMBJumpAppUrl = jumpAppUrl;//跳转App路径
            request.CMBH5Url = h5Url;//h5路径
            request.method = method;
            request.isShowNavigationBar = true;
            if (TextUtils.isEmpty(request.CMBH5Url) && TextUtils.isEmpty(request.CMBJumpAppUrl)) {
                ToastUtil.toast("cmbJumpUrl,h5Url不能同时为空");
                return;
            }
            try {
                // The SDK rejects a bad request with IllegalArgumentException, which becomes a
                // toast instead of a crash.
                cmbApi.sendReq(request);
            } catch (IllegalArgumentException e) {
                String text = "调用招行支付失败";
                ToastUtil.toast(text);
            }
        } else {
            CMBTipsDialog.Builder builder = new CMBTipsDialog.Builder(this);
            builder.setOnCMBPayListener(new CMBTipsDialog.OnCMBPayListener() {
                @Override
                public void h5Pay() {
                    jumpH5Pay(requestData, h5Url, method);
                }

                @Override
                public void gotoInstall() {
                    goToMarket("cmb.pb");
                }
            });
            CMBTipsDialog cmbTipsDialog = builder.build();
            cmbTipsDialog.show();
        }
    }

    /**
     * Opens the store page for the package; without an app that handles market: URIs,
     * ActivityNotFoundException is caught and a toast is shown.
     */
    public void goToMarket(String pkg) {
        try {
            Uri uri = Uri.parse("market://details?id=" + pkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            String text = "您的手机没有安装Android应用市场";
            Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
        }
    }

    private void jumpH5Pay(String requestData, String h5Url, String method) {
        CMBRequest request = new CMBRequest();
        request.requestData = requestData;
        // An empty app URL makes the SDK use the H5 path, so only h5Url has to be present.
        request.CMBJumpAppUrl = "";
        request.CMBH5Url = h5Url;//h5路径
        request.method = method;
        request.isShowNavigationBar = true;
        if (TextUtils.isEmpty(request.CMBH5Url)) {
            ToastUtil.toast("h5Url不能为空");
            return;
        }
        try {
            cmbApi.sendReq(request);
        } catch (IllegalArgumentException e) {
            String text = "调用招行支付失败";
            ToastUtil.toast(text);
        }
    }

    @Override
    public void onResp(CMBResponse resp) {
        Log.d(TAG, "handleCMB: response=" + resp);
        cmbPayCallback(resp.respCode + "");
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleCMB(intent);
    }

    /**
     * Bound to the main looper, holding the activity through a weak reference so queued messages
     * don't keep a finished activity alive.
     */
    class InnerHandler extends Handler {
        private static final int MSG_GO_BACK = 0;
        private static final int MSG_UPGRADE = 1;
        private WeakReference<WebActivity> weakReference;

        public InnerHandler(WeakReference<WebActivity> weakReference) {
            super(Looper.getMainLooper());
            this.weakReference = weakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages that arrive after the activity has been collected are ignored.
            WebActivity webActivity = weakReference.get();
            if (webActivity == null) {
                return;
            }
            // Handling any message also clears pending MSG_GO_BACK messages, so at most one
            // go-back runs.
            if (hasMessages(MSG_GO_BACK)) {
                removeMessages(MSG_GO_BACK);
            }
            switch (msg.what) {
                case MSG_GO_BACK:
                    webActivity.status = STATUS_IDLE;
                    webActivity.goBack();
                    break;
                case MSG_UPGRADE:
                    // Delayed end of the upgrade guard set by checkUpgrade.
                    WebActivity.this.isCheck = false;
                    break;
            }
        }
    }

    public void setScanData(String data) {
        if (mWebFragment != null) {
            mWebFragment.onScanResult(data);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void notifySelectFilesSuccess(SelectFilesData data) {
        Gson gson = new Gson();
        String json = gson.toJson(data);
        mWebFragment.onSelectFilesSuccess(json);
    }

    /**
     * 回调校验权限状态
     */

    @Override
    protected void notifyPermissionResult(String json) {
        mWebFragment.onNotifyPermissionResult(json);
    }

    @Override
    protected void notifySettingPageResult(String json) {
        mWebFragment.notifySettingPageResult(json);
    }
}
