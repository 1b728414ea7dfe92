/*
 * Hosts a screen of buttons, dispatched in onViewClicked, that each fire one app feature: opening
 * other screens or web pages, printing sample tickets (kept here as JSON strings) through
 * HybridPlugin, presenter requests, a local push notification, a CMB payment call and a file
 * upload. The upload path runs from onActivityResult through onSelectFileResult, which filters the
 * picked file, to uploadFile, which fetches a signature on a worker thread and then has postFile
 * send a multipart form. The text fields are restored from MMKV in init and written back in
 * onPause. init must create the CMB API before handleCMB can act, and it registers a receiver for
 * a hardware scanner's decode broadcast, which onDestroy removes.
 */
package com.elnora.ydp;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cmbapi.CMBApi;
import cmbapi.CMBApiFactory;
import cmbapi.CMBEventHandler;
import cmbapi.CMBRequest;
import cmbapi.CMBResponse;

import com.soldevel.common.dialog.BaseDialog;
import com.soldevel.common.dialog.ListDialog;
import com.soldevel.common.dialog.PrivacyDialog;
import com.soldevel.common.permission.PermissionManager;
import com.soldevel.common.util.CommonUtils;
import com.soldevel.common.util.FileUtils;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.common.util.Utils;
import com.soldevel.logger.log.CommonLogger;
import com.soldevel.network.api.ApiFactory;
import com.soldevel.network.api.ApiService;
import com.soldevel.network.entity.Accessory;
import com.soldevel.network.entity.ApiResult;
import com.soldevel.network.entity.LoginResult;
import com.soldevel.network.entity.OrganizationResult;
import com.soldevel.network.entity.PrintSetting;
import com.soldevel.network.entity.PushResult;
import com.soldevel.network.entity.ResourceSignature;
import com.soldevel.network.exception.ApiException;
import com.soldevel.network.network.RetrofitFactory;
import com.soldevel.network.util.JacksonEngine;
import com.soldevel.network.viewmodel.UserModel;
import com.fasterxml.jackson.core.type.TypeReference;
import com.elnora.ydp.login.LoginActivity;
import com.elnora.ydp.push.NotificationUtils;
import com.elnora.ydp.push.PushHelper;
import com.elnora.ydp.push.PushMsgBroadcastReceiver;
import com.elnora.ydp.push.ThirdPushManager;
import com.elnora.ydp.util.AuthHelper;
import com.elnora.ydp.util.Constant;
import com.elnora.ydp.util.ContentUriUtils;
import com.elnora.ydp.util.ThreadManager;
import com.elnora.ydp.web.WebActivity;
import com.elnora.ydp.web.interaction.HybridPlugin;
import com.elnora.ydp.widget.CMBTipsDialog;
import com.elnora.ydp.widget.ProgressDialog;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Response;

/**
 * Acts as the view for DebugPresenter, whose instance is reached as mPresenter, and as the
 * CMBEventHandler that receives payment responses in onResp.
 */
public class DebugActivity extends AppActivity<DebugPresenter> implements DebugView, CMBEventHandler {

    private static final String TAG = "DebugActivity";
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Shows the id of the observed user once UserModel publishes a non-null user.
     */
    Button clickButton;
    /**
     * Holds a host:port value that is loaded from MMKV key "ip" in init and saved back to it in
     * onPause.
     */
    EditText etIp;
    /**
     * Holds the API base address, loaded from and saved to MMKV key "domain" in the same way as
     * etIp.
     */
    EditText etDomain;
    /**
     * Holds the header tags text, loaded from and saved to MMKV key "header"; an empty string is
     * shown when nothing is stored.
     */
    EditText etTagsHeader;
    /**
     * Built lazily by getApiService and reused for the signature request in uploadFile.
     */
    private ApiService apiService;
    /**
     * Built on the first showListDialog call and kept, so later calls reshow the same dialog with
     * the same items.
     */
    private ListDialog listDialog = null;
    private UserModel userModel;
    /**
     * Created on first use by whichever button needs it, with a null first argument and this
     * activity, and then shared by every later button.
     */
    private HybridPlugin hybridPlugin;
    /**
     * Filled from the JSON cached under MMKV key "organizationResult" when init runs.
     */
    private OrganizationResult mOrganizationResult;
    /**
     * Upload settings stored by setUploadData and read by onSelectFileResult when the picked file
     * is handed to uploadFile.
     */
    HybridPlugin.UploadData uploadData;

    /**
     * Starts this screen from any Context with a plain explicit intent that carries no extras.
     */
    public static void start(Context context) {
        Intent staff = new Intent(context, DebugActivity.class);
        context.startActivity(staff);
    }

    /**
     * Supplies the presenter instance used through mPresenter in the button handlers.
     */
    @Override
    protected DebugPresenter initPresenter() {
        return new DebugPresenter();
    }

    /**
     * Order matters here: the views are filled from stored values first, then createCMB sets up
     * cmbApi and checks the launching intent, and only then is the scanner receiver registered. If
     * createCMB ran later, any handleCMB call made before it would do nothing.
     */
    @Override
    public void init(Bundle savedInstanceState) {
        // Asks for storage write access. The result comes back through onPermissionGranted with
        // the same request code, and that method only logs it.
        PermissionManager.requestPermission(this, 106, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        userModel = ViewModelProviders.of(this).get(UserModel.class);
        // The observer is tied to this activity's lifecycle, so updates stop once the screen is
        // destroyed. A null user leaves the button text unchanged.
        userModel.getUser().observe(this, userDetail -> {
            CommonLogger.d(TAG, "observe: userDetail:" + userDetail);
            if (userDetail != null) {
                // Concatenating with an empty string turns the id into a String, so the
                // CharSequence overload of setText is used.
                clickButton.setText("" + userDetail.id);
            }
        });

        // TextUtils.isEmpty covers both a missing key (null) and a stored empty string, so either
        // case falls back to the built-in host:port.
        String ip = MMKVHelper.getString("ip", null);
        if (TextUtils.isEmpty(ip)) {
            ip = "192.168.3.68:10086";
        }
        etIp.setText(ip);
        // Falls back to the built-in API address under the same null-or-empty rule as the ip
        // value.
        String tempDomain = MMKVHelper.getString("domain", null);
        if (TextUtils.isEmpty(tempDomain)) {
            tempDomain = "https://suite-app.example/api/";
        }
        etDomain.setText(tempDomain);
        mOrganizationResult = JacksonEngine.fromJson(MMKVHelper.getString("organizationResult", null), OrganizationResult.class);

        // A missing header value becomes an empty string, so the field is cleared instead of
        // keeping text from the layout.
        String loginHeaderTags = MMKVHelper.getString("header", null);
        if (TextUtils.isEmpty(loginHeaderTags)) {
            loginHeaderTags = "";
        }
        etTagsHeader.setText(loginHeaderTags);
        createCMB();
        registerBroadCast();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_debug;
    }

    @Override
    protected boolean isShowActionBar() {
        return true;
    }

    /**
     * Builds the service on the first call and returns the cached instance after that. A new
     * ApiFactory is made on every call, but it is only used while apiService is still null.
     * uploadFile calls this from a pool thread.
     */
    @Override
    public ApiService getApiService() {
        ApiFactory apiFactory = new ApiFactory();
        if (apiService == null) {
            apiService = apiFactory.createApiService();
        }
        return apiService;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (etIp != null) {
            String ip = etIp.getText().toString().trim();
            MMKVHelper.putString("ip", ip);
        }
        if (etDomain != null) {
            String domain = etDomain.getText().toString().trim();
            MMKVHelper.putString("domain", domain);
        }
        if (etTagsHeader != null) {
            MMKVHelper.putString("header", etTagsHeader.getText().toString().trim());
        }
    }

    /**
     * Dispatches on the clicked view's id, and an id not listed here does nothing. The cases that
     * need HybridPlugin all create it on first use, so whichever of them is pressed first builds
     * the shared instance.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_main:
                MainActivity.start(this);
                break;
            case R.id.bt_login:
                LoginActivity.start(this, false);
                break;
            case R.id.bt_rxjava:
                // Lazy creation that is repeated in each HybridPlugin case, so no case depends on
                // another having run first.
                if (hybridPlugin == null) {
                    hybridPlugin = new HybridPlugin(null, this);
                }
                // Passes a JSON config with an upload limit of 3, a target URL, a resource code
                // and a signature path.
                hybridPlugin.uploadFile("{\"max\": 3,\"uploadUrl\":\"https://oss-img.example\",\"code\":\"order_attachment\",\"signatureUrl\":\"/file-resource/resources/signature/order_attachment\"}");
                break;
            case R.id.bt_statusbar:
                Utils.initStatusBar(getStatusBarPaddingView(), getWindow(), Color.WHITE, true);
                break;
            case R.id.bt_message_list:
                // Returns silently, with no message, when there is no cached login result. The
                // bt_product_detail and bt_button_list cases follow the same rule.
                if (AuthHelper.getLoginResult() == null) {
                    return;
                }
                WebActivity.start(this, "/pages/message/list", true);
                break;
            case R.id.bt_clear_cache:
                PushHelper.clearPush();
                break;
            case R.id.bt_product_detail:
                if (AuthHelper.getLoginResult() == null) {
                    return;
                }
                WebActivity.start(this, "/manage/pages/product/list", true);
                break;
            case R.id.bt_order_details:
                // Unlike its neighbours, this case opens the page whether or not a login result
                // exists. It passes an absolute URL with false as the third argument, where the
                // relative paths pass true.
                AuthHelper.getLoginResult();
                WebActivity.start(this, "http://192.168.10.199:10086/manage/pages/retail/orders/index", false);
                break;
            case R.id.bt_button_list:
                if (AuthHelper.getLoginResult() == null) {
                    return;
                }
                WebActivity.start(this, "/pages/index/index", true);
                break;
            case R.id.bt_push:
                // Registers this device with the third-party push channel; bt_welcome later binds
                // using the "cid" value stored in MMKV.
                ThirdPushManager.registerPush(this);
                break;
            case R.id.bt_setting:
                if (hybridPlugin == null) {
                    hybridPlugin = new HybridPlugin(null, this);
                }
                // Prints the five-column json_5 layout.
                hybridPlugin.printTicket(json_5);
                break;
            case R.id.bt_privacy_dialog:
                if (hybridPlugin == null) {
                    hybridPlugin = new HybridPlugin(null, this);
                }
                // Prints the printJson layout, which names its column-header row "item" instead of
                // "content".
                hybridPlugin.printTicket(printJson);
                break;
            case R.id.bt_permission_dialog:
                // In spite of its name, showPermissionDialog prints the two-column json_2 ticket
                // through HybridPlugin.
                showPermissionDialog();
                break;
            case R.id.bt_employee_organization:
                // This case and the presenter cases below only start a request. What comes back is
                // handled through the DebugView callbacks that DebugPresenter invokes.
                mPresenter.getOrganizationResult();
                break;
            case R.id.bt_verify_code:
                mPresenter.getVerifyCode("13900000000");
                break;
            case R.id.bt_config:
                mPresenter.getConfig();
                break;
            case R.id.bt_upgrade:
                mPresenter.checkUpgrade();
                break;
            case R.id.bt_todo:
                mPresenter.getTodoList();
                break;
            case R.id.bt_customer_money:
                mPresenter.getCustomerMoney();
                break;
            case R.id.bt_revenue:
                mPresenter.getPlatformRevenue();
                break;
            case R.id.bt_order_analysis:
                mPresenter.getCustomerAnalysis();
                break;
            case R.id.bt_good_analysis_by_cate:
                mPresenter.getGoodAnalysisByCategory();
                break;
            case R.id.bt_good_analysis_by_good:
                mPresenter.getGoodAnalysisByGood();
                break;
            case R.id.bt_performance:
                mPresenter.getPerformanceResult();
                break;
            // 公告
            case R.id.bt_notice_list:
                mPresenter.getNoticeResult();
                break;
            case R.id.bt_notice:
                // Builds a local sample push with data type 2 and order type 1, so that
                // PushMsgBroadcastReceiver gets a payload of the same shape as a real push when
                // the notification is tapped.
                PushResult pushResult = new PushResult();
                pushResult.setTitle("sdfsdfsdf");
                pushResult.setDescription("destription");
                PushResult.Data data = new PushResult.Data();
                data.setType(2);
                data.setOrderType(1);
                pushResult.setData(data);
                // Request code 0 with FLAG_UPDATE_CURRENT means that every tap reuses one
                // PendingIntent and replaces its extras instead of creating a new one.
                PendingIntent contentIntent = PendingIntent.getBroadcast(DebugActivity.this, 0, new Intent(DebugActivity.this, PushMsgBroadcastReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
                // The title is built as "ddddd-" plus the push title, which gives
                // "ddddd-sdfsdfsdf"; the description is passed twice, once as body text and once
                // in the next slot.
                NotificationUtils.notify(
                        DebugActivity.this,
                        R.drawable.ic_logo_2,
                        "ddddd" + "-" + pushResult.getTitle(),
                        pushResult.getDescription(),
                        pushResult.getDescription(),
                        contentIntent,
                        0,
                        true, true, true,
                        pushResult
                );
                break;
            case R.id.bt_list_dialog:
                if (hybridPlugin == null) {
                    hybridPlugin = new HybridPlugin(null, this);
                }
                hybridPlugin.printTicket(json_3);
                break;
            case R.id.bt_loading_dialog:
                if (hybridPlugin == null) {
                    hybridPlugin = new HybridPlugin(null, this);
                }
                hybridPlugin.printTicket(json_4);
                break;
            case R.id.bt_welcome:
                // Binds push with empty first and third arguments and the client id stored under
                // "cid", which is sent as an empty string when nothing is stored.
                PushHelper.bindPush("", MMKVHelper.getString("cid", ""), "");
                break;
            case R.id.bt_welcome_2:
                WelcomeActivity.start(this, false);
                break;
            case R.id.bt_unread_message:
                if (hybridPlugin == null) {
                    hybridPlugin = new HybridPlugin(null, this);
                }
                // Hands an upload-shaped JSON config to HybridPlugin.CMBPay; the cmbPay method
                // further down is not called here.
                hybridPlugin.CMBPay("{\"max\": 3,\"uploadUrl\":\"https://oss-img.example\",\"code\":\"product_image\",\"multiple\":true,\"signatureUrl\":\"/file-resource/resources/signature/product_image\"}");
                break;
            case R.id.bt_parse:
                // The TypeReference carries the generic element type, so Jackson builds
                // PrintSetting objects instead of plain maps. Here the result is two entries, both
                // with gravity "center" and fontSize 0.
                List<PrintSetting> dateSegmentBeans = JacksonEngine.fromJson("[\n" +
                        "    {\n" +
                        "        \"content\": \"fsdfdf\",\n" +
                        "        \"gravity\": \"center\",\n" +
                        "        \"fontSize\": 0\n" +
                        "    },\n" +
                        "    {\n" +
                        "        \"content\": \"sfdfsdf非师范类时代峻峰\",\n" +
                        "        \"gravity\": \"center\",\n" +
                        "        \"fontSize\": 0\n" +
                        "    }\n" +
                        "]", new TypeReference<ArrayList<PrintSetting>>() {
                });
                CommonLogger.d(TAG, "onViewClicked: dateSegmentBeans=" + dateSegmentBeans);
                break;
            case R.id.bt_parse_list:
                if (hybridPlugin == null) {
                    hybridPlugin = new HybridPlugin(null, this);
                }
                // Like bt_rxjava, but it goes through uploadImage with "multiple": true and the
                // product_image code and signature path.
                hybridPlugin.uploadImage("{\"max\": 3,\"uploadUrl\":\"https://oss-img.example\",\"code\":\"product_image\",\"multiple\":true,\"signatureUrl\":\"/file-resource/resources/signature/product_image\"}");
                break;
            case R.id.bt_share:
                if (hybridPlugin == null) {
                    hybridPlugin = new HybridPlugin(null, this);
                }
                // The share data needs only title, description, url and icon. The url here has no
                // scheme, and the icon is a remote image address.
                HybridPlugin.ShareWechatData shareWechatData = new HybridPlugin.ShareWechatData();
                shareWechatData.setDescription("description");
                shareWechatData.setTitle("title");
                shareWechatData.setUrl("www.163.com");
                shareWechatData.setIcon("https://i1.hoopchina.com.cn//hupuapp/kanqiu/7eae64ca13cc4eaf89703316592b1bc7.jpg?x-oss-process=image/resize,w_800/format,webp");
                hybridPlugin.shareWechat(shareWechatData);
                break;
            case R.id.bt_bluetooth:
                BluetoothConnectActivity.start(this);
                break;
        }
    }

    /**
     * Cancelable type 3 is passed to the builder without further meaning given here. Both click
     * callbacks are empty, so the dialog has no follow-up action of its own.
     */
    private void showPrivacyDialog() {
        new PrivacyDialog.Builder(getContext()).setTitle(getString(R.string.common_text_tips_warm)).setMessage(Constant.APP_PRIVACY)
                .setCancelableType(3).setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
            @Override
            public void onPositive() {
            }

            @Override
            public void onNegative() {
            }
        }).build().show();
    }

    /**
     * Sample ticket in the sectioned print layout that printTicket reads: title, header,
     * middleTitle, middleList, footer and barcode arrays, plus showNumber. Each middleList "item"
     * array lines up with the two middleTitle columns, so rows carry a name and a quantity.
     * "remark" adds a note under a row, and "showLinefeed" is set on the first row only.
     */
    public static final String json_2 = "{\n" +
            "    \"title\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"2列退货\",\n" +
            "                \"dfsdf\"\n" +
            "            ],\n" +
            "            \"gravity\": \"center\",\n" +
            "            \"fontSize\": 2\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"副标题\"\n" +
            "            ],\n" +
            "            \"gravity\": \"right\",\n" +
            "            \"fontSize\": 0\n" +
            "        }\n" +
            "    ],\n" +
            "    \"header\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"客户名称:\",\n" +
            "                \"testuser的男神女神难道难\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"订单号:\",\n" +
            "                \"DH-O-20200905-698216\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"下单日期:\",\n" +
            "                \"2020-09-05 22:31:58\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        }\n" +
            "    ],\n" +
            "    \"middleTitle\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"商品\",\n" +
            "                \"数量\"\n" +
            "            ]\n" +
            "        }\n" +
            "    ],\n" +
            "    \"middleList\": [\n" +
            "        {\n" +
            "            \"item\": [\n" +
            "                \"苹果2是附近的风景大幅度发发的\",\n" +
            "                \"300,000,443个\"\n" +
            "            ],\n" +
            "            \"remark\": \"苹果5折打甩卖\",\n" +
            "            \"showLinefeed\": true\n" +
            "        },\n" +
            "        {\n" +
            "            \"item\": [\n" +
            "                \"多规格001-ab(规格2：001-c)\",\n" +
            "                \"3,443箱\"\n" +
            "            ],\n" +
            "            \"remark\": \"超大优惠，这是不用钱的哦\"\n" +
            "        }\n" +
            "    ],\n" +
            "    \"footer\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"合计\",\n" +
            "                \"3444\"\n" +
            "            ],\n" +
            "            \"gravity\": \"space-between\",\n" +
            "            \"fontSize\": 0\n" +
            "        }\n" +
            "    ],\n" +
            "    \"barcode\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"XS00015-200910-00008\"\n" +
            "            ],\n" +
            "            \"gravity\": \"center\"\n" +
            "        }\n" +
            "    ],\n" +
            "    \"showNumber\": true\n" +
            "}";
    /**
     * Three-column variant with name, purchase price and order price. It has a "tips" section but
     * no footer, and showNumber is true.
     */
    public static final String json_3 = "{\n" +
            "    \"title\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"3列\",\n" +
            "                \"dfsdf\"\n" +
            "            ],\n" +
            "            \"gravity\": \"center\",\n" +
            "            \"fontSize\": 2\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"副标题\"\n" +
            "            ],\n" +
            "            \"gravity\": \"right\",\n" +
            "            \"fontSize\": 0\n" +
            "        }\n" +
            "    ],\n" +
            "    \"header\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"客户名称:\",\n" +
            "                \"testuser南山南三年难道你的男神女神难道难道你\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"订单号:\",\n" +
            "                \"DH-O-20200905-698216\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"下单日期:\",\n" +
            "                \"2020-09-05 22:31:58\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        }\n" +
            "    ],\n" +
            "    \"middleTitle\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"商品\",\n" +
            "                \"进货价\",\n" +
            "                \"订货价\"\n" +
            "            ]\n" +
            "        }\n" +
            "    ],\n" +
            "    \"middleList\": [\n" +
            "        {\n" +
            "            \"item\": [\n" +
            "                \"苹果2\",\n" +
            "                \"1000000.80\",\n" +
            "                \"2000000.23\"\n" +
            "            ],\n" +
            "            \"showLinefeed\": true\n" +
            "        },\n" +
            "        {\n" +
            "            \"item\": [\n" +
            "                \"多规格001-ab(规格2：001-c)\",\n" +
            "                \"3.56\",\n" +
            "                \"6.50\"\n" +
            "            ]\n" +
            "        }\n" +
            "    ],\n" +
            "    \"tips\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"售价建议！\"\n" +
            "            ],\n" +
            "            \"gravity\": \"center\",\n" +
            "            \"fontSize\": 2\n" +
            "        }\n" +
            "    ],\n" +
            "    \"barcode\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"XS00015-200910-00008\"\n" +
            "            ],\n" +
            "            \"gravity\": \"center\"\n" +
            "        }\n" +
            "    ],\n" +
            "    \"showNumber\": true\n" +
            "}";
    /**
     * Four-column variant whose footer holds four rows. The second footer row of the amount block
     * sets "showSplit": true, and showNumber is left out.
     */
    public static final String json_4 = "{\n" +
            "    \"title\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"测试打印配置\",\n" +
            "                \"dfsdf\"\n" +
            "            ],\n" +
            "            \"gravity\": \"center\",\n" +
            "            \"fontSize\": 2\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"副标题\"\n" +
            "            ],\n" +
            "            \"gravity\": \"right\",\n" +
            "            \"fontSize\": 0\n" +
            "        }\n" +
            "    ],\n" +
            "    \"header\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"客户名称:\",\n" +
            "                \"testuser南山南三年难道你的男神女神难道难道你\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"订单号:\",\n" +
            "                \"DH-O-20200905-698216\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"下单日期:\",\n" +
            "                \"2020-09-05 22:31:58\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        }\n" +
            "    ],\n" +
            "    \"middleTitle\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"商品\",\n" +
            "                \"数量\",\n" +
            "                \"单价\",\n" +
            "                \"金额\"\n" +
            "            ]\n" +
            "        }\n" +
            "    ],\n" +
            "    \"middleList\": [\n" +
            "        {\n" +
            "            \"item\": [\n" +
            "                \"苹果2\",\n" +
            "                \"3,443个\",\n" +
            "                \"100000.80\",\n" +
            "                \"27540000.40\"\n" +
            "            ],\n" +
            "            \"remark\": \"苹果5折打甩卖\",\n" +
            "            \"showLinefeed\": true\n" +
            "        },\n" +
            "        {\n" +
            "            \"item\": [\n" +
            "                \"多规格001-ab(规格2：001-c)\",\n" +
            "                \"3,443箱\",\n" +
            "                \"0.00\",\n" +
            "                \"0.00\"\n" +
            "            ],\n" +
            "            \"remark\": \"超大优惠，这是不用钱的哦\"\n" +
            "        }\n" +
            "    ],\n" +
            "    \"footer\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"合计\",\n" +
            "                \"3444\",\n" +
            "                \"2754.40\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"原价金额:\",\n" +
            "                \"5508.80\"\n" +
            "            ],\n" +
            "            \"gravity\": \"space-between\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"应收金额:\",\n" +
            "                \"2754.40\"\n" +
            "            ],\n" +
            "            \"gravity\": \"space-between\",\n" +
            "            \"fontSize\": 0,\n" +
            "            \"showSplit\": true\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"现金:\",\n" +
            "                \"2754.40\"\n" +
            "            ],\n" +
            "            \"gravity\": \"space-between\",\n" +
            "            \"fontSize\": 0\n" +
            "        }\n" +
            "    ],\n" +
            "    \"tips\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"谢谢惠顾！\"\n" +
            "            ],\n" +
            "            \"gravity\": \"center\",\n" +
            "            \"fontSize\": 2\n" +
            "        }\n" +
            "    ],\n" +
            "    \"barcode\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"XS00015-200910-00008\"\n" +
            "            ],\n" +
            "            \"gravity\": \"center\"\n" +
            "        }\n" +
            "    ]\n" +
            "}";
    /**
     * Five-column variant. The first title entry has no gravity, and the tips entry has neither
     * gravity nor fontSize, so those values fall to whatever defaults the printer code applies.
     */
    public static final String json_5 = "{\n" +
            "    \"title\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"示例公司出库单\"\n" +
            "            ],\n" +
            "            \"fontSize\": 2\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"副标题\"\n" +
            "            ],\n" +
            "            \"gravity\": \"right\",\n" +
            "            \"fontSize\": 0\n" +
            "        }\n" +
            "    ],\n" +
            "    \"header\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"客户名称:\",\n" +
            "                \"张三先生\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"出库单号:\",\n" +
            "                \"DH-O-20200905-698216\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"出库日期:\",\n" +
            "                \"2020-09-05 22:31:58\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        }\n" +
            "    ],\n" +
            "    \"middleTitle\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"商品\",\n" +
            "                \"数量\",\n" +
            "                \"原价\",\n" +
            "                \"单价\",\n" +
            "                \"金额\"\n" +
            "            ]\n" +
            "        }\n" +
            "    ],\n" +
            "    \"middleList\": [\n" +
            "        {\n" +
            "            \"item\": [\n" +
            "                \"陕西红苹果\",\n" +
            "                \"103,443个\",\n" +
            "                \"20000.20\",\n" +
            "                \"10000.80\",\n" +
            "                \"275400.40\"\n" +
            "            ],\n" +
            "            \"remark\": \"苹果5折打甩卖\",\n" +
            "            \"showLinefeed\": true\n" +
            "        },\n" +
            "        {\n" +
            "            \"item\": [\n" +
            "                \"[赠] 红富士苹果  规格：一级/大红/一箱\",\n" +
            "                \"10箱\",\n" +
            "                \"0.00\",\n" +
            "                \"0.00\",\n" +
            "                \"0.00\"\n" +
            "            ],\n" +
            "            \"remark\": \"超大优惠，这是不用钱的哦\"\n" +
            "        }\n" +
            "    ],\n" +
            "    \"footer\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"配送方式：\",\n" +
            "                \"送货上门\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"收货地址：\",\n" +
            "                \"北京市东城区第一人民医院\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"收货人电话：\",\n" +
            "                \"13800138000\"\n" +
            "            ],\n" +
            "            \"gravity\": \"space-between\",\n" +
            "            \"fontSize\": 0\n" +
            "        }\n" +
            "    ],\n" +
            "    \"tips\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"谢谢惠顾！\"\n" +
            "            ]\n" +
            "        }\n" +
            "    ],\n" +
            "    \"barcode\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"XS00015-200910-00008\"\n" +
            "            ],\n" +
            "            \"gravity\": \"center\"\n" +
            "        }\n" +
            "    ]\n" +
            "}";
    /**
     * Order object in a different schema from the ticket layouts above, with orderDetails and
     * orderPayDetails arrays. productSpec is itself a JSON text: the Java escape \\\" becomes \"
     * in the JSON, so the parsed value is a string such as {"大小": "S", ...}. It also shows null
     * and empty fields and a negative oddAmount.
     */
    public static final String orderJson = "{\n" +
            "    \"type\": 0,\n" +
            "    \"title\": \"销售单\",\n" +
            "    \"createName\": \"示例门店\",\n" +
            "    \"orderNum\": \"CA236234-200627-000023456789012345\",\n" +
            "    \"customerName\": \"富士康发生的的丰富的非付款进度分拣多发点开放的\",\n" +
            "    \"createTime\": 1593243277000,\n" +
            "    \"productSum\": \"3\",\n" +
            "    \"pointAmount\": \"-0.02\",\n" +
            "    \"discountAmount\": \"3000.00\",\n" +
            "    \"orderAmount\": \"2000.00\",\n" +
            "    \"couponAmount\": \"0.00\",\n" +
            "    \"originalAmount\": \"5000.00\",\n" +
            "    \"remark\": \"该订单需要在2:00前送达\",\n" +
            "    \"buyerPhone\": \"13800138000\",\n" +
            "    \"buyerName\": \"富士康发生的的丰富的非付款进度分拣多发点开放的\",\n" +
            "    \"orderDetails\": [\n" +
            "        {\n" +
            "            \"productName\": \"多单位多规格级sss修改名称&恢复ss\",\n" +
            "            \"productSpec\": \"{\\\"大小\\\": \\\"S\\\", \\\"长度\\\": \\\"10\\\", \\\"颜色\\\": \\\"红\\\"}\",\n" +
            "            \"count\": 555.1,\n" +
            "            \"productBarcode\": \"222222222\",\n" +
            "            \"price\": \"411100.00\",\n" +
            "            \"originalPrice\": \"5000000.00\",\n" +
            "            \"amount\": \"20002010.00\",\n" +
            "            \"remark\": null,\n" +
            "            \"isGift\": false\n" +
            "        },\n" +
            "        {\n" +
            "            \"productName\": \"排序值8商品1\",\n" +
            "            \"productSpec\": null,\n" +
            "            \"productBarcode\": \"\",\n" +
            "            \"remark\": \"\",\n" +
            "            \"count\": 5,\n" +
            "            \"price\": \"2.00\",\n" +
            "            \"originalPrice\": \"1.00\",\n" +
            "            \"amount\": \"0.00\",\n" +
            "            \"isGift\": true\n" +
            "        },\n" +
            "        {\n" +
            "            \"productName\": \"多单位无规格\",\n" +
            "            \"productSpec\": null,\n" +
            "            \"productBarcode\": \"333333333\",\n" +
            "            \"remark\": \"\",\n" +
            "            \"count\": 3,\n" +
            "            \"price\": \"4.00\",\n" +
            "            \"originalPrice\": \"2.00\",\n" +
            "            \"amount\": \"0.00\",\n" +
            "            \"isGift\": true\n" +
            "        }\n" +
            "    ],\n" +
            "    \"orderPayDetails\": [\n" +
            "        {\n" +
            "            \"payment\": \"1\",\n" +
            "            \"paymentName\": \"微信支付\",\n" +
            "            \"payAmount\": \"0.01\",\n" +
            "            \"relateTradeNum\": \"xs-2020-0707-00010\",\n" +
            "            \"platformOrderNum\": \"wx-2020-0707-00010\",\n" +
            "            \"refundWay\": \"原路退款\"        },\n" +
            "        {\n" +
            "            \"payment\": \"3\",\n" +
            "            \"paymentName\": \"现金支付\",\n" +
            "            \"payAmount\": \"1000\",\n" +
            "            \"oddAmount\": \"-10\",\n" +
            "            \"relateTradeNum\": \"xs-2020-0707-00010\",\n" +
            "            \"platformOrderNum\": \"wx-2020-0707-00010\",\n" +
            "            \"refundWay\": \"原路退款\"        }\n" +
            "    ]\n" +
            "}";
    /**
     * Four-column ticket that uses "item" instead of "content" in middleTitle. Its footer mixes
     * left, space-between and right gravity and includes one showSplit row.
     */
    public static final String printJson = "{\n" +
            "    \"title\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"示例公司订货单\"\n" +
            "            ],\n" +
            "            \"gravity\": \"center\",\n" +
            "            \"fontSize\": 2\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"副标题\"\n" +
            "            ],\n" +
            "            \"gravity\": \"right\",\n" +
            "            \"fontSize\": 0\n" +
            "        }\n" +
            "    ],\n" +
            "    \"header\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"客户名称:\",\n" +
            "                \"张三先生\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"订单号:\",\n" +
            "                \"DH-O-20200905-698216\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"下单日期:\",\n" +
            "                \"2020-09-05 22:31:58\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        }\n" +
            "    ],\n" +
            "    \"middleTitle\": [\n" +
            "        {\n" +
            "            \"item\": [\n" +
            "                \"商品\",\n" +
            "                \"数量\",\n" +
            "                \"单价\",\n" +
            "                \"金额\"\n" +
            "            ]\n" +
            "        }\n" +
            "    ],\n" +
            "    \"middleList\": [\n" +
            "        {\n" +
            "            \"item\": [\n" +
            "                \"陕西红苹果\",\n" +
            "                \"103,443个\",\n" +
            "                \"10000.80\",\n" +
            "                \"275400.40\"\n" +
            "            ],\n" +
            "            \"remark\": \"苹果5折打甩卖\",\n" +
            "            \"showLinefeed\": true\n" +
            "        },\n" +
            "        {\n" +
            "            \"item\": [\n" +
            "                \"[赠] 红富士苹果  规格：一级/大红/一箱\",\n" +
            "                \"10箱\",\n" +
            "                \"0.00\",\n" +
            "                \"0.00\"\n" +
            "            ],\n" +
            "            \"remark\": \"超大优惠，这是不用钱的哦\"\n" +
            "        }\n" +
            "    ],\n" +
            "    \"footer\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"合计  \",\n" +
            "                \"2754.40\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"应收金额\",\n" +
            "                \"2754.40\"\n" +
            "            ],\n" +
            "            \"gravity\": \"space-between\",\n" +
            "            \"fontSize\": 0,\n" +
            "            \"showSplit\": true\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"现金  \",\n" +
            "                \"2754.40\"\n" +
            "            ],\n" +
            "            \"gravity\": \"right\",\n" +
            "            \"fontSize\": 0\n" +
            "        },\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"订单备注:\",\n" +
            "                \"2020年大促销亏本甩卖，走过路过不要错过\"\n" +
            "            ],\n" +
            "            \"gravity\": \"left\",\n" +
            "            \"fontSize\": 0\n" +
            "        }\n" +
            "    ],\n" +
            "    \"tips\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"谢谢惠顾！\"\n" +
            "            ],\n" +
            "            \"gravity\": \"center\",\n" +
            "            \"fontSize\": 0\n" +
            "        }\n" +
            "    ],\n" +
            "    \"barcode\": [\n" +
            "        {\n" +
            "            \"content\": [\n" +
            "                \"XS00015-200910-00008\"\n" +
            "            ],\n" +
            "            \"gravity\": \"center\"\n" +
            "        }\n" +
            "    ],\n" +
            "    \"showNumber\": true\n" +
            "}";
    /**
     * Builds four items by cloning one prototype. Item 0 starts selected, and item 3 is turned
     * into a cancel entry whose text "内容：3" is overwritten with "取消". If cloning fails the loop
     * stops, and the dialog is built with only the items made so far.
     */
    private void showListDialog() {
        if (listDialog == null) {
            ListDialog.ListItem listItem = new ListDialog.ListItem();
            List<ListDialog.ListItem> stringList = new ArrayList<>(4);
            ListDialog.ListItem temp;
            for (int i = 0; i < 4; i++) {
                try {
                    temp = (ListDialog.ListItem) listItem.clone();
                    temp.setContent("内容：" + i);
                    if (i == 0) {
                        temp.setSelect(true);
                    } else if (i == 3) {
                        temp.setCancel(true);
                        temp.setContent("取消");
                    }
                    stringList.add(temp);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    break;
                }
            }
            // The dialog keeps this list, so the selection state carries over to every later show;
            // a tap only shows the item's text as a toast.
            listDialog = new ListDialog.Builder(this).setData(stringList).setOnListItemClickListener(new ListDialog.OnListItemClickListener<ListDialog.ListItem>() {
                @Override
                public void onItemClick(ListDialog.ListItem s) {
                    ToastUtil.toast(s.getContent());
                }
            }).build();
        }
        listDialog.show();
    }

    /**
     * Prints the two-column json_2 sample through the shared HybridPlugin; no dialog is shown.
     */
    private void showPermissionDialog() {
        if (hybridPlugin == null) {
            hybridPlugin = new HybridPlugin(null, this);
        }
        hybridPlugin.printTicket(json_2);
    }

    /**
     * Receives the result of the request made in init and only logs its code.
     */
    @Override
    public void onPermissionGranted(int requestCode) {
        CommonLogger.d(TAG, "onPermissionGranted: requestCode:" + requestCode);
    }

    /**
     * Every result first goes to handleCMB so the CMB SDK can pick up its own replies. Request
     * code 100 then reaches onSelectFileResult whatever the result code, because that method
     * checks RESULT_OK itself. Request code 79 shows the "barcode" extra, but only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleCMB(data);
        if (requestCode == 100) {
            onSelectFileResult(resultCode, data);
        } else if (resultCode == Activity.RESULT_OK && requestCode == 79) {
            ToastUtil.toast("barcode=" + data.getStringExtra("barcode"));
        }
    }

    /**
     * Checks run in this order: no intent, file type, size, then result code. For example, a 5 MB
     * .docx (over 4 × 1024 × 1024 = 4,194,304 bytes) is rejected, while a 5 MB .jpg passes because
     * its MIME type contains "image". The upload uses whatever uploadData was last set.
     */
    public void onSelectFileResult(int resultCode, Intent intent) {
        /** The URI of selected file */
        Uri uri;

        if (intent == null) {
            return;
        }
        uri = intent.getData();
        // Resolves the content URI to a file-system path, because the checks below and the upload
        // both work on a File.
        String path = ContentUriUtils.getPath(this, uri);
        File file = new File(path);
        // Accepts only the extensions listed in isExtensionSupport; a name with no suffix also
        // fails this check.
        if (!isFileSupport(file)) {
            ToastUtil.toast("文件类型不对");
            return;
        }
        if (FileUtils.getFileLength(file) > 4 * 1024 * 1024 && !isJpgOrPngFile(file)) {
            ToastUtil.toast("文件大小不能超过4M");
            return;
        }
        if (resultCode == Activity.RESULT_OK) {
            uploadFile(uploadData, file);
        }
    }

    /**
     * Stores the upload settings that onSelectFileResult later passes to uploadFile.
     */
    public void setUploadData(HybridPlugin.UploadData uploadData) {
        this.uploadData = uploadData;
    }


    /**
     * 上传文件
     */
    public void uploadFile(HybridPlugin.UploadData uploadData, final File file) {

        // The progress dialog is shown on the calling thread, and the runnable dismisses it on the
        // UI thread whether the upload succeeds or fails. The network work runs on a pool thread,
        // since Android forbids network calls on the main thread.
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("正在上传");
        dialog.show();

        // Read before the hand-off so the runnable captures plain strings; signatureUrl is
        // relative and gets "/api" prepended below.
        String url = uploadData.getUploadUrl();
        String signatureUrl = uploadData.getSignatureUrl();

        ThreadManager.getInstance().createShortPool().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The JWT comes from the login result cached as JSON under "loginResult". If
                    // nothing is cached, the failure lands in the catch below.
                    String jwtToken = JacksonEngine.fromJson(MMKVHelper.getString("loginResult", null), LoginResult.class).getJwtToken();
                    String name = file.getName();
                    // The one-argument URLEncoder.encode form-encodes the name, so "my file.jpg"
                    // becomes "my+file.jpg". The encoded name is also sent as the multipart
                    // filename in postFile.
                    name = URLEncoder.encode(name);
                    // A synchronous call on this worker thread. With the sample config the path
                    // becomes "/api/file-resource/resources/signature/order_attachment".
                    Response<ApiResult<ResourceSignature>> response = getApiService().getResSignature("/api" + signatureUrl, jwtToken, name).execute();
                    // A non-null result from analyzeResponse marks the response as an error, and
                    // the upload stops at that point.
                    if (ApiException.analyzeResponse(MyApplication.getContext(), response, 19) != null) {
                        ToastUtil.toast("接口报错");
                    } else {
                        ApiResult<ResourceSignature> signatureResult = response.body();
                        ResourceSignature resourceSignature = signatureResult.data;
                        if (resourceSignature == null) {
                            ToastUtil.toast("接口返回数据有误");
                        } else {
                            // These form fields come from the server-issued signature. postFile
                            // adds all of them before the file part. success_action_status is an
                            // Integer here and is sent as the text "200".
                            Map<String, Object> params = new HashMap<>();
                            params.put("key", resourceSignature.getKey());
                            params.put("policy", resourceSignature.getPolicy());
                            params.put("callback", resourceSignature.getCallback());
                            params.put("signature", resourceSignature.getSignature());
                            params.put("OSSAccessKeyId", resourceSignature.getAccessId());
                            params.put("host", resourceSignature.getHost());
                            params.put("success_action_status", 200);
                            postFile(url, params, file, name);
                        }
                    }
                } catch (Throwable throwable) {
                    // Catching Throwable covers network, parsing and missing-login failures alike,
                    // so control always reaches the dialog dismissal below.
                    throwable.printStackTrace();
                    ToastUtil.toast("图片选择上传异常");
                }
                if (DebugActivity.this != null) {
                    // The progress dialog was created on the main thread, so it is dismissed
                    // there.
                    DebugActivity.this.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
                }

            }
        });
    }

    /**
     * Sends the form synchronously and must run off the main thread, as it does from uploadFile.
     * The per-call client is made with newBuilder, which shares the base client's connection pool
     * and changes only the read timeout, set here to 20,000 ms. On success the body is parsed as
     * ApiResult<Accessory>; any other status, or an IOException, gives a toast.
     */
    protected void postFile(String url, Map<String, Object> params, File file, String name) {
        OkHttpClient okHttpClient = RetrofitFactory.getHttpClient();
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM);
        //判断是否有参数
        if (params != null) {
            //循环遍历
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // String.valueOf turns every value into text, so the Integer 200 becomes "200" and
                // a null value becomes the text "null". HashMap order is unspecified, so the order
                // of these fields can vary between calls.
                builder.addFormDataPart(key, String.valueOf(params.get(key)));
            }
        }
        //判断是否存在文件
        if (file != null) {
            //获取媒体类型
            MediaType type = MediaType.parse(FileUtils.getMIMEType(file));
            RequestBody requestBody = RequestBody.create(type, file);
            // The part is named "file" and carries the URL-encoded name as its filename.
            builder.addFormDataPart("file", name, requestBody);
        }
        Request request = new Request.Builder()
                .url(url)
                .post(builder.build())
                .tag(this)
                .build();
        try {
            okhttp3.Response execute = okHttpClient.newBuilder().readTimeout(20 * 1000, TimeUnit.MILLISECONDS).build().newCall(request).execute();
            if (execute.isSuccessful()) {
                ApiResult<Accessory> body = JacksonEngine.fromJson(execute.body().string(), new TypeReference<ApiResult<Accessory>>() {
                });
                Accessory accessory = body.data;
                JacksonEngine.toJson(accessory);
            } else {
                ToastUtil.toast("文件上传异常");
            }
        } catch (IOException e) {
            e.printStackTrace();
            ToastUtil.toast("文件上传异常");
        }
    }

    /**
     * Accepts any MIME type containing "image", so "image/gif" also passes. onSelectFileResult
     * only calls this for extensions that isFileSupport has already allowed.
     */
    private boolean isJpgOrPngFile(File file) {
        String mimeType = FileUtils.getMIMEType(file);
        return mimeType.contains("image");
    }

    /**
     * The suffix is lowercased before the lookup, so "Photo.JPG" is matched as "jpg"; a null
     * suffix is rejected outright.
     */
    private boolean isFileSupport(File file) {
        String fileSuffixNameNoDot = CommonUtils.getFileSuffixNameNoDot(file.getName());
        if (fileSuffixNameNoDot == null) {
            return false;
        }
        fileSuffixNameNoDot = fileSuffixNameNoDot.toLowerCase();
        return isExtensionSupport(fileSuffixNameNoDot);
    }

    /**
     * The allow-list is rebuilt on every call. toArray returns Object[], so contains runs with T
     * as Object and the comparison uses String.equals.
     */
    private boolean isExtensionSupport(String extension) {
        List<String> acceptFileSuffix = new ArrayList<String>();
        acceptFileSuffix.add("jpg");
        acceptFileSuffix.add("jpeg");
        acceptFileSuffix.add("png");
        acceptFileSuffix.add("txt");
        acceptFileSuffix.add("xls");
        acceptFileSuffix.add("xlsx");
        acceptFileSuffix.add("doc");
        acceptFileSuffix.add("docx");
        return contains(acceptFileSuffix.toArray(), extension);
    }

    /**
     * Linear scan that stops at the first match; an empty array gives false. v must not be null,
     * while null elements in the array simply never match.
     */
    public static <T> boolean contains(T[] array, T v) {
        boolean result = false;

        for (T e : array) {
            if (v.equals(e)) {
                result = true;
                break;
            }
        }

        return result;
    }

    // 初始化sdk
    private CMBApi cmbApi;

    /**
     * 创建招行的API
     */
    private void createCMB() {
        /*
         * 注册到我们应用的AppId.
         */
        cmbApi = CMBApiFactory.createCMBAPI(this, "YOUR_CMB_APP_ID");

        /*
         * 是否接收了招行的响应，如果你的应用已接收，请添加处理响应的逻辑。到CMBResponse类中传递必要参数。
         */
        handleCMB(getIntent());
    }

    /**
     * Does nothing until createCMB has set cmbApi. It is called with the launching intent, with
     * every activity result and with every new intent. Passing this as the handler routes any
     * payment response to onResp; the boolean result is only logged.
     */
    private void handleCMB(Intent intent) {
        Log.d(TAG, "handleCMB: intent=" + intent + ",cmbApi=" + cmbApi);
        if (cmbApi != null) {
            boolean b = cmbApi.handleIntent(intent, this);
            Log.d(TAG, "handleCMB: b=" + b);
        }
    }

    /**
     * @param requestData 请求数据
     * @param cmbJumpUrl  跳转招行APP的地址
     * @param h5Url       H5的URL
     * @param method      请求方法
     */
    public void cmbPay(String requestData, String cmbJumpUrl, String h5Url, String method) {
        // cmbApi must already exist, which holds after init. If the CMB app is installed, the
        // request is sent with both targets; if not, a dialog offers the H5 route or an install.
        if (cmbApi.isCMBAppInstalled()) {
            CMBRequest request = new CMBRequest();
            request.requestData = requestData;
            request.CMBJumpAppUrl = cmbJumpUrl;// 填写scheme.
            request.CMBH5Url = h5Url;
            request.method = method;
            request.isShowNavigationBar = true;
            // 参数验证
            if (TextUtils.isEmpty(request.CMBH5Url) && TextUtils.isEmpty(request.CMBJumpAppUrl)) {
                // At least one of the two targets must be set. For example, cmbJumpUrl "" together
                // with h5Url null is rejected here, before anything is sent.
                String errorInfo = "cmbJumpUrl,h5Url不能同时为空";
                ToastUtil.toast(errorInfo);
                return;
            }
            try {
                // An invalid request makes sendReq throw IllegalArgumentException, which is turned
                // into a toast instead of a crash.
                cmbApi.sendReq(request);
            } catch (IllegalArgumentException argumentException) {
                ToastUtil.toast("调用招行支付失败");
            }
        } else {
            // The H5 choice reuses the same request data and method, with the app jump target
            // cleared; the install choice opens the store listing for "cmb.pb".
            CMBTipsDialog cmbTipsDialog = new CMBTipsDialog.Builder(this).setOnCMBPayListener(new CMBTipsDialog.OnCMBPayListener() {
                @Override
                public void h5Pay() {
                    jumpH5Pay(requestData, h5Url, method);
                }

                @Override
                public void gotoInstall() {
                    goToMarket("cmb.pb");
                }
            }).build();
            cmbTipsDialog.show();
        }
    }

    /**
     * @param appPkg 应用包名
     */
    public void goToMarket(String appPkg) {
        try {
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "您的手机没有安装Android应用市场", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @param requestData 请求数据
     * @param h5Url       H5的URL
     * @param method      请求方法
     */
    private void jumpH5Pay(String requestData, String h5Url, String method) {
        // Sets the app jump target to empty on purpose, so that only the H5 URL can be used; the
        // request is dropped with a toast when that URL is empty.
        CMBRequest request = new CMBRequest();
        request.requestData = requestData;
        request.CMBJumpAppUrl = "";
        request.CMBH5Url = h5Url;
        request.method = method;
        request.isShowNavigationBar = true;
        // 参数验证
        if (TextUtils.isEmpty(request.CMBH5Url)) {
            String errorInfo = "h5Url不能为空";
            ToastUtil.toast(errorInfo);
            return;
        }
        try {
            cmbApi.sendReq(request);
        } catch (IllegalArgumentException argumentException) {
            ToastUtil.toast("调用招行支付失败");
        }
    }

    // 支付请求的回调函数
    @Override
    public void onResp(CMBResponse response) {
        // Only logs the payment response; the log tag text says handleCMB even though the call
        // comes through onResp.
        Log.d(TAG, "handleCMB: response=" + response);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A new intent delivered to the running instance also goes through handleCMB, so a payment
        // reply that returns to this screen is picked up.
        super.onNewIntent(intent);
        handleCMB(intent);
    }

    private ScanManager mScanManager;

    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the string extra decides whether a toast is shown. Its key is
            // action_value_buf[1], which registerBroadCast replaces with the value the scanner
            // reports. The byte array, length and type extras are read here but do not affect that
            // check.
            byte[] barcode = intent.getByteArrayExtra("barcode");
            int barcodelen = intent.getIntExtra("length", 0);
            byte temp = intent.getByteExtra("barcodeType", (byte) 0);
            String barcodeStr = intent.getStringExtra(action_value_buf[1]);
            if (barcodeStr != null) {
                ToastUtil.toast(barcodeStr + barcode);
            }
        }
    };
    /**
     * Parameter ids passed to ScanManager to read the decode action name and the barcode extra
     * key.
     */
    int[] idactionbuf = new int[]{200000, 200002};
    /**
     * Parameter ids passed to getParameterInts; the returned values land in value_buff.
     */
    int[] idbuf = new int[]{256, 2832, 528, 1296, 288, 289};
    /**
     * Starting action name and barcode key, in use until registerBroadCast overwrites the array
     * with the scanner's own values.
     */
    String[] action_value_buf = new String[]{"android.intent.ACTION_DECODE_DATA", "barcode_string"};

    /**
     * Filled by registerBroadCast with the scanner's integer settings for idbuf.
     */
    int[] value_buff;

    /**
     * Opens the scanner, reads its decode action and extra key, and registers mScanReceiver for
     * that action. Any exception, such as one on a device without this scanner, is ignored, so the
     * screen still opens without a scan receiver.
     */
    private void registerBroadCast() {
        try {
            mScanManager = new ScanManager();
            mScanManager.openScanner();
            action_value_buf = mScanManager.getParameterString(idactionbuf);
            value_buff = mScanManager.getParameterInts(idbuf);
            IntentFilter filter = new IntentFilter();
            action_value_buf = mScanManager.getParameterString(idactionbuf);
            filter.addAction(action_value_buf[0]);
            registerReceiver(mScanReceiver, filter);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDestroy() {
        // The try block is needed because unregisterReceiver throws IllegalArgumentException for a
        // receiver that was never registered, which happens when registerBroadCast failed.
        super.onDestroy();
        if (mScanReceiver != null) {
            try {
                unregisterReceiver(mScanReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
