/*
 * Home screen activity: once a user is logged in, it fetches the employee's organization, the app
 * settings and the role permissions, then fetches a server page configuration. Each module in that
 * configuration is filed into modulesMap by type, and each module's own data fetch tells
 * MainFragment whether that section should redraw. Requests run on RxJava's io scheduler and
 * handle results on the main thread. They share modulesMap, mRolePermissions, mOrganizationResult
 * and the isChangedModuleTypes force-refresh list. The usual order is getOrganization, then
 * getPermissions, then loadConfig; getConfig then finishes in showLayout, which starts one fetch
 * per module.
 */
package com.elnora.ydp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.device.ScanManager;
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
import android.view.ViewStub;
import android.widget.TextView;

import cmbapi.CMBEventHandler;
import cmbapi.CMBResponse;

import com.soldevel.common.mvp.MvpPresenter;
import com.soldevel.common.util.CommonUtils;
import com.soldevel.common.util.ExceptionHandler;
import com.soldevel.common.util.FileUtils;
import com.soldevel.common.util.MMKVHelper;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.common.util.Utils;
import com.soldevel.logger.log.CommonLogger;
import com.soldevel.network.api.ApiFactory;
import com.soldevel.network.api.ApiService;
import com.soldevel.network.entity.Accessory;
import com.soldevel.network.entity.ApiResult;
import com.soldevel.network.entity.ConfigResult;
import com.soldevel.network.entity.GoodsAnalysisByCateResult;
import com.soldevel.network.entity.GoodsAnalysisByGoodsResult;
import com.soldevel.network.entity.LineFormResult;
import com.soldevel.network.entity.LoginResult;
import com.soldevel.network.entity.MessageCountResult;
import com.soldevel.network.entity.NoticeResult;
import com.soldevel.network.entity.OrderAnalysisData;
import com.soldevel.network.entity.OrderAnalysisResult;
import com.soldevel.network.entity.OrganizationResult;
import com.soldevel.network.entity.PerformanceResult;
import com.soldevel.network.entity.SettingResult;
import com.soldevel.network.entity.TodoResult;
import com.soldevel.network.exception.ApiException;
import com.soldevel.network.util.JacksonEngine;
import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.Gson;
import com.elnora.ydp.bean.ScanMessageEvent;
import com.elnora.ydp.bean.SelectFilesData;
import com.elnora.ydp.login.LoginActivity;
import com.elnora.ydp.push.ThirdPushManager;
import com.elnora.ydp.scan.BarcodeFragment;
import com.elnora.ydp.scan.OnBarcodeListener;
import com.elnora.ydp.scan.OnCameraListener;
import com.elnora.ydp.util.AuthHelper;
import com.elnora.ydp.util.ContentUriUtils;
import com.elnora.ydp.util.StringUtil;
import com.elnora.ydp.util.ThreadManager;
import com.elnora.ydp.util.UpgradeUtil;
import com.elnora.ydp.util.UrlHelper;
import com.elnora.ydp.web.WebActivity;
import com.elnora.ydp.web.YdpWebFragment;
import com.elnora.ydp.web.interaction.HybridPlugin;
import com.elnora.ydp.widget.SaveWindow;
import com.just.agentwebX5.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import me.dm7.barcodescanner.core.ViewFinderView1;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Response;

/**
 * Besides the home screen role, it takes tab changes from MainFragment, camera show/hide and
 * barcode callbacks from the scanner fragment, and payment responses through
 * CMBEventHandler.onResp, which forwards the response code to the web page as a string.
 */
public class MainActivity extends AppActivity implements MainFragment.OnNavigationItemSelectedListener,
        OnCameraListener, OnBarcodeListener, CMBEventHandler {

    private static final String TAG = "MainActivity";

    /**
     * Request code handed to YdpWebFragment.newInstance whenever initFragment builds the web home
     * page.
     */
    public static final int REQUEST_CODE_WEB = 1;

    /**
     * Module type strings, always compared with equalsIgnoreCase against
     * ConfigResult.ModulesBean.getType(). A server type of "Card" therefore matches TYPE_CARD.
     */
    private static final String TYPE_MENU = "menu";
    private static final String TYPE_TITLE = "title";
    private static final String TYPE_REPORT = "report";
    public static final String TYPE_CARD = "card";
    public static final String TYPE_NOTICE = "notice";
    public static final String TYPE_TODO = "todo";
    public static final String TYPE_TOOLS = "tools";

    /**
     * Report chart types. In getConfig a report list item whose type is none of these four is
     * dropped even when the user has its right code, so it never reaches modulesMap.
     */
    public static final String REPORT_LINE = "LINE";
    public static final String REPORT_GRID = "GRID";
    public static final String REPORT_PIE = "PIE";
    public static final String REPORT_LIST = "LIST";

    /**
     * Rebuilt from scratch on each successful getConfig, in server order, with each permitted
     * report expanded into its own module. It stays null until the first config arrives, and
     * getPermissions checks that null to decide whether config still has to be loaded.
     */
    private List<ConfigResult.ModulesBean> modulesBeanList = null;
    private Map<String, ConfigResult.ModulesBean> modulesMap = null;
    /**
     * 改变了模块的类型，这些模块将强制刷新数据
     */
    private String isChangedModuleTypes = "";

    /**
     * Last title and menu modules seen in config, kept outside modulesMap so showLayout starts no
     * data fetch for them. titleModule supplies the unread-count API and turns on the action bar;
     * menuModule decides whether MainFragment or the web page becomes home.
     */
    private ConfigResult.ModulesBean titleModule;
    private ConfigResult.ModulesBean menuModule;

    /**
     * Set only in initFragment, for a logged-in user who is not order-service and who has a menu
     * module. While it is null, every module fetch still runs, but its refresh result is dropped.
     */
    private MainFragment mainFragment;
    /**
     * Target for barcode, upload, payment, permission and location results. It is cleared when
     * MainFragment becomes home and later set to the selected tab's web fragment in
     * onNavigationItemSelected.
     */
    private YdpWebFragment webFragment;
    /**
     * Last performance result the card showed. getTodayPerformance compares the next result with
     * it by toString.
     */
    private PerformanceResult mPerfResult;
    /**
     * Last notice result. getNoticeList compares the next one with it by JSON.
     */
    private NoticeResult mNoticeResult;
    private ApiService apiService;
    /**
     * Day-only pattern used to turn the begin and end timestamps of a custom date range into
     * "yyyy-MM-dd 00:00:00" and "yyyy-MM-dd 23:59:59" strings for report requests.
     */
    private SimpleDateFormat dateFormat;
    /**
     * Kept from init so initFragment, which often runs later from a network callback, can tell a
     * restored activity from a fresh start.
     */
    private Bundle savedInstanceState;
    /**
     * Created lazily by checkUpgrade and used only to clear the upgrade-check guard after a delay.
     */
    private InnerHandler mInnerHandler;
    private OrganizationResult mOrganizationResult;
    /**
     * Permission ids for the user's roles, restored from MMKV in init and replaced by
     * getPermissions. While it is null, isHasRightCode denies every right code, including empty
     * ones.
     */
    private List<Integer> mRolePermissions;
    private SettingResult mSettings;
    /**
     * Set by pullToRefresh and never cleared, so every later successful getConfig reports through
     * it whether the module key set changed.
     */
    private OnHomeRefreshListener mOnRefreshListener;
    /**
     * Found in initFragment, which also sizes it. Its visibility is how onBackPressed, showCamera
     * and hideCamera know whether the camera is open.
     */
    View mScanCameraContainer;
    /**
     * Created on the first showCamera and reused afterwards; it is added to the container only
     * once.
     */
    private BarcodeFragment mScannerFragment;
    private ScanManager mScanManager;
    int[] value_buff;
    /**
     * Parameter ids passed to ScanManager.getParameterString. The two strings read back replace
     * action_value_buf: the broadcast action and the extra key.
     */
    int[] idactionbuf = {200000, 200002};
    int[] idbuf = {256, 2832, 528, 1296, 288, 289};
    private SaveWindow saveWindow;

    /**
     * Defaults used when the scanner API cannot be read. Index 0 is the broadcast action the
     * receiver registers for, and index 1 is the name of the intent extra that carries the decoded
     * text.
     */
    String[] action_value_buf = {"com.elnora.ACTION_DECODE_DATA", "IR77_BARCODE"};

    /**
     * Placeholders inflated lazily from ViewStubs. tvPlaceHolderBase covers the whole screen and
     * tvPlaceHolder only the content area; tapping either one reloads the config.
     */
    private TextView tvPlaceHolderBase;
    private TextView tvPlaceHolder;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start it from a non-activity context.
     * FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance instead of stacking a
     * new home screen.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public ConfigResult.ModulesBean getTitleModule() {
        return titleModule;
    }

    public ConfigResult.ModulesBean getMenuModule() {
        return menuModule;
    }

    public SettingResult getSettingResult() {
        return mSettings;
    }

    /**
     * Flattened module list from the last successful getConfig, with reports already split per
     * item. It is null until the first config is parsed.
     */
    public List<ConfigResult.ModulesBean> getModulesBeanList() {
        return modulesBeanList;
    }

    public NoticeResult getNoticeResult() {
        return mNoticeResult;
    }

    public PerformanceResult getPerfResult() {
        return mPerfResult;
    }

    @Override
    protected MvpPresenter initPresenter() {
        return null;
    }

    @Override
    protected boolean isShowBottomLine() {
        return false;
    }

    @Override
    protected boolean isShowActionBar() {
        return false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        dateFormat =
                new SimpleDateFormat("yyyy-MM-dd");
        initPushService();
        LoginResult loginResult = isLogin();
        if (loginResult != null) {
            // Tags log output with the user name joined to the dbid, with no separator between
            // them.
            CommonLogger.setUserId(loginResult.getUserName() + loginResult.getDbid());
        }
        // JSON cached by a previous successful getOrganization call.
        String organizationResult = MMKVHelper.getString("organizationResult", null);
        mOrganizationResult = JacksonEngine.fromJson(organizationResult, OrganizationResult.class);
        String roles = MMKVHelper.getString("rolePermissions", null);
        // Parsed as a raw List; the JSON was cached by getPermissions.
        mRolePermissions = JacksonEngine.fromJson(roles, List.class);

        String settings = MMKVHelper.getString("settings", null);
        // JSON cached by getSettings and exposed through getSettingResult.
        mSettings = JacksonEngine.fromJson(settings, SettingResult.class);
        initService();
        initData();
        registerBroadCast();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only logs the CCBPARAM extra of the new intent. Nothing else reacts to it here.
        LogUtils.i("ccbpay", intent.getStringExtra("CCBPARAM"));
    }

    private void initData() {
        // Starts with an empty full-screen placeholder, which stays until either a fragment is
        // shown or showLayout replaces it.
        showGlobalSkeleton(null);
        getOrganization(true);
        getSettings();
        // With no stored login the guest web page is shown at once. getOrganization and
        // getSettings return early in that case and fetch nothing.
        LoginResult loginResult = AuthHelper.getLoginResult();
        if (loginResult == null) {
            hideGlobalSkeleton(tvPlaceHolderBase);
            initFragment(savedInstanceState);
        }
        // With cached permissions the config loads right away, in parallel with the organization
        // request. Without them, loading waits for getPermissions, which calls loadConfig on first
        // entry. Order-service logins skip config entirely.
        if (loginResult != null && !loginResult.isOrderService() && mRolePermissions != null) {
            loadConfig(false);
        }
    }


    /**
     * Opens the device scanner and registers mScanReceiver for the action name the scanner
     * reports. Catching Error as well as Exception means a missing ScanManager class or native
     * library drops to the fallback instead of crashing.
     */
    private void registerBroadCast() {
        try {
            mScanManager = new ScanManager();
            mScanManager.openScanner();
            action_value_buf = mScanManager.getParameterString(idactionbuf);
            value_buff = mScanManager.getParameterInts(idbuf);
            IntentFilter filter = new IntentFilter();
            action_value_buf = mScanManager.getParameterString(idactionbuf);
            // Only the first parameter string is used as the action, and the receiver is
            // registered for that one action.
            filter.addAction(action_value_buf[0]);
            registerReceiver(mScanReceiver, filter);
        } catch (Exception | Error e) {
            // Fallback registration uses whatever action_value_buf holds at that point: the
            // defaults, or values already read if the failure came after getParameterString.
            IntentFilter filter = new IntentFilter();
            filter.addAction(action_value_buf[0]);
            registerReceiver(mScanReceiver, filter);
        }
    }

    // 广播接收者
    private BroadcastReceiver mScanReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            byte[] barcode = intent.getByteArrayExtra("barcode");
            int barcodelen = intent.getIntExtra("length", 0);
            byte temp = intent.getByteExtra("barcodeType", (byte) 0);
            String barcodeStr1 = intent.getStringExtra(action_value_buf[1]);
            if (barcodeStr1 != null) {
                // Passed on as a ScanMessageEvent through the default EventBus, so whichever
                // components have subscribed get the scanned text.
                EventBus.getDefault().post(new ScanMessageEvent(barcodeStr1));
            }
        }

    };

    private void initPushService() {
        // 注册第三方推送
        ThirdPushManager.registerPush(getApplicationContext());
    }

    private void initService() {
        ApiFactory factory = new ApiFactory();
        // Creates the ApiService only once per activity, although a new factory object is still
        // built on every call.
        if (apiService == null) {
            apiService = factory.createApiService();
        }
    }

    @Override
    public ApiService getApiService() {
        return apiService;
    }

    @Override
    protected void onResume() {
        // Rebinds push each time the activity resumes.
        super.onResume();
        ThirdPushManager.bindPush();
        // The static flag is cleared before initData runs, so one flag setting triggers exactly
        // one full reload of organization, settings and config.
        if (HybridPlugin.isFromAccountAssistant){
            HybridPlugin.isFromAccountAssistant=false;
            initData();
        }
    }

    /**
     * 加载配置
     */
    private void loadConfig(boolean pullToRefresh) {
        // The argument reaches showLayout as isFirstEnter. false, as passed here by initData, the
        // placeholders and getPermissions, builds the whole layout including the fragment; true,
        // from pullToRefresh, only refreshes the title bar and module data.
        showLoading();
        getConfig(pullToRefresh);
    }

    private void getConfig(boolean isFirstEnter) {

        // Without a login nothing is requested.
        LoginResult loginResult = isLogin();
        if (loginResult == null) {
            return;
        }
        // The parse below runs on an io thread and writes modulesBeanList, modulesMap,
        // titleModule, menuModule and isChangedModuleTypes there. The main thread reads them only
        // after onNext or onComplete.
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            retrofit2.Response<ApiResult<ConfigResult>> response =
                    apiService.getConfig(loginResult.getJwtToken()).execute();
            // A non-null result means the HTTP call or the envelope failed; it is thrown so the
            // error consumer below handles it, including the 401/409 re-login path.
            ApiException apiException =
                    ApiException.analyzeResponse(getApplicationContext(), response, 5);
            if (apiException != null) {
                throw apiException;
            }
            ConfigResult configResult = response.body().data;
            // Checks that both the config and its module list are present before mSize is read
            // from them.
            ApiException.throwNullException(MyApplication.getContext(), 5, configResult);
            List<ConfigResult.ModulesBean> modules = configResult.getModules();
            ApiException.throwNullException(MyApplication.getContext(), 5, modules);
            int mSize = modules.size();
            // Sized at twice the module count because one report module can expand into several
            // entries.
            modulesBeanList = new ArrayList<>(2 * mSize);
            CommonLogger.d(TAG, "getConfig: mSize=" + mSize);

            // The first config creates an empty map. Its key set then differs from any non-empty
            // new key set, so it is replaced with the freshly built map further down.
            if (modulesMap == null) {
                modulesMap = new HashMap<>(2 * mSize);
            }
            boolean isChange;
            String keysJson;
            String lastKeysJson;
            // Candidate map built from this response. It becomes modulesMap only if its key set
            // differs from the current one.
            Map<String, ConfigResult.ModulesBean> modulesBeanMap = new HashMap<>(2 * mSize);
            for (int i = 0; i < mSize; i++) {
                ConfigResult.ModulesBean menuModulesBean = modules.get(i);
                // Null entries are skipped without affecting the other modules.
                if (menuModulesBean == null) {
                    continue;
                }
                String type = menuModulesBean.getType();
                // Title and menu modules are stored only in their fields, never in the list or
                // map. If several appear, the last one wins.
                if (TYPE_TITLE.equalsIgnoreCase(type)) {
                    //标题栏
                    titleModule = menuModulesBean;
                } else if (TYPE_MENU.equalsIgnoreCase(type)) {
                    //菜单
                    menuModule = menuModulesBean;
                } else if (TYPE_CARD.equalsIgnoreCase(type)) {
                    //卡片类
                    if (menuModulesBean != null) {
                        // Compares this card module's JSON with the bean stored under the same
                        // key. A difference appends "card&" to isChangedModuleTypes so
                        // getTodayPerformance redraws even when the figures are identical. On the
                        // first config there is no previous bean, so nothing is flagged.
                        if (modulesMap != null){
                            //之前的数据
                            ConfigResult.ModulesBean lastModulesBean = modulesMap.get(type);
                            if (lastModulesBean != null && !JacksonEngine.toJson(menuModulesBean).equals(JacksonEngine.toJson(lastModulesBean))) {
                                //与之前不同，强制刷新
                                addModuleType(type);
                            }
                        }

                        modulesBeanList.add(menuModulesBean);
                        modulesBeanMap.put(TYPE_CARD, menuModulesBean);
                    }
                } else if (TYPE_NOTICE.equalsIgnoreCase(type)) {
                    //资讯
                    if (menuModulesBean != null) {
                        modulesBeanList.add(menuModulesBean);
                        modulesBeanMap.put(TYPE_NOTICE, menuModulesBean);
                    }
                } else if (TYPE_TODO.equalsIgnoreCase(type)) {
                    //待办事项
                    if (menuModulesBean != null) {
                        if (modulesMap != null){
                            //之前的数据
                            ConfigResult.ModulesBean lastModulesBean = modulesMap.get(type);
                            if (lastModulesBean != null && !JacksonEngine.toJson(menuModulesBean).equals(JacksonEngine.toJson(lastModulesBean))) {
                                //与之前不同，强制刷新
                                addModuleType(type);
                            }
                        }

                        modulesBeanList.add(menuModulesBean);
                        modulesBeanMap.put(TYPE_TODO, menuModulesBean);
                    }
                } else if (TYPE_TOOLS.equalsIgnoreCase(type)) {
                    //常用工具
                    if (menuModulesBean != null) {
                        List<ConfigResult.ModulesBean.ListBean> toolsListBeans = menuModulesBean.getList();
                        if (toolsListBeans != null) {
                            //判断用户是否有权限
                            for (ConfigResult.ModulesBean.ListBean toolsListBean : toolsListBeans) {
                                String rightCode = toolsListBean.getRightCode();
                                boolean isHasRightCode = isHasRightCode(rightCode);
                                toolsListBean.setHasRightCode(isHasRightCode);
                            }
                        }
                    }
                    if (menuModulesBean != null) {
                        if (modulesMap != null){
                            //之前的数据
                            ConfigResult.ModulesBean lastModulesBean = modulesMap.get(type);
                            // A difference flags "tools". showLayout then redraws the tools
                            // section, which has no data fetch of its own.
                            if (lastModulesBean != null && !JacksonEngine.toJson(menuModulesBean).equals(JacksonEngine.toJson(lastModulesBean))) {
                                //与之前不同，强制刷新
                                addModuleType(type);
                            }
                        }
                        modulesBeanList.add(menuModulesBean);
                        modulesBeanMap.put(TYPE_TOOLS, menuModulesBean);
                    }
                } else if (TYPE_REPORT.equalsIgnoreCase(type)) {
                    //报表
                    if (menuModulesBean == null) {
                        continue;
                    }
                    List<ConfigResult.ModulesBean.ListBean> mReportLists = menuModulesBean.getList();
                    if (mReportLists == null) {
                        continue;
                    }
                    int rSize = mReportLists.size();
                    if (rSize == 0) {
                        continue;
                    }
                    for (int j = 0; j < rSize; j++) {
                        // Each report item gets its own clone of the module, so setType and
                        // setList below change only that clone and leave the module used by later
                        // iterations untouched.
                        ConfigResult.ModulesBean mBean = (ConfigResult.ModulesBean) menuModulesBean.clone();
                        ConfigResult.ModulesBean.ListBean listBean = mReportLists.get(j);
                        if (listBean == null) {
                            continue;
                        }
                        //判断用户是否有权限
                        String rightCode = listBean.getRightCode();
                        boolean isHasRightCode = isHasRightCode(rightCode);
                        String reportType = listBean.getType();
                        CommonLogger.d(TAG, "getConfig: hasRightCode=" + isHasRightCode + ",reportType=" + reportType);
                        boolean isHasData = false;
                        boolean isLine = REPORT_LINE.equalsIgnoreCase(reportType);
                        boolean isGrid = REPORT_GRID.equalsIgnoreCase(reportType);
                        boolean isPie = REPORT_PIE.equalsIgnoreCase(reportType);
                        boolean isList = REPORT_LIST.equalsIgnoreCase(reportType);
                        // isHasData means only that the item's type is one of the four supported
                        // chart types. No data has been fetched at this point.
                        if (isLine || isGrid || isPie || isList) {
                            isHasData = true;
                        }
                        if (isHasRightCode && isHasData) {
                            //有权限,且是自己支持的报表
                            String id = listBean.getId();
                            // Example: module type "report" with item id "sales" of type "PIE"
                            // gives module type "report_sales", reportType "PIE", a one-item list,
                            // and MMKV keys "report_sales_date" and "report_sales_filter". The
                            // server's casing of the module type is kept in the key.
                            reportType = type + "_" + id;
                            mBean.setType(reportType);
                            mBean.setReportType(listBean.getType());
                            mBean.setList(Arrays.asList(listBean));
                            // Both run before the comparison below. They may write the first date
                            // option or the first filter option into MMKV as the default selection
                            // that showLayout will later read.
                            updateDateSegment(listBean, reportType + "_date");
                            updateOrgSegment(listBean, reportType + "_filter");
                            if (modulesMap != null){
                                //之前的数据
                                ConfigResult.ModulesBean lastModulesBean = modulesMap.get(reportType);
                                // Compares the whole clone, including its single item, with the
                                // bean stored under the same report key. A difference flags that
                                // key for a forced redraw.
                                if (lastModulesBean != null && !JacksonEngine.toJson(mBean).equals(JacksonEngine.toJson(lastModulesBean))) {
                                    //与之前不同，强制刷新
                                    addModuleType(reportType);
                                }
                            }
                            modulesBeanList.add(mBean);
                            modulesBeanMap.put(reportType, mBean);
                        }
                    }
                }
            }

            // Compares key sets as JSON arrays: the same keys mean the layout can be kept, and an
            // added or removed module means it must be rebuilt.
            keysJson = JacksonEngine.toJson(modulesBeanMap.keySet());
            lastKeysJson = JacksonEngine.toJson(modulesMap.keySet());
            if (TextUtils.isEmpty(keysJson) || !(keysJson.equals(lastKeysJson))) {
                //模块类型变化，刷新
                isChangedModuleTypes = "";
                isChange = true;
            }else {
                isChange = false;
            }
            CommonLogger.e(TAG, "getConfig: isChange=" + isChange + ",isChangedModuleTypes=" + isChangedModuleTypes);
            CommonLogger.putUserData(MyApplication.getContext(), "isChange", String.valueOf(isChange));
            if (isChange) {
                // Only on a key-set change. Otherwise modulesMap keeps the earlier beans, whose
                // stored reportData is what the report fetches compare new data against.
                modulesMap = modulesBeanMap;
            }

            // Sends whether the module set changed; the refresh listener receives this value.
            emitter.onNext(isChange);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .as(bindAutoDispose())
                .subscribe(aBoolean -> {
                    CommonLogger.d(TAG, "getConfig: isSuccess=" + aBoolean);
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onRefreshSuccess(aBoolean);
                    }
                }, throwable -> {
                    // 401 or 409 opens login and finishes this activity, so no layout work
                    // follows.
                    if (toReLogin(throwable)) {
                        return;
                    }
                    ExceptionHandler.handleError(throwable);
                    // After any other error the layout is still built from whatever modules and
                    // cached data are already held.
                    updateLayout(isFirstEnter);
                }, () -> {
                    CommonLogger.d(TAG, "accept: onComplete:");
                    // A successful config always ends here; this is the step that actually builds
                    // the screen and starts every module fetch.
                    updateLayout(isFirstEnter);
                }, disposable -> CommonLogger.d(TAG, "accept: onSubscribe:"));
    }

    /**
     * 添加需要强制更新的模块类型
     */
    private void addModuleType(String type) {
        // '&'-terminated key list, for example "card&report_sales&". Consumers test contains(key +
        // "&") and remove with replace. A key added twice, as in "card&card&", is removed
        // completely by one replace.
        isChangedModuleTypes = isChangedModuleTypes + type + "&";
    }

    /**
     * Parses the item's filter config into FilterBean objects and looks only at the first filter.
     * If the stored selection under key no longer matches any of that filter's values, the
     * filter's first value is saved as the new selection.
     */
    private void updateOrgSegment(ConfigResult.ModulesBean.ListBean listBean, String key) {
        Object filter = listBean.getFilter();
        if (filter == null) {
            return;
        }
        // The filter comes from config as an untyped Object. Jackson converts it through a
        // TypeReference so that the generic list type is preserved.
        List<ConfigResult.ModulesBean.ListBean.FilterBean> orgFilters = JacksonEngine.fromJson(filter,
                new TypeReference<List<ConfigResult.ModulesBean.ListBean.FilterBean>>() {
                });
        CommonLogger.d(TAG, "updateOrgSegment: key=" + key);
        if (orgFilters != null && orgFilters.size() > 0) {
            //只取第一个
            ConfigResult.ModulesBean.ListBean.FilterBean orgFilter = orgFilters.get(0);
            List<ConfigResult.ModulesBean.ListBean.ValuesBean> values = orgFilter.getValues();
            if (values != null && values.size() > 0) {
                CommonLogger.d(TAG, "updateOrgSegment: values=" + values.toString());
                boolean isChange = isOrganizationChange(values, key);
                if (isChange) {
                    // 组织机构发生变化，更新
                    MMKVHelper.putStringForReport(key, JacksonEngine.toJson(values.get(0)));
                }
            }
        }
    }

    /**
     * Same idea for date ranges. If the saved date option is no longer offered, the first option
     * becomes the saved default under key.
     */
    private void updateDateSegment(ConfigResult.ModulesBean.ListBean listBean, String key) {
        Object dateSegment = listBean.getDateSegment();
        if (dateSegment == null) {
            return;
        }
        List<ConfigResult.ModulesBean.ListBean.ValuesBean> dateSegmentBeans = JacksonEngine.fromJson(dateSegment,
                new TypeReference<List<ConfigResult.ModulesBean.ListBean.ValuesBean>>() {
                });
        CommonLogger.d(TAG, "updateDateSegment: key=" + key);
        if (dateSegmentBeans != null && dateSegmentBeans.size() > 0) {
            CommonLogger.d(TAG, "updateDateSegment: dateSegmentBeans=" + dateSegmentBeans.toString());
            boolean isChange = isDateChange(dateSegmentBeans, key);
            if (isChange) {
                MMKVHelper.putStringForReport(key, JacksonEngine.toJson(dateSegmentBeans.get(0)));
            }
        }
    }

    /**
     * Returns false when the stored selection equals any of the new values by JSON, so the stored
     * choice is kept. Returns true when nothing is stored or nothing matches. Example: stored
     * value "2" with options 1 and 2 gives false; with options 1 and 3 it gives true, and option 1
     * is stored.
     */
    private boolean isOrganizationChange(List<ConfigResult.ModulesBean.ListBean.ValuesBean> valuesBeans, String key) {
        //之前选择的组织
        String lastFilter = MMKVHelper.getStringForReport(key, null);
        ConfigResult.ModulesBean.ListBean.ValuesBean lastValue = JacksonEngine.fromJson(lastFilter, ConfigResult.ModulesBean.ListBean.ValuesBean.class);

        if (lastValue != null) {
            for (ConfigResult.ModulesBean.ListBean.ValuesBean valuesBean : valuesBeans) {
                String newFilter = JacksonEngine.toJson(valuesBean);
                // Re-serializes the parsed stored value so both sides use the same JSON writer and
                // can be compared as strings.
                lastFilter = JacksonEngine.toJson(lastValue);
                CommonLogger.d(TAG, "isOrganizationChange: newFilter=" + newFilter + ",lastFilter=" + lastFilter);
                // The double negation reads: the new value's JSON is non-empty and equal to the
                // stored JSON.
                if (!(TextUtils.isEmpty(newFilter) || !(newFilter.equals(lastFilter)))) {
                    //之前选择的组织一样，不需要更改
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Same matching rule as isOrganizationChange, with one difference. The custom range option
     * "-1" is matched even if its default begin and end times differ from the saved ones.
     */
    private boolean isDateChange(List<ConfigResult.ModulesBean.ListBean.ValuesBean> valuesBeans, String key) {
        //之前选择的时间
        String lastSegment = MMKVHelper.getStringForReport(key, null);
        ConfigResult.ModulesBean.ListBean.ValuesBean lastValue = JacksonEngine.fromJson(lastSegment, ConfigResult.ModulesBean.ListBean.ValuesBean.class);

        if (lastValue != null) {
            //还是用之前的自定义时间，时间没有变化
            for (ConfigResult.ModulesBean.ListBean.ValuesBean valuesBean : valuesBeans) {
                // When both the option and the saved value are the custom range, the saved begin
                // and end times are copied onto the option. This mutates the config bean and makes
                // the JSON comparison succeed, so the user's custom range survives a config
                // reload.
                if ("-1".equalsIgnoreCase(valuesBean.getValue()) && "-1".equalsIgnoreCase(lastValue.getValue())) {
                    valuesBean.setBeginTime(lastValue.getBeginTime());
                    valuesBean.setEndTime(lastValue.getEndTime());
                }
                String newSegment = JacksonEngine.toJson(valuesBean);
                lastSegment = JacksonEngine.toJson(lastValue);
                CommonLogger.d(TAG, "isDateChange: newSegment=" + newSegment + ",lastSegment=" + lastSegment);
                if (!(TextUtils.isEmpty(newSegment) || !(newSegment.equals(lastSegment)))) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean toReLogin(Throwable throwable) {
        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) (throwable);
            // 401 and 409 are treated as an expired or replaced session: the login screen is
            // opened with true and this activity is finished. Returning true tells callers to skip
            // their usual error handling.
            if (apiException.httpStatusCode == 401 ||
                    apiException.httpStatusCode == 409) {
                LoginActivity.start(this, true);
                finish();
                return true;
            }
        }
        return false;
    }

    public void pullToRefresh(OnHomeRefreshListener onRefreshListener) {
        // The listener is held until getConfig reports. Organization is fetched with false, so
        // getPermissions does not start a second config load; config itself is fetched with true,
        // so showLayout only refreshes the title bar and module data.
        mOnRefreshListener = onRefreshListener;
        getOrganization(false);
        getSettings();
        getConfig(true);
    }

    /**
     * For order-service logins a successful result goes straight to the web home page, without
     * permissions or config. Other logins continue with getPermissions for the returned role ids.
     */
    private void getOrganization(boolean isFirstEnter) {
        LoginResult loginResult = AuthHelper.getLoginResult();
        if (loginResult == null) {
            // Without a login the loading indicator is hidden and nothing is requested.
            hideLoading();
            return;
        }
        Observable.create((ObservableOnSubscribe<OrganizationResult>) emitter -> {
            retrofit2.Response<ApiResult<OrganizationResult>> response =
                    apiService.getEmployeesOrganization(loginResult.getJwtToken()).execute();
            ApiException apiException =
                    ApiException.analyzeResponse(getApplicationContext(), response, 6);
            if (apiException != null) {
                throw apiException;
            }
            OrganizationResult organizationResult = response.body().data;
            CommonLogger.d(TAG, "subscribe: organizationResult:" + organizationResult);
            ApiException.throwNullException(MyApplication.getContext(), 6, organizationResult);
            emitter.onNext(organizationResult);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .as(bindAutoDispose())
                .subscribe(organizationResult -> {
                    CommonLogger.d(TAG, "accept: onNext:" + organizationResult);
                    // The cache written here is what init restores on the next start.
                    MMKVHelper.putString("organizationResult", JacksonEngine.toJson(organizationResult));
                    mOrganizationResult = organizationResult;
                    List<Long> roleIds = organizationResult.getRoleIds();
                    CommonLogger.e(TAG, "accept: roleIds=" + roleIds);
                    if (loginResult.isOrderService()) {
                        hideLoading();
                        hideGlobalSkeleton(tvPlaceHolderBase);
                        initFragment(savedInstanceState);
                    } else {
                        // isFirstEnter is passed along to decide whether getPermissions should
                        // trigger the first config load.
                        getPermissions(roleIds, isFirstEnter);
                    }
                }, throwable -> {
                    if (toReLogin(throwable))
                        return;
                    ExceptionHandler.handleError(throwable);
                }, () -> CommonLogger.d(TAG, "accept: onComplete:"), disposable -> CommonLogger.d(TAG, "accept: onSubscribe:"));
    }

    /**
     * Fetches app settings, caches the JSON for init and keeps it for getSettingResult. It does
     * not touch the layout.
     */
    private void getSettings() {
        LoginResult loginResult = AuthHelper.getLoginResult();
        if (loginResult == null) {
            hideLoading();
            return;
        }
        Observable.create((ObservableOnSubscribe<SettingResult>) emitter -> {
            retrofit2.Response<ApiResult<SettingResult>> response =
                    apiService.getSettings(loginResult.getJwtToken()).execute();
            ApiException apiException =
                    ApiException.analyzeResponse(getApplicationContext(), response, 10);
            if (apiException != null) {
                throw apiException;
            }
            SettingResult setting = response.body().data;
            CommonLogger.d(TAG, "subscribe: organizationResult:" + setting);
            ApiException.throwNullException(MyApplication.getContext(), 10, setting);
            emitter.onNext(setting);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .as(bindAutoDispose())
                .subscribe(setting -> {
                    CommonLogger.d(TAG, "accept: onNext:" + setting);
                    MMKVHelper.putString("settings", JacksonEngine.toJson(setting));
                    mSettings = setting;
                }, throwable -> {
                    if (toReLogin(throwable))
                        return;
                    ExceptionHandler.handleError(throwable);
                }, () -> CommonLogger.d(TAG, "accept: onComplete:"), disposable -> CommonLogger.d(TAG, "accept: onSubscribe:"));
    }


    /**
     * Fetches the permission ids for the given roles; isHasRightCode tests every right code
     * against the stored result.
     */
    private void getPermissions(List<Long> roleIds, boolean isFirstEnter) {
        LoginResult loginResult = AuthHelper.getLoginResult();
        if (loginResult == null) {
            hideLoading();
            return;
        }
        Observable.create((ObservableOnSubscribe<List<Integer>>) emitter -> {
            retrofit2.Response<ApiResult<List<Integer>>> response =
                    apiService.getPermissions(loginResult.getJwtToken(), roleIds).execute();
            ApiException apiException =
                    ApiException.analyzeResponse(getApplicationContext(), response, 9);
            if (apiException != null) {
                throw apiException;
            }
            // The list is emitted without a null check and becomes mRolePermissions as is.
            List<Integer> permList = response.body().data;
            CommonLogger.d(TAG, "getPermissions: data:" + permList);
            emitter.onNext(permList);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(result -> {
                    CommonLogger.d(TAG, "getPermissions result=" + result);
                    mRolePermissions = result;
                    // Cached so the next init can restore permissions and load config without
                    // waiting for this request.
                    MMKVHelper.putString("rolePermissions", JacksonEngine.toJson(result));
                    // Only on first entry and only while no config has been parsed yet. This stops
                    // a second config load when initData already started one from cached
                    // permissions.
                    if (isFirstEnter && modulesBeanList == null) loadConfig(false);
                }, throwable -> ExceptionHandler.handleError(throwable), () -> CommonLogger.d(TAG, "accept: onComplete:"),
                        disposable -> CommonLogger.d(TAG, "accept: onSubscribe:"));
    }

    /**
     * Picks the unread-count API from the title module and falls back to a fixed path. It then
     * shows the title bar's dot when the count is above zero and hides it otherwise.
     */
    private void getUnreadMessage() {
        LoginResult loginResult = isLogin();
        if (loginResult == null) {
            return;
        }
        String api = null;
        if (titleModule != null) {
            api = titleModule.getApi();
        }
        if (TextUtils.isEmpty(api)) {
            CommonLogger.d(TAG, "getUnreadMessage: api=null");
            api = "/order-aggregation/unread-count-all";
        }
        String finalApi = api;
        Observable.create((ObservableOnSubscribe<MessageCountResult>) emitter -> {
            retrofit2.Response<ApiResult<MessageCountResult>> response =
                    apiService.getUnreadMessageCount(loginResult.getJwtToken(), UrlHelper.getApiUrl(finalApi)).execute();
            ApiException apiException =
                    ApiException.analyzeResponse(getApplicationContext(), response, 7);
            if (apiException != null) {
                throw apiException;
            }
            MessageCountResult messageCountResult = response.body().data;
            CommonLogger.d(TAG, "subscribe: MessageCountResult:" + messageCountResult);
            ApiException.throwNullException(MyApplication.getContext(), 6, messageCountResult);
            emitter.onNext(messageCountResult);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

                .as(bindAutoDispose())
                .subscribe(messageCountResult -> {
                    CommonLogger.d(TAG, "accept: onNext:" + messageCountResult);
                    if (messageCountResult != null) {
                        if (messageCountResult.getUnReadCount() > 0) {
                            setRightDot(View.VISIBLE);
                        } else {
                            setRightDot(View.GONE);
                        }
                    }
                }, throwable -> {
                    if (toReLogin(throwable)) {
                        return;
                    }
                }, () -> CommonLogger.d(TAG, "accept: onComplete:"), disposable -> CommonLogger.d(TAG, "accept: onSubscribe:"));
    }

    /**
     * Performance figures for the "card" module. The API comes from the module's first list item,
     * and the result tells MainFragment whether the card must redraw.
     */
    private void getTodayPerformance(String key) {
        LoginResult loginResult = isLogin();
        if (loginResult == null) {
            return;
        }
        ConfigResult.ModulesBean cardModulesBean = null;
        if (modulesMap != null) {
            cardModulesBean = modulesMap.get(key);
        }
        if (cardModulesBean == null) {
            return;
        }
        List<ConfigResult.ModulesBean.ListBean> cardLists = cardModulesBean.getList();
        ConfigResult.ModulesBean.ListBean cardListBean = null;
        if (cardLists != null && cardLists.size() > 0) {
            cardListBean = cardLists.get(0);
        }
        if (cardListBean == null) {
            return;
        }
        String api = cardListBean.getApi();
        CommonLogger.d(TAG, "getTodayPerformance: type=" + key + ",api=" + api);
        if (TextUtils.isEmpty(api)) {
            ToastUtil.toast(getString(R.string.common_exception_null_params,
                    "api"));
            return;
        }
        // The force flag is consumed before the request starts, so it is gone even if the request
        // fails.
        boolean isForceUpdate = isChangedModuleTypes.contains(key + "&");
        isChangedModuleTypes = isChangedModuleTypes.replace(key + "&", "");
        ConfigResult.ModulesBean finalModulesBean = cardModulesBean;
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            Response<ApiResult<PerformanceResult>> response =
                    apiService.getPerformance(loginResult.getJwtToken(), UrlHelper.getApiUrl(api)).execute();
            ApiException apiException =
                    ApiException.analyzeResponse(getApplicationContext(), response, 3);
            if (apiException != null) {
                throw apiException;
            }
            PerformanceResult perfResult = response.body().data;
            CommonLogger.d(TAG, "getTodayPerformance: data=" + perfResult);
            ApiException.throwNullException(MyApplication.getContext(), 3, perfResult);

            // 权限
            List<ConfigResult.ModulesBean.ListBean> mCardModulesLists = finalModulesBean.getList();
            List<ConfigResult.ModulesBean.ListBean.RulesBeanX> rules = null;
            if (mCardModulesLists != null && mCardModulesLists.size() > 0) {
                for (ConfigResult.ModulesBean.ListBean cardListBean1 : mCardModulesLists) {
                    if ("performance".equalsIgnoreCase(cardListBean1.getId())) {
                        Object rulesX = cardListBean1.getRules();
                        CommonLogger.d(TAG, "getTodayPerformance rules=" + rulesX);
                        rules = JacksonEngine.fromJson(rulesX,
                                new TypeReference<List<ConfigResult.ModulesBean.ListBean.RulesBeanX>>() {
                                });
                        break;
                    }
                }
            }
            if (rules != null) {
                //不为null才会处理
                boolean isHasRight = isHasRightCode("235");
                int size = rules.size();
                for (int i = 0; i < size; i++) {
                    ConfigResult.ModulesBean.ListBean.RulesBeanX rulesBeanX = rules.get(i);
                    String rightCode = rulesBeanX.getRightCode();
                    String idStr = rulesBeanX.getKey();
                    boolean isHasRightCode = isHasRightCode(rightCode);
                    CommonLogger.e(TAG, "getTodayPerformance key=" + idStr + ",rightCode=" + rightCode
                            + ",hasRightCode=" + isHasRightCode + ",isAll=" + isHasRight);
                    perfResult.setHasRightCode(isHasRight);
                    // Example: rule key "orderMoney" with right code "12||30" shows money only if
                    // the user holds code 30 or code 12, and also holds the fixed code. Keys
                    // outside the three listed leave the result unchanged.
                    if ("orderCount".equalsIgnoreCase(idStr)) {
                        //订货量
                        perfResult.setHasOrderRightCode(isHasRight && isHasRightCode);
                    } else if ("orderMoney".equalsIgnoreCase(idStr)) {
                        //订货金额
                        perfResult.setHasMoneyRightCode(isHasRight && isHasRightCode);
                    } else if ("customerCount".equalsIgnoreCase(idStr)) {
                        //客户数
                        perfResult.setHasCustomerRightCode(isHasRight && isHasRightCode);
                    }
                }
            }

            boolean isChange;
            // The first result always counts as changed. Later results are compared by toString,
            // and only a changed result replaces mPerfResult.
            if (mPerfResult == null || !perfResult.toString().equals(mPerfResult.toString())) {
                //数据改变
                mPerfResult = perfResult;
                isChange = true;
            } else {
                isChange = false;
            }
            CommonLogger.d(TAG, "getTodayPerformance: isChangedModuleTypes=" + isChangedModuleTypes
                    + ",isForceUpdate=" + isForceUpdate + ",isChanged=" + isChange);
            // refreshPerformance is called with false as well, so the fragment can decide what to
            // do when nothing changed.
            boolean result = isForceUpdate || isChange;
            emitter.onNext(result);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(result -> {
                    CommonLogger.d(TAG, "getTodayPerformance: result=" + result);
                    if (result != null && mainFragment != null) {
                        mainFragment.refreshPerformance(key, result);
                    }
                }, throwable -> {
                    if (toReLogin(throwable)) {
                        return;
                    }
                }, () -> CommonLogger.d(TAG, "accept: onComplete:"), disposable -> CommonLogger.d(TAG, "accept: onSubscribe:"));

    }

    /**
     * Splits a right code on the literal "||", so any one listed code grants access. Example:
     * "101||205" is true when StringUtil.hasIntersect finds 101 or 205 in the permissions. An
     * empty code means no restriction, but a null permission list denies every code.
     */
    private boolean isHasRightCode(String rightCode) {
        if (mRolePermissions == null) {
            return false;
        }
        if (!TextUtils.isEmpty(rightCode)) {
            String[] split = rightCode.split("\\|\\|");
            return StringUtil.hasIntersect(split, mRolePermissions);
        } else {
            return true;
        }
    }

    /**
     * Fetches notices from the module-level API, not from a list item. No force flag applies here,
     * because getConfig never flags notices.
     */
    private void getNoticeList(String key) {
        LoginResult loginResult = isLogin();
        if (loginResult == null) {
            return;
        }
        ConfigResult.ModulesBean noticeModulesBean = null;
        if (modulesMap != null) {
            noticeModulesBean = modulesMap.get(key);
        }
        if (noticeModulesBean == null) {
            return;
        }
        String api = noticeModulesBean.getApi();
        CommonLogger.d(TAG, "getNoticeList: type=" + key + ",api=" + api);
        if (TextUtils.isEmpty(api)) {
            ToastUtil.toast(getString(R.string.common_exception_null_params, "api"));
            return;
        }
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            retrofit2.Response<ApiResult<NoticeResult>> response =
                    apiService.getNotice(loginResult.getJwtToken(), UrlHelper.getApiUrl(api)).execute();
            ApiException apiException =
                    ApiException.analyzeResponse(getApplicationContext(), response, 4);
            if (apiException != null) {
                throw apiException;
            }
            NoticeResult notice = response.body().data;
            CommonLogger.d(TAG, "getNoticeList: data:" + notice);
            ApiException.throwNullException(MyApplication.getContext(), 4, notice);
            boolean isChange;
            String reportData = JacksonEngine.toJson(mNoticeResult);
            String data = JacksonEngine.toJson(notice);
            CommonLogger.d(TAG, "getNoticeList: reportData=" + reportData + ",data=" + data);
            // mNoticeResult is replaced only when the JSON differs; the emitted flag tells
            // MainFragment whether to redraw.
            if (TextUtils.isEmpty(reportData) || !(reportData.equals(data))) {
                mNoticeResult = notice;
                isChange = true;
            } else {
                isChange = false;
            }
            boolean result = isChange;
            emitter.onNext(result);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(result -> {
                    CommonLogger.d(TAG, "accept: onNext:" + result);
                    if (result != null && mainFragment != null) {
                        mainFragment.refreshNoticeList(key, result);
                    }
                }, throwable -> {
                    if (toReLogin(throwable)) {
                        return;
                    }
                }, () -> CommonLogger.d(TAG, "accept: onComplete:"),
                        disposable -> CommonLogger.d(TAG, "accept: onSubscribe:"));
    }

    /**
     * Requests counts for the keys of the to-do module's items. The request is skipped when the
     * API is empty or there are no items.
     */
    private void getTodoList(String key) {
        LoginResult loginResult = isLogin();
        if (loginResult == null) {
            return;
        }
        ConfigResult.ModulesBean todoModulesBean = null;
        if (modulesMap != null) {
            todoModulesBean = modulesMap.get(key);
        }
        if (todoModulesBean == null) {
            return;
        }
        String api = todoModulesBean.getApi();
        List<ConfigResult.ModulesBean.ListBean> todoLists = todoModulesBean.getList();
        String[] params = null;
        if (todoLists != null && todoLists.size() > 0) {
            int tSize = todoLists.size();
            params = new String[tSize];
            for (int j = 0; j < tSize; j++) {
                ConfigResult.ModulesBean.ListBean todoListBean = todoLists.get(j);
                params[j] = todoListBean.getKey();
            }
        }
        CommonLogger.d(TAG, "getTodoList: type=" + key + ",params=" + Arrays.toString(params)
                + ",api=" + api);
        if (TextUtils.isEmpty(api)) {
            ToastUtil.toast(getString(R.string.common_exception_null_params, "api"));
            return;
        }
        if (params == null) {
            CommonLogger.d(TAG, "getTodoList: params=null");
            return;
        }
        // The force flag is consumed only after the API and params checks pass, so a skipped
        // request leaves it set for the next call.
        boolean isForceUpdate = isChangedModuleTypes.contains(key + "&");
        isChangedModuleTypes = isChangedModuleTypes.replace(key + "&", "");
        String[] finalParams = params;
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            retrofit2.Response<ApiResult<TodoResult>> response =
                    apiService.getTodoList(loginResult.getJwtToken(), UrlHelper.getApiUrl(api), finalParams).execute();
            ApiException apiException =
                    ApiException.analyzeResponse(getApplicationContext(), response, 4);
            if (apiException != null) {
                throw apiException;
            }
            TodoResult todoResult = response.body().data;
            ApiException.throwNullException(MyApplication.getContext(), 4, todoResult);
            CommonLogger.d(TAG, "getTodoList: data=" + todoResult);
            boolean isChange = false;
            boolean isChangeNum = false;
            String rightCode;
            boolean isHasRightCode;
            // Updates the beans stored in modulesMap in place, on the io thread. MainFragment
            // reads the new counts after refreshTodoList.
            for (ConfigResult.ModulesBean.ListBean todoListBean : todoLists) {
                rightCode = todoListBean.getRightCode();
                isHasRightCode = isHasRightCode(rightCode);
                todoListBean.setHasRightCode(isHasRightCode);
                // Example: an item shown with 3 pending order audits that the server now reports
                // as 5 is set to 5 and marks the list changed. Items with other keys keep their
                // old count.
                int everNum = todoListBean.getNums();
                int todoNum = 0;
                if ("pendingOrderAudit".equalsIgnoreCase(todoListBean.getKey())) {
                    todoNum = todoResult.getPendingOrderAudit();
                    if (everNum != todoNum) {
                        isChangeNum = true;
                    }
                    todoListBean.setNums(todoNum);
                } else if ("pendingFinancialAudit".equalsIgnoreCase(todoListBean.getKey())) {
                    todoNum = todoResult.getPendingFinancialAudit();
                    if (everNum != todoNum) {
                        isChangeNum = true;
                    }
                    todoListBean.setNums(todoNum);
                } else if ("pendingStockOut".equalsIgnoreCase(todoListBean.getKey())) {
                    todoNum = todoResult.getPendingStockOut();
                    if (everNum != todoNum) {
                        isChangeNum = true;
                    }
                    todoListBean.setNums(todoNum);
                } else if ("pendingDelivery".equalsIgnoreCase(todoListBean.getKey())) {
                    todoNum = todoResult.getPendingDelivery();
                    if (everNum != todoNum) {
                        isChangeNum = true;
                    }
                    todoListBean.setNums(todoNum);
                }
            }
            CommonLogger.d(TAG, "getTodoList: isChangedModuleTypes=" + isChangedModuleTypes
                    + ",isForceUpdate=" + isForceUpdate + ",isChanged=" + isChangeNum);
            // Permission flags alone do not count as a change; only a count difference or a forced
            // flag does.
            if (isForceUpdate || isChangeNum) {
                isChange = true;
            }
            emitter.onNext(isChange);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(result -> {
                    CommonLogger.d(TAG, "getTodoList: result=" + result);
                    if (result != null && mainFragment != null) {
                        mainFragment.refreshTodoList(key, result);
                    }
                }, throwable -> {
                    if (toReLogin(throwable)) {
                        return;
                    }
                }, () -> CommonLogger.d(TAG, "accept: onComplete:"), disposable -> CommonLogger.d(TAG, "accept: onSubscribe:"));
    }

    /**
     * Called from showLayout with the saved selection, or from the fragment with a new date or
     * filter. isLocalReload forces a redraw even when the data matches. The response is turned
     * into grid tiles following the item's grid rules and stored as the module's reportData.
     */
    public void getGridReport(String key, ConfigResult.ModulesBean.ListBean.ValuesBean dateSegmentBean,
                              ConfigResult.ModulesBean.ListBean.ValuesBean filterBean, boolean isLocalReload) {
        LoginResult loginResult = isLogin();
        if (loginResult == null) {
            return;
        }
        ConfigResult.ModulesBean gridModulesBean = null;
        if (modulesMap != null) {
            gridModulesBean = modulesMap.get(key);
        }
        if (gridModulesBean == null) {
            return;
        }
        List<ConfigResult.ModulesBean.ListBean> mCardLists = gridModulesBean.getList();
        ConfigResult.ModulesBean.ListBean mCardListBean = null;
        if (mCardLists != null && mCardLists.size() > 0) {
            mCardListBean = mCardLists.get(0);
        }
        if (mCardListBean == null) {
            return;
        }
        String api = mCardListBean.getApi();
        CommonLogger.d(TAG, "getGridReport: type=" + key + ",api=" + api);
        if (TextUtils.isEmpty(api)) {
            ToastUtil.toast(getString(R.string.common_exception_null_params,
                    "api"));
            return;
        }
        boolean isForceUpdate = isChangedModuleTypes.contains(key + "&");
        isChangedModuleTypes = isChangedModuleTypes.replace(key + "&", "");
        ConfigResult.ModulesBean finalReportModulesBean = gridModulesBean;
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            String dateValue = "";
            if (dateSegmentBean != null) {
                dateValue = dateSegmentBean.getValue();
            }
            // The value "-1" is the custom range; only that value sends explicit beginTime and
            // endTime.
            boolean isCustom = "-1".equalsIgnoreCase(dateValue);
            String orgType = null;
            long orgId = 0;
            long employeeId = 0;
            long tenantId = 0;
            // Organization, employee and tenant fields fall back to null or 0 when no organization
            // has been loaded yet.
            if (mOrganizationResult != null) {
                orgType = mOrganizationResult.getHierarchyCode();
                orgId = mOrganizationResult.getId();
                tenantId = mOrganizationResult.getTenantId();
                OrganizationResult.EmployeeBean employee = mOrganizationResult.getEmployee();
                if (employee != null) {
                    employeeId = employee.getId();
                }
            }
            String sellerType = null;
            if (filterBean != null) {
                sellerType = filterBean.getValue();
            }
            Map<String, Object> map = new HashMap<String, Object>(6, 1);
            map.put("dateSegment", dateValue);
            if (isCustom) {
                if (dateSegmentBean != null) {
                    long beginTime = dateSegmentBean.getBeginTime();
                    long endTime = dateSegmentBean.getEndTime();
                    // The custom range covers whole days in the device's time zone: the begin day
                    // from midnight and the end day up to 23:59:59, so the last day is included.
                    String mBeginTime = dateFormat.format(new Date(beginTime)) + " 00:00:00";
                    String mEndTime = dateFormat.format(new Date(endTime)) + " 23:59:59";
                    map.put("beginTime", mBeginTime);
                    map.put("endTime", mEndTime);
                }
            }
            map.put("sellerType", sellerType);
            map.put("orgId", orgId);
            map.put("orgType", orgType);
            map.put("employeeId", employeeId);
            map.put("tenantId", tenantId);
            String jsonString = JacksonEngine.toJson(map);
            // The selection is posted as a JSON body with the UTF-8 JSON media type.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                    jsonString);
            retrofit2.Response<ApiResult<OrderAnalysisResult>> response =
                    apiService.getCustomerOrderAnalysis(loginResult.getJwtToken(), UrlHelper.getApiUrl(api), requestBody).execute();
            ApiException apiException =
                    ApiException.analyzeResponse(getApplicationContext(), response, 13);
            if (apiException != null) {
                throw apiException;
            }
            OrderAnalysisResult orderAnalysisResult = response.body().data;
            ApiException.throwNullException(MyApplication.getContext(), 13, orderAnalysisResult);
            boolean isChanged = false;
            CommonLogger.d(TAG, "getGridReport:  data=" + orderAnalysisResult.toString());
            if ((orderAnalysisResult != null)) {
                List<ConfigResult.ModulesBean.ListBean> mCardModulesLists = finalReportModulesBean.getList();
                // When the list, the rules or the grids are missing, the lambda returns without
                // onNext. The fragment is then not refreshed, and the selection is not saved to
                // MMKV.
                if (mCardModulesLists == null || mCardModulesLists.size() == 0) {
                    return;
                }
                ConfigResult.ModulesBean.ListBean mCardModulesBean = mCardModulesLists.get(0);
                if (mCardModulesBean == null) {
                    return;
                }
                Object rules = mCardModulesBean.getRules();
                ConfigResult.ModulesBean.ListBean.PointBean point = mCardModulesBean.getPoint();
                // The point tip is used as a prefix only for grids whose format is "currency"; all
                // other grids get an empty prefix.
                String money = "";
                if (point != null) {
                    money = point.getTip();
                }

                ConfigResult.ModulesBean.ListBean.GridRules gridRules = JacksonEngine.fromJson(rules,
                        new TypeReference<ConfigResult.ModulesBean.ListBean.GridRules>() {
                        });
                Log.d(TAG, "getGridReport: gridRules=" + gridRules);
                if (gridRules == null) {
                    return;
                }
                List<ConfigResult.ModulesBean.ListBean.GridRules.GridsBean> grids = gridRules.getGrids();
                if (grids == null || grids.size() == 0) {
                    return;
                }
                List<OrderAnalysisData> reportList = new ArrayList<>();
                for (ConfigResult.ModulesBean.ListBean.GridRules.GridsBean gridsBean : grids) {
                    OrderAnalysisData mOAData = new OrderAnalysisData();
                    mOAData.setTitle(gridsBean.getName());
                    String key1 = gridsBean.getKey();
                    String ratioKey = gridsBean.getRatio();
                    boolean isMoney = "currency".equalsIgnoreCase(gridsBean.getFormat());
                    String keyMoney = isMoney ? money : "";
                    // Keys not handled below create no tile. A ratio description may still be set
                    // on the object, but that object is never added to the list.
                    if (("amount".equalsIgnoreCase(key1))) {
                        String value = orderAnalysisResult.getAmount();
                        if (isMoney) {
                            // Currency values of 10,000 or more are shown in units of 万 with two
                            // decimals. Example: "123456" becomes 12.3456 and is formatted by
                            // StringUtil.toFormatDouble as a two-decimal number followed by 万. A
                            // value such as "8500" stays as it is.
                            double d = StringUtil.stringToDouble(value) / 10_000;
                            if (d >= 1) {
                                // 大于1W
                                value = StringUtil.toFormatDouble(d, 2) + "万";
                            }
                        }
                        String amount = keyMoney + value;
                        mOAData.setContent(amount);
                        reportList.add(mOAData);
                    } else if ("totalCustomer".equalsIgnoreCase(key1)) {
                        // Count fields are never scaled, but they still get the prefix if their
                        // grid is marked as currency.
                        String totalStr = orderAnalysisResult.getTotalCustomer();
                        String totalCustomer = keyMoney + totalStr;
                        mOAData.setContent(totalCustomer);
                        reportList.add(mOAData);
                    } else if ("buyerCustomerCount".equalsIgnoreCase(key1)) {
                        String buyerStr = orderAnalysisResult.getBuyerCustomerCount();
                        String buyerCustomer = keyMoney + buyerStr;
                        mOAData.setContent(buyerCustomer);
                        reportList.add(mOAData);
                    } else if ("avPerCustomerTrans".equalsIgnoreCase(key1)) {
                        String str = orderAnalysisResult.getAvPerCustomerTrans();
                        if (isMoney) {
                            double d = StringUtil.stringToDouble(str) / 10_000;
                            if (d >= 1) {
                                // 大于1W
                                str = StringUtil.toFormatDouble(d, 2) + "万";
                            }
                        }
                        String avPerCustomerTrans = keyMoney + str;

                        mOAData.setContent(avPerCustomerTrans);
                        reportList.add(mOAData);
                    } else if ("newCustomerCount".equalsIgnoreCase(key1)) {
                        String newStr = orderAnalysisResult.getNewCustomerCount();
                        String mMewCustoer = keyMoney + newStr;
                        mOAData.setContent(mMewCustoer);
                        reportList.add(mOAData);
                    } else if ("newCustomerCounts".equalsIgnoreCase(key1)) {
                        String newStr = orderAnalysisResult.getNewCustomerCounts();
                        String mNewCount = keyMoney + newStr;
                        mOAData.setContent(mNewCount);
                        reportList.add(mOAData);
                    } else if ("orderCustomerCounts".equalsIgnoreCase(key1)) {
                        //成交客户数
                        String intValue = orderAnalysisResult.getOrderCustomerCounts();
                        String mOrderCustomerCounts = keyMoney + intValue;
                        mOAData.setContent(mOrderCustomerCounts);
                        reportList.add(mOAData);
                    } else if ("orderAmount".equalsIgnoreCase(key1)) {
                        //订货金额
                        String value = orderAnalysisResult.getOrderAmount();
                        if (isMoney) {
                            double d = StringUtil.stringToDouble(value) / 10_000;
                            if (d >= 1) {
                                // 大于1W
                                value = StringUtil.toFormatDouble(d, 2) + "万";
                            }
                        }
                        String mOrderAmount = keyMoney + value;
                        mOAData.setContent(mOrderAmount);
                        reportList.add(mOAData);
                    } else if ("royaltyAmount".equalsIgnoreCase(key1)) {
                        String value = orderAnalysisResult.getRoyaltyAmount();
                        if (isMoney) {
                            double d = StringUtil.stringToDouble(value) / 10_000;
                            if (d >= 1) {
                                // 大于1W
                                value = StringUtil.toFormatDouble(d, 2) + "万";
                            }
                        }
                        String royaltyAmount = keyMoney + value;
                        mOAData.setContent(royaltyAmount);
                        reportList.add(mOAData);
                    } else if ("totalNewCustomerCounts".equalsIgnoreCase(key1)) {
                        String intValue = orderAnalysisResult.getTotalNewCustomerCounts();
                        String mNewCount = keyMoney + intValue;
                        mOAData.setContent(mNewCount);
                        reportList.add(mOAData);
                    } else if ("totalRoyaltyAmount".equalsIgnoreCase(key1)) {
                        String value = orderAnalysisResult.getTotalRoyaltyAmount();
                        if (isMoney) {
                            double d = StringUtil.stringToDouble(value) / 10_000;
                            if (d >= 1) {
                                // 大于1W
                                value = StringUtil.toFormatDouble(d, 2) + "万";
                            }
                        }
                        String mOrderAmount = keyMoney + value;
                        mOAData.setContent(mOrderAmount);
                        reportList.add(mOAData);
                    }

                    // The ratio is chosen independently of the value key, and it becomes a "环比"
                    // description built from the matching ratio field.
                    if ("amountRatio".equalsIgnoreCase(ratioKey)) {
                        String desc = "环比" + "  " + orderAnalysisResult.getAmountRatio();
                        mOAData.setDesc(desc);
                    } else if ("buyerCustomerRatio".equalsIgnoreCase(ratioKey)) {
                        String desc = "环比" + "  " + orderAnalysisResult.getBuyerCustomerRatio();
                        mOAData.setDesc(desc);
                    } else if ("avPCustomerTransRatio".equalsIgnoreCase(ratioKey)) {
                        String desc = "环比" + "  " + orderAnalysisResult.getAvPCustomerTransRatio();
                        mOAData.setDesc(desc);
                    } else if ("newCustomerRatio".equalsIgnoreCase(ratioKey)) {
                        String desc = "环比" + "  " + orderAnalysisResult.getNewCustomerRatio();
                        mOAData.setDesc(desc);
                    }
                    CommonLogger.d(TAG, "getGridReport: key=" + key1 + ",title=" + mOAData.getTitle() +
                            ",content=" + mOAData.getContent());
                }
                // Compared by JSON with the tiles the bean held before. Only a difference stores
                // the new list, and that stored list is what MainFragment draws.
                String reportData = JacksonEngine.toJson(finalReportModulesBean.getReportData());
                String data = JacksonEngine.toJson(reportList);
                CommonLogger.e(TAG, "getGridReport: reportData=" + reportData + ",data=" + data);
                if (TextUtils.isEmpty(reportData) || !(reportData.equals(data))) {
                    isChanged = true;
                    finalReportModulesBean.setReportData(reportList);
                }
            }
            CommonLogger.d(TAG, "getGridReport: isChangedModuleTypes=" + isChangedModuleTypes +
                    ",isForceUpdate=" + isForceUpdate + ",isChanged=" + isChanged);
            boolean result = (isForceUpdate || isChanged) || isLocalReload;
            emitter.onNext(result);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(isChanged -> {
                    CommonLogger.d(TAG, "accept: onNext:" + isChanged);
                    // The chosen date and filter are saved under the module key, so showLayout and
                    // later config reloads reuse this selection.
                    MMKVHelper.putStringForReport(key + "_date", JacksonEngine.toJson(dateSegmentBean));
                    MMKVHelper.putStringForReport(key + "_filter", JacksonEngine.toJson(filterBean));
                    if (isChanged != null && mainFragment != null) {
                        mainFragment.refreshGridReport(key, isChanged);
                    }
                }, throwable -> {
                    if (toReLogin(throwable)) {
                        return;
                    }
                }, () -> CommonLogger.d(TAG, "accept: onComplete:"), disposable -> CommonLogger.d(TAG, "accept: onSubscribe:"));

    }

    /**
     * Same flow as getGridReport, but the filter value is sent as statisticType, no employee or
     * tenant ids are sent, and the by-category list is stored unchanged as reportData.
     */
    public void getPieReport(String key, ConfigResult.ModulesBean.ListBean.ValuesBean dateSegmentBean, ConfigResult.ModulesBean.ListBean.ValuesBean filterBean, boolean isLocalReload) {
        LoginResult loginResult = isLogin();
        if (loginResult == null) {
            return;
        }
        ConfigResult.ModulesBean pieMouldModulesBean = null;
        if (modulesMap != null) {
            pieMouldModulesBean = modulesMap.get(key);
        }
        if (pieMouldModulesBean == null) {
            return;
        }
        List<ConfigResult.ModulesBean.ListBean> mPieLists = pieMouldModulesBean.getList();
        ConfigResult.ModulesBean.ListBean mPieListBean = null;
        if (mPieLists != null && mPieLists.size() > 0) {
            mPieListBean = mPieLists.get(0);
        }
        if (mPieListBean == null) {
            return;
        }
        String api = mPieListBean.getApi();
        CommonLogger.d(TAG, "getPieReport: type=" + key + ",api=" + api);
        if (TextUtils.isEmpty(api)) {
            ToastUtil.toast(getString(R.string.common_exception_null_params, "api"));
            return;
        }
        boolean isForceUpdate = isChangedModuleTypes.contains(key + "&");
        isChangedModuleTypes = isChangedModuleTypes.replace(key + "&", "");
        ConfigResult.ModulesBean finalPieModulesBean = pieMouldModulesBean;
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            String statisticType = "";
            String dateValue = "";
            if (dateSegmentBean != null) {
                dateValue = dateSegmentBean.getValue();
            }
            boolean isCustom = "-1".equalsIgnoreCase(dateValue);
            if (filterBean != null) {
                statisticType = filterBean.getValue();
            }
            Map<String, Object> map = new HashMap<String, Object>(4, 1);
            String orgType = null;
            long orgId = 0;
            if (mOrganizationResult != null) {
                orgType = mOrganizationResult.getHierarchyCode();
                orgId = mOrganizationResult.getId();
            }
            map.put("dateSegment", dateValue);
            if (isCustom) {
                if (dateSegmentBean != null) {
                    long beginTime = dateSegmentBean.getBeginTime();
                    long endTime = dateSegmentBean.getEndTime();
                    String mBeginTime = dateFormat.format(new Date(beginTime)) + " 00:00:00";
                    String mEndTime = dateFormat.format(new Date(endTime)) + " 23:59:59";
                    map.put("beginTime", mBeginTime);
                    map.put("endTime", mEndTime);
                }
            }
            map.put("statisticType", statisticType);
            map.put("orgId", orgId);
            map.put("orgType", orgType);
            String jsonString = JacksonEngine.toJson(map);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                    jsonString);
            retrofit2.Response<ApiResult<List<GoodsAnalysisByCateResult>>> mResponse =
                    apiService.getCustomerGoodAnalysisByCategory(loginResult.getJwtToken(), UrlHelper.getApiUrl(api), requestBody).execute();
            ApiException apiException =
                    ApiException.analyzeResponse(getApplicationContext(), mResponse, 13);
            if (apiException != null) {
                throw apiException;
            }
            List<GoodsAnalysisByCateResult> goodsAnalysisByCateResults = mResponse.body().data;
            CommonLogger.d(TAG, "getPieReport: data=" + goodsAnalysisByCateResults);
            boolean isChange;
            String reportData = JacksonEngine.toJson(finalPieModulesBean.getReportData());
            String data = JacksonEngine.toJson(goodsAnalysisByCateResults);
            CommonLogger.d(TAG, "getPieReport: reportData=" + reportData + ",data=" + data);
            // The new list is stored only when its JSON differs from what the bean holds.
            if (TextUtils.isEmpty(reportData) || !(reportData.equals(data))) {
                isChange = true;
                finalPieModulesBean.setReportData(goodsAnalysisByCateResults);
            } else {
                isChange = false;
            }
            CommonLogger.d(TAG, "getPieReport: isChangedModuleTypes=" + isChangedModuleTypes +
                    ",isForceUpdate=" + isForceUpdate + ",isChanged=" + isChange);
            boolean result = (isForceUpdate || isChange) || isLocalReload;
            emitter.onNext(result);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(isChanged -> {
                    CommonLogger.d(TAG, "accept: onNext:" + isChanged);
                    MMKVHelper.putStringForReport(key + "_date", JacksonEngine.toJson(dateSegmentBean));
                    MMKVHelper.putStringForReport(key + "_filter", JacksonEngine.toJson(filterBean));
                    if (isChanged != null && mainFragment != null) {
                        mainFragment.refreshPieReport(key, isChanged);
                    }
                }, throwable -> {
                    if (toReLogin(throwable)) {
                        return;
                    }
                }, () -> CommonLogger.d(TAG, "accept: onComplete:"), disposable -> CommonLogger.d(TAG, "accept: onSubscribe:"));
    }

    /**
     * Same flow as getPieReport against the by-goods endpoint. The filter value is sent as
     * statisticType, and the result list becomes the module's reportData.
     */
    public void getListReport(String key, ConfigResult.ModulesBean.ListBean.ValuesBean dateSegmentBean, ConfigResult.ModulesBean.ListBean.ValuesBean filterBean, boolean isLocalReload) {
        LoginResult loginResult = isLogin();
        if (loginResult == null) {
            return;
        }
        ConfigResult.ModulesBean listMouldModulesBean = null;
        if (modulesMap != null) {
            listMouldModulesBean = modulesMap.get(key);
        }
        if (listMouldModulesBean == null) {
            return;
        }
        List<ConfigResult.ModulesBean.ListBean> mListLists = listMouldModulesBean.getList();
        ConfigResult.ModulesBean.ListBean listBean = null;
        if (mListLists != null && mListLists.size() > 0) {
            listBean = mListLists.get(0);
        }
        if (listBean == null) {
            return;
        }
        String api = listBean.getApi();
        CommonLogger.d(TAG, "getListReport: type=" + key + ",api=" + api);
        if (TextUtils.isEmpty(api)) {
            ToastUtil.toast(getString(R.string.common_exception_null_params, "api"));
            return;
        }
        boolean isForceUpdate = isChangedModuleTypes.contains(key + "&");
        isChangedModuleTypes = isChangedModuleTypes.replace(key + "&", "");
        ConfigResult.ModulesBean finalListModulesBean = listMouldModulesBean;
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {

            String statisticType = "";
            String dateValue = "";
            if (dateSegmentBean != null) {
                dateValue = dateSegmentBean.getValue();
            }
            boolean isCustom = "-1".equalsIgnoreCase(dateValue);
            if (filterBean != null) {
                statisticType = filterBean.getValue();
            }
            Map<String, Object> map = new HashMap<String, Object>(4, 1);
            String orgType = null;
            long orgId = 0;
            if (mOrganizationResult != null) {
                orgType = mOrganizationResult.getHierarchyCode();
                orgId = mOrganizationResult.getId();
            }
            map.put("dateSegment", dateValue);
            if (isCustom) {
                if (dateSegmentBean != null) {
                    long beginTime = dateSegmentBean.getBeginTime();
                    long endTime = dateSegmentBean.getEndTime();
                    String mBeginTime = dateFormat.format(new Date(beginTime)) + " 00:00:00";
                    String mEndTime = dateFormat.format(new Date(endTime)) + " 23:59:59";
                    map.put("beginTime", mBeginTime);
                    map.put("endTime", mEndTime);
                }
            }
            map.put("statisticType", statisticType);
            map.put("orgId", orgId);
            map.put("orgType", orgType);
            String jsonString = JacksonEngine.toJson(map);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                    jsonString);
            retrofit2.Response<ApiResult<List<GoodsAnalysisByGoodsResult>>> mResponse =
                    apiService.getCustomerGoodAnalysisByGood(loginResult.getJwtToken(), UrlHelper.getApiUrl(api), requestBody).execute();
            ApiException apiException =
                    ApiException.analyzeResponse(getApplicationContext(), mResponse, 13);
            if (apiException != null) {
                throw apiException;
            }
            List<GoodsAnalysisByGoodsResult> goodsAnalysisByGoodsResults = mResponse.body().data;
            CommonLogger.d(TAG, "getListReport: data=" + goodsAnalysisByGoodsResults);
            boolean isChange;
            String reportData = JacksonEngine.toJson(finalListModulesBean.getReportData());
            String data = JacksonEngine.toJson(goodsAnalysisByGoodsResults);
            CommonLogger.d(TAG, "getListReport: reportData=" + reportData + ",data=" + data);
            if (TextUtils.isEmpty(reportData) || !(reportData.equals(data))) {
                isChange = true;
                finalListModulesBean.setReportData(goodsAnalysisByGoodsResults);
            } else {
                isChange = false;
            }
            CommonLogger.d(TAG, "getListReport: isChangedModuleTypes=" + isChangedModuleTypes +
                    ",isForceUpdate=" + isForceUpdate + ",isChanged=" + isChange);
            boolean result = (isForceUpdate || isChange) || isLocalReload;
            emitter.onNext(result);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(isChanged -> {
                    CommonLogger.d(TAG, "accept: onNext:" + isChanged);
                    MMKVHelper.putStringForReport(key + "_date", JacksonEngine.toJson(dateSegmentBean));
                    MMKVHelper.putStringForReport(key + "_filter", JacksonEngine.toJson(filterBean));
                    if (isChanged != null && mainFragment != null) {
                        mainFragment.refreshListReport(key, isChanged);
                    }
                }, throwable -> {
                    if (toReLogin(throwable)) {
                        return;
                    }
                }, () -> CommonLogger.d(TAG, "accept: onComplete:"), disposable -> CommonLogger.d(TAG, "accept: onSubscribe:"));
    }

    /**
     * Same flow as getGridReport against the line endpoint. The filter value is sent as
     * sellerType, and the point list is stored as reportData without any reshaping.
     */
    public void getLineReport(String key, ConfigResult.ModulesBean.ListBean.ValuesBean dateSegmentBean, ConfigResult.ModulesBean.ListBean.ValuesBean filterBean, boolean isLocalReload) {
        LoginResult loginResult = isLogin();
        if (loginResult == null) {
            return;
        }
        ConfigResult.ModulesBean lineMouldModulesBean = null;
        if (modulesMap != null) {
            lineMouldModulesBean = modulesMap.get(key);
        }
        if (lineMouldModulesBean == null) {
            return;
        }
        List<ConfigResult.ModulesBean.ListBean> mLineLists = lineMouldModulesBean.getList();
        ConfigResult.ModulesBean.ListBean mLineListBean = null;
        if (mLineLists != null && mLineLists.size() > 0) {
            mLineListBean = mLineLists.get(0);
        }
        if (mLineListBean == null) {
            return;
        }
        String api = mLineListBean.getApi();
        CommonLogger.d(TAG, "getLineReport: type=" + key + ",api=" + api);
        if (TextUtils.isEmpty(api)) {
            ToastUtil.toast(getString(R.string.common_exception_null_params, "api"));
            return;
        }
        boolean isForceUpdate = isChangedModuleTypes.contains(key + "&");
        isChangedModuleTypes = isChangedModuleTypes.replace(key + "&", "");
        ConfigResult.ModulesBean finalLineModulesBean = lineMouldModulesBean;
        Observable.create((ObservableOnSubscribe<Boolean>) emitter -> {
            String dateValue = "";
            if (dateSegmentBean != null) {
                dateValue = dateSegmentBean.getValue();
            }
            boolean isCustom = "-1".equalsIgnoreCase(dateValue);
            String orgType = null;
            long orgId = 0;
            if (mOrganizationResult != null) {
                orgType = mOrganizationResult.getHierarchyCode();
                orgId = mOrganizationResult.getId();
            }
            String sellerType = null;
            if (filterBean != null) {
                sellerType = filterBean.getValue();
            }
            Map<String, Object> map = new HashMap<String, Object>(4, 1);
            map.put("dateSegment", dateValue);
            if (isCustom) {
                if (dateSegmentBean != null) {
                    long beginTime = dateSegmentBean.getBeginTime();
                    long endTime = dateSegmentBean.getEndTime();
                    String mBeginTime = dateFormat.format(new Date(beginTime)) + " 00:00:00";
                    String mEndTime = dateFormat.format(new Date(endTime)) + " 23:59:59";
                    map.put("beginTime", mBeginTime);
                    map.put("endTime", mEndTime);
                }
            }
            map.put("sellerType", sellerType);
            map.put("orgId", orgId);
            map.put("orgType", orgType);
            String jsonString = JacksonEngine.toJson(map);
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=UTF-8"),
                    jsonString);
            retrofit2.Response<ApiResult<List<LineFormResult>>> mResponse =
                    apiService.getLineReport(loginResult.getJwtToken(), UrlHelper.getApiUrl(api), requestBody).execute();
            final ApiException apiException =
                    ApiException.analyzeResponse(getApplicationContext(), mResponse, 14);
            if (apiException != null) {
                throw apiException;
            }
            final List<LineFormResult> lineFormResults = mResponse.body().data;
            CommonLogger.d(TAG, "getLineReport  type=" + key + ",data=" + lineFormResults);
            boolean isChange;
            // The first fetch always counts as changed when the old JSON is empty; after that,
            // only a different list replaces the stored one.
            String oldJson = JacksonEngine.toJson(finalLineModulesBean.getReportData());
            String newJson = JacksonEngine.toJson(lineFormResults);
            CommonLogger.d(TAG, "getLineReport: oldJson=" + oldJson + ",newJson=" + newJson);
            if (TextUtils.isEmpty(oldJson) || !(oldJson.equals(newJson))) {
                isChange = true;
                finalLineModulesBean.setReportData(lineFormResults);
            } else {
                isChange = false;
            }
            CommonLogger.d(TAG, "getLineReport: isChangedModuleTypes=" + isChangedModuleTypes +
                    ",isForceUpdate=" + isForceUpdate + ",isChanged=" + isChange);
            boolean result = (isForceUpdate || isChange) || isLocalReload;
            emitter.onNext(result);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(bindAutoDispose())
                .subscribe(isChanged -> {
                    CommonLogger.d(TAG, "getLineReport: onNext:" + isChanged);
                    MMKVHelper.putStringForReport(key + "_date", JacksonEngine.toJson(dateSegmentBean));
                    MMKVHelper.putStringForReport(key + "_filter", JacksonEngine.toJson(filterBean));
                    if (isChanged != null && mainFragment != null) {
                        mainFragment.refreshLineReport(key, isChanged);
                    }
                }, throwable -> {
                    if (toReLogin(throwable)) {
                        return;
                    }
                }, () -> CommonLogger.d(TAG, "getLineReport: onComplete:"), disposable -> CommonLogger.d(TAG,
                        "getLineReport: onSubscribe:"));
    }

    private void updateLayout(boolean isFirstEnter) {

        showLayout(isFirstEnter);
    }

    /**
     * With isFirstEnter false (initial load), a full-screen error appears only when both
     * organization and menu are missing. Otherwise the title bar is set, and either a content
     * error or the home fragment is shown. With true (refresh), only the title bar is redone. In
     * both cases every module in modulesMap then fetches its data.
     */
    private void showLayout(boolean isFirstEnter) {
        CommonLogger.d(TAG, "showLayout: pullToRefresh=" + isFirstEnter + ",menuModule=" + menuModule);
        hideLoading();
        if (!isFirstEnter) {
            if (mOrganizationResult == null && menuModule == null) {
                showGlobalSkeleton(getString(R.string.tips_data_error));
            } else {
                hideGlobalSkeleton(tvPlaceHolderBase);
                //标题栏
                setTitleBar();
                if (menuModule == null) {
                    showContentSkeleton(getString(R.string.tips_data_error));
                } else {
                    List<ConfigResult.ModulesBean.ListBean> menuLists = menuModule.getList();
                    if (menuLists == null || menuLists.size() == 0) {
                        showContentSkeleton(getString(R.string.tips_data_error));
                    } else {
                        //加载fragment
                        initFragment(savedInstanceState);
                    }
                }
            }
        } else {
            setTitleBar();
        }

        CommonLogger.d(TAG, "showLayout: modulesMap=" + modulesMap);
        // Runs even after an error placeholder is shown; while mainFragment is null, the fetched
        // results are simply not drawn.
        if (modulesMap != null) {
            Iterator<Map.Entry<String, ConfigResult.ModulesBean>> iterator = modulesMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, ConfigResult.ModulesBean> entry = iterator.next();

                String type = entry.getKey();
                ConfigResult.ModulesBean modulesBean = entry.getValue();
                CommonLogger.d(TAG, "showLayout: type=" + type);
                // Keys equal to a fixed type go to their own fetch. Any other key is a report
                // module and is routed by its reportType.
                if (TYPE_CARD.equalsIgnoreCase(type)) {
                    getTodayPerformance(type);
                } else if (TYPE_NOTICE.equalsIgnoreCase(type)) {
                    getNoticeList(type);
                } else if (TYPE_TODO.equalsIgnoreCase(type)) {
                    getTodoList(type);
                } else if (TYPE_TOOLS.equalsIgnoreCase(type)) {
                    // Tools have no data to fetch. They are redrawn only when getConfig flagged
                    // them, and the flag is consumed here.
                    boolean isForceUpdate = isChangedModuleTypes.contains(type + "&");
                    isChangedModuleTypes = isChangedModuleTypes.replace(type + "&", "");
                    if (mainFragment != null && isForceUpdate) {
                        mainFragment.refreshToolsList(type, true);
                    }
                } else if (modulesBean == null) {
                    continue;
                } else {
                    String reportType = modulesBean.getReportType();
                    CommonLogger.d(TAG, "showLayout: reportType=" + reportType);
                    // Each report loads its saved filter and date choice from MMKV.
                    // updateOrgSegment, updateDateSegment or an earlier fetch wrote these values,
                    // and they may be absent.
                    if (REPORT_LINE.equalsIgnoreCase(reportType)) {
                        String mLineFilters = MMKVHelper.getStringForReport(type + "_filter", null);
                        ConfigResult.ModulesBean.ListBean.ValuesBean lineValuesBean = JacksonEngine.fromJson(mLineFilters, ConfigResult.ModulesBean.ListBean.ValuesBean.class);
                        String dataSegmentValues = MMKVHelper.getStringForReport(type + "_date", null);
                        ConfigResult.ModulesBean.ListBean.ValuesBean dateSegmentValues = JacksonEngine.fromJson(dataSegmentValues, ConfigResult.ModulesBean.ListBean.ValuesBean.class);
                        getLineReport(type, dateSegmentValues, lineValuesBean, false);
                    } else if (REPORT_GRID.equalsIgnoreCase(reportType)) {
                        String mGridFilters = MMKVHelper.getStringForReport(type + "_filter", null);
                        ConfigResult.ModulesBean.ListBean.ValuesBean gridValuesBean = JacksonEngine.fromJson(mGridFilters, ConfigResult.ModulesBean.ListBean.ValuesBean.class);
                        String mGridDateSegmentValues = MMKVHelper.getStringForReport(type + "_date", null);
                        ConfigResult.ModulesBean.ListBean.ValuesBean gridDateSegmentValues = JacksonEngine.fromJson(mGridDateSegmentValues, ConfigResult.ModulesBean.ListBean.ValuesBean.class);
                        getGridReport(type, gridDateSegmentValues, gridValuesBean, false);
                    } else if (REPORT_PIE.equalsIgnoreCase(reportType)) {
                        String mPieFilters = MMKVHelper.getStringForReport(type + "_filter", null);
                        ConfigResult.ModulesBean.ListBean.ValuesBean pieValuesBean = JacksonEngine.fromJson(mPieFilters, ConfigResult.ModulesBean.ListBean.ValuesBean.class);
                        String mPieDateSegmentValues = MMKVHelper.getStringForReport(type + "_date", null);
                        ConfigResult.ModulesBean.ListBean.ValuesBean pieDateSegmentValues = JacksonEngine.fromJson(mPieDateSegmentValues, ConfigResult.ModulesBean.ListBean.ValuesBean.class);
                        getPieReport(type, pieDateSegmentValues, pieValuesBean, false);
                    } else if (REPORT_LIST.equalsIgnoreCase(reportType)) {
                        String mListFilters = MMKVHelper.getStringForReport(type + "_filter", null);
                        ConfigResult.ModulesBean.ListBean.ValuesBean listValuesBean = JacksonEngine.fromJson(mListFilters, ConfigResult.ModulesBean.ListBean.ValuesBean.class);
                        String mListDateSegmentValues = MMKVHelper.getStringForReport(type + "_date", null);
                        ConfigResult.ModulesBean.ListBean.ValuesBean listDateSegmentValues = JacksonEngine.fromJson(mListDateSegmentValues, ConfigResult.ModulesBean.ListBean.ValuesBean.class);
                        getListReport(type, listDateSegmentValues, listValuesBean, false);
                    }

                }
            }
        }
    }

    /**
     * The ViewStub can be inflated only once, so the inflated text view is kept and reused.
     * Tapping it reloads the config, and null or empty tips show a blank placeholder.
     */
    private void showGlobalSkeleton(String tips) {
        CommonLogger.d(TAG, "showGlobalSkeleton: tips=" + tips + ",tvPlaceHolderBase=" + tvPlaceHolderBase);
        if (TextUtils.isEmpty(tips)) {
            tips = "";
        }
        if (tvPlaceHolderBase == null) {
            ViewStub viewStub = findViewById(R.id.basePlaceHolderView);
            View inflate = viewStub.inflate();
            tvPlaceHolderBase = inflate.findViewById(R.id.tv_place_holder);
            tvPlaceHolderBase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadConfig(false);
                }
            });
        }
        tvPlaceHolderBase.setText(tips);
        setVisibility(tvPlaceHolderBase, View.VISIBLE);
    }

    /**
     * Content-area counterpart of showGlobalSkeleton, inflated from its own ViewStub and also
     * reloading the config on tap.
     */
    private void showContentSkeleton(String tips) {
        CommonLogger.d(TAG, "showContentSkeleton: tips=" + tips + ",tvPlaceHolder=" + tvPlaceHolder);

        if (TextUtils.isEmpty(tips)) {
            tips = "";
        }
        if (tvPlaceHolder == null) {
            ViewStub viewStub = findViewById(R.id.placeHolderView);
            View inflate = viewStub.inflate();
            tvPlaceHolder = inflate.findViewById(R.id.tv_place_holder);
            tvPlaceHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadConfig(false);
                }
            });
        }
        tvPlaceHolder.setText(tips);
        setVisibility(tvPlaceHolder, View.VISIBLE);
    }

    /**
     * The parameter shadows the field; all callers pass the field itself.
     */
    private void hideGlobalSkeleton(TextView tvPlaceHolderBase) {
        setVisibility(tvPlaceHolderBase, View.GONE);
    }

    private void setTitleBar() {
        // The title defaults to the home label and is replaced by the employee's organization name
        // when known. The action bar and the unread-count request exist only when a title module
        // is configured.
        String title = getString(R.string.home_nav_index);
        if (mOrganizationResult != null) {
            OrganizationResult.EmployeeBean employee = mOrganizationResult.getEmployee();
            if (employee != null) {
                title = employee.getAssoOrgName();
            }
        }
        if (titleModule != null) {
            if (actionBar == null) initActionBar();
            getUnreadMessage();
        }
        setLeftText(title, getResources().getDimension(R.dimen.app_font_19));
    }

    /**
     * 加载Fragment
     */
    private void initFragment(Bundle banner) {

        // The first place mScanCameraContainer is assigned, so the camera callbacks and the sizing
        // at the end of this method depend on initFragment having run.
        mScanCameraContainer = findViewById(R.id.scan_camera_container);

        FragmentManager fragmentManager = getSupportFragmentManager();
        // A new home is built on a fresh start, or when the restored state holds no web fragment.
        // That includes the case where MainFragment was restored.
        if (banner == null || fragmentManager.findFragmentByTag(YdpWebFragment.class.getName()) == null) {
            String HTTP_TEST_HOST = "https://app.example/api/";
            // The web host is derived by cutting the trailing "/api/" from the base address.
            String newHostUrl = HTTP_TEST_HOST.substring(0, HTTP_TEST_HOST.length() - "/api/".length());

            String url;
            LoginResult loginResult = AuthHelper.getLoginResult();
            // Guests get the init page with their device brand and a fixed tenant id.
            // Order-service users get the client init page, and everyone else gets the manage home
            // page.
            if (loginResult == null || !loginResult.isLogin()) {
                url = newHostUrl + "/client/pages/init/init?touristId=" +Utils.getDeviceBrand()+"&tenantId=3456021";
            } else {
                if (loginResult.isOrderService()) {
                    url = newHostUrl + "/client/pages/init/init";
                } else {
                    url = newHostUrl + "/manage/pages/v2/home/home";
                }
            }

            webFragment = YdpWebFragment.newInstance(REQUEST_CODE_WEB, "true", url);

            Fragment home = webFragment;
            // A logged-in, non-order-service user with a menu gets MainFragment instead.
            // webFragment stays null until a tab is selected.
            if (loginResult != null && loginResult.isLogin() && !loginResult.isOrderService() && menuModule != null) {
                home = mainFragment = MainFragment.newInstance(this);
                webFragment = null;
            }
            // commitAllowingStateLoss is used because this can run from a network callback after
            // the state has been saved.
            fragmentManager.beginTransaction()
                    .replace(R.id.main_container, home, home.getClass().getName())
                    .commitAllowingStateLoss();
        } else {
            webFragment = (YdpWebFragment) fragmentManager.findFragmentByTag(YdpWebFragment.class.getName());
            fragmentManager.beginTransaction().show(webFragment).commit();
        }
        // The camera container's height is computed from the screen width and the usable height,
        // meaning screen height minus status and navigation bars, by
        // ViewFinderView1.calcCameraHeight.
        DisplayMetrics metric = getResources().getDisplayMetrics();
        int width = metric.widthPixels;     // 屏幕宽度（像素）
        int height = metric.heightPixels;   // 屏幕高度（像素）
        int statusBarHeight = Utils.getStatusBarHeight(this);
        int navigationBarHeight = Utils.getNavigationBarHeight(MainActivity.this);
        height = height - statusBarHeight - navigationBarHeight;
        int cameraHeight = ViewFinderView1.calcCameraHeight(getApplicationContext(), width, height);
        ViewGroup.LayoutParams layoutParams = mScanCameraContainer.getLayoutParams();
        layoutParams.height = cameraHeight;
        mScanCameraContainer.setLayoutParams(layoutParams);
    }

    @Override
    public void onNavigationItemSelected(String title, int index) {
        CommonLogger.d(TAG, "onNavigationItemSelected: title=" + title + ",index=" + index);
        // The selected tab's web fragment becomes the target for forwarded results and back
        // presses. menuModule is set whenever MainFragment exists, because it is created only with
        // a menu.
        webFragment = mainFragment.getWebFragment(index);
        List<ConfigResult.ModulesBean.ListBean> mLists = menuModule.getList();
        if (mLists == null || mLists.size() == 0) {
            if (tvLeft != null) {
                tvLeft.setText(title);
            }
        }
        // Only the first tab keeps the activity's action bar visible.
        if (index == 0) {
            //首页
            setVisibility(actionBar, View.VISIBLE);
        } else {
            setVisibility(actionBar, View.GONE);
        }
    }


    @Override
    public void onUpgradeState(int state) {
        // States 1 (already up to date) and 2 (network failure) show a toast and clear the guard
        // at once. Other states leave the guard set until the handler clears it.
        switch (state) {
            case 1:
                isCheck = false;
                ToastUtil.toast(getString(R.string.already_up_to_date));
                break;
            case 2:
                isCheck = false;
                ToastUtil.toast("网络出现异常");
                break;
        }
    }

    /**
     * Blocks overlapping upgrade checks. It is cleared by onUpgradeState or by the handler
     * CHECK_UPGRADE_TIME milliseconds after a check starts.
     */
    boolean isCheck = false;

    public void checkUpgrade() {
        // Reads the login straight from MMKV; without it no check is made.
        LoginResult loginResult = JacksonEngine.fromJson(MMKVHelper.getString("loginResult", null),
                LoginResult.class);
        if (loginResult == null) {
            return;
        }
        if (isCheck) {
            return;
        }
        isCheck = true;
        UpgradeUtil upgradeUtil = new UpgradeUtil();
        upgradeUtil.checkUpgrade(this, false, loginResult);
        if (mInnerHandler == null) {
            mInnerHandler = new InnerHandler(new WeakReference<>(this));
        }
        // Any pending release message is removed first, so only one delayed clear is queued.
        mInnerHandler.removeMessages(InnerHandler.MSG_UPGRADE);
        mInnerHandler.sendEmptyMessageDelayed(InnerHandler.MSG_UPGRADE, InnerHandler.CHECK_UPGRADE_TIME);
    }

    @Override
    public void onBackPressed() {
        // An open camera takes the back press first. Next the web fragment may consume it, and
        // only then does the double-press exit apply.
        if (mScanCameraContainer != null && mScanCameraContainer.getVisibility() != View.GONE) {
            hideCamera();
            return;
        }
        if (webFragment == null || !webFragment.onBackPressed()) {
            backPressed();
        }
    }

    @Override
    protected void onRightImageClick() {
    }

    private long backPressTime = 0;

    private void backPressed() {
        // A second press within 2000 ms of the first exits. Otherwise a toast asks for another
        // press, and that press time starts the next window.
        if (System.currentTimeMillis() - backPressTime < 2000L) {
            super.onBackPressed();
        } else {
            ToastUtil.toast("再按一次退出应用");
            backPressTime = System.currentTimeMillis();
        }
    }


    private boolean isOrderService() {
        LoginResult loginResult = AuthHelper.getLoginResult();
        return loginResult != null && loginResult.isOrderService();
    }

    /**
     * Called with whether the web page consumed back. When it did not, the double-press exit logic
     * runs.
     */
    public void onBackPressedHandle(boolean isBackPressed) {
        if (!isBackPressed) {
            backPressed();
        }
    }

    public boolean showBack() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver field is always assigned, so it is unregistered on every destroy; both
        // registration paths in registerBroadCast register it.
        if (mScanReceiver != null) {
            unregisterReceiver(mScanReceiver);
        }
    }

    @Override
    protected void notifySelectFilesSuccess(SelectFilesData selectFilesData) {
        // The selection is serialized with Gson and handed to the web page as JSON.
        Gson gson = new Gson();
        String json = gson.toJson(selectFilesData);
        if (webFragment != null) {
            webFragment.onSelectFilesSuccess(json);
        }
    }

    @Override
    protected void notifyPermissionResult(String success) {
        if (webFragment != null) {
            webFragment.onNotifyPermissionResult(success);
        }
    }

    @Override
    protected void notifySettingPageResult(String success) {
        if (webFragment != null) {
            webFragment.notifySettingPageResult(success);
        }
    }

    public void showSaveWindow(HybridPlugin.ShareContent shareContent) {
        // Created and initialised once, then shown anchored to the camera_container view.
        if (saveWindow == null) {
            saveWindow = new SaveWindow(this);
            saveWindow.init(null);

        }
        saveWindow.show(findViewById(R.id.camera_container), shareContent);

    }

    /**
     * Receives getConfig's result: true when the module key set changed.
     */
    public interface OnHomeRefreshListener {
        void onRefreshSuccess(boolean isSuccess);
    }

    public void cmbPayCallback(String payCode) {
        if (webFragment != null) {
            webFragment.cmbPayCallback(payCode);
        }
    }

    public void uploadVideoSuccess(String url) {
        if (webFragment != null)
            webFragment.uploadVideoSuccess(url);
    }

    public void uploadImageSuccess(String url) {
        if (webFragment != null)
            webFragment.uploadImageSuccess(url);
    }

    public void uploadFileSuccess(String jsonString) {
        if (webFragment != null)
            webFragment.uploadFileSuccess(jsonString);
    }

    /**
     * Set by the web side before it opens a file picker. onActivityResult needs it for request
     * 100, otherwise the picked file is ignored.
     */
    private HybridPlugin.UploadData uploadData;

    public void setUploadData(HybridPlugin.UploadData uploadData) {
        this.uploadData = uploadData;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 79 returns a scanned code in the "barcode" extra, and it is forwarded to
        // the web page.
        if (requestCode == 79 && resultCode == RESULT_OK) {
            getBarcode(data.getStringExtra("barcode"));
        }
        // The upload runs only for request 100 with a successful result, returned data and pending
        // upload data.
        if (requestCode != 100 || resultCode != RESULT_OK || data == null || uploadData == null) {
            return;
        }
        // 与WebActivity相同的文件类型和大小检查, 上传后回调uploadFileCallback
        final File file = new File(ContentUriUtils.getPath(this, data.getData()));
        if (!WebActivity.isFileSupport(file)) {
            ToastUtil.toast("文件类型不对");
            return;
        }
        // Files over 4 MiB (4,194,304 bytes) are rejected unless they are JPG or PNG.
        if (FileUtils.getFileLength(file) > 1024 * 1024 * 4 && !WebActivity.isJpgOrPngFile(file)) {
            ToastUtil.toast("文件大小不能超过4M");
            return;
        }
        // Captured now so the background task uses this upload's data even if setUploadData is
        // called again meanwhile.
        final HybridPlugin.UploadData upload = uploadData;
        // The upload is a blocking network call, so it runs on a short-task pool rather than the
        // main thread.
        ThreadManager.getInstance().createShortPool().execute(new Runnable() {
            @Override
            public void run() {
                List<Accessory> accessories = new ArrayList<>();
                try {
                    new HybridPlugin(null, MainActivity.this).executeUploadImage(accessories,
                            AuthHelper.getLoginResult().getJwtToken(), apiService, file, upload);
                } catch (Exception e) {
                    ToastUtil.toast("文件上传异常");
                }
                // Only the first uploaded accessory is reported, as {"fileInfo": <accessory JSON>,
                // "uid": <uid>}, with the uid inserted as written.
                if (!accessories.isEmpty()) {
                    uploadFileSuccess("{\"fileInfo\": " + JacksonEngine.toJson(accessories.get(0)) + ", \"uid\": " + upload.getUid() + "}");
                }
            }
        });
    }

    private void getBarcode(String barcode) {
        if (webFragment != null) {
            webFragment.onHandleResult(barcode);
        }
    }

    public void locationCallback(String locationResult) {
        if (webFragment != null) {
            webFragment.onLocationResult(locationResult);
        }
    }

    @Override
    public void onResp(CMBResponse resp) {
        Log.d(TAG, "handleCMB: response=" + resp);
        // The numeric response code is forwarded to the web page as a string.
        cmbPayCallback("" + resp.respCode);
    }

    @Override
    public void updateBarcode(String barcode) {
        getBarcode(barcode);
    }

    @Override
    public void hideCamera() {

        // Posted to the UI thread because scanner callbacks may arrive on other threads. The
        // keyboard is closed and the fragment hidden first; the camera stops only if the container
        // was actually visible, and focus then returns to the web page.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CommonUtils.closeSoftInputKeyBoard(MainActivity.this, mScanCameraContainer);
                hideFragment();
                if (mScanCameraContainer.getVisibility() != View.GONE) {
                    mScanCameraContainer.setVisibility(View.GONE);
                    if (mScannerFragment != null) {
                        mScannerFragment.stopCamera();
                    }
                }
                if (webFragment != null) {
                    webFragment.requestWebFocus();
                }
            }
        });
    }

    @Override
    public void showCamera(int actionBarHeight, int type, boolean isSaveActivity) {

        // Does nothing if the camera is already visible. Otherwise it shows the scanner fragment,
        // places the container just below the given action bar height using its top margin, and
        // makes it visible.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mScanCameraContainer.getVisibility() != View.VISIBLE) {
                    Log.d(TAG, "run: updateFramingRect=VISIBLE");
                    showBarcodeFragment(type, isSaveActivity);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) mScanCameraContainer.getLayoutParams();
                    if (layoutParams.topMargin != actionBarHeight) {
                        layoutParams.topMargin = actionBarHeight;
                        mScanCameraContainer.setLayoutParams(layoutParams);
                    }
                    mScanCameraContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    private void showBarcodeFragment(int type, boolean isSaveActivity) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment is created with the type and save flag of the first call only; later calls
        // reuse it as is.
        if (mScannerFragment == null) {
            mScannerFragment = BarcodeFragment.newInstance(type, isSaveActivity);
        }
        if (!mScannerFragment.isAdded()) {
            fragmentTransaction
                    .add(R.id.scan_camera_container, mScannerFragment, mScannerFragment.getClass().getSimpleName());
        } else {
            fragmentTransaction.show(mScannerFragment);
        }
        fragmentTransaction.commit();
    }

    private void hideFragment() {
        // Only hides the scanner fragment; stopping the camera is left to hideCamera.
        if (mScannerFragment == null) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(mScannerFragment);
        fragmentTransaction.commit();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_hide:
                hideCamera();
                break;
            case R.id.bt_show:
                // Assumes a web fragment is set when the show button is tapped.
                webFragment.setItem();
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main looper and reaches the activity through a weak reference, so a pending
     * delayed message does not keep a destroyed activity alive. Only MSG_UPGRADE is acted on: it
     * clears the enclosing activity's isCheck guard.
     */
    class InnerHandler extends Handler {
        private static final int MSG_UPGRADE = 1;
        private static final int MSG_GO_BACK = 0;

        /**
         * Delay in milliseconds before another upgrade check is allowed.
         */
        private static final long CHECK_UPGRADE_TIME = 3000L;

        private WeakReference<MainActivity> weakReference;

        public InnerHandler(WeakReference<MainActivity> activityWeakReference) {
            super(Looper.getMainLooper());
            this.weakReference = activityWeakReference;
        }

        @Override
        public void handleMessage(Message msg) {
            final MainActivity activity = weakReference.get();
            if (activity == null)
                return;
            // Any queued MSG_GO_BACK is dropped whenever any message is handled.
            if (hasMessages(MSG_GO_BACK)) {
                removeMessages(MSG_GO_BACK);
            }
            switch (msg.what) {
                case MSG_UPGRADE:
                    isCheck = false;
                    break;
            }
        }
    }
}
