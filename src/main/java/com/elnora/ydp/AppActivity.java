/*
 * Base activity for screens built on an MVP presenter. It binds views, attaches the presenter and
 * creates a file-selection model, then hands over to the subclass's init. It also drives title-bar
 * helpers, a shared loading dialog, the system file and media pickers, and the return from the APK
 * install settings screen. Picker results flow through SelectFileModel into its callback and on to
 * notifySelectFilesSuccess. Permission and settings-page results are matched against request codes
 * the caller registered by name, turned into JSON with Gson, and passed to empty notify hooks that
 * subclasses override.
 */
package com.elnora.ydp;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.soldevel.common.BaseActivity;
import com.soldevel.common.dialog.LoadingDialog;
import com.soldevel.common.mvp.IView;
import com.soldevel.common.mvp.MvpPresenter;
import com.soldevel.common.permission.PermissionManager;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.network.api.ApiService;
import com.soldevel.network.entity.LoginResult;
import com.soldevel.upgrade.DownloadManager;
import com.soldevel.upgrade.UpgradeInfo;
import com.soldevel.upgrade.listener.OnInstallApkListener;
import com.soldevel.upgrade.util.ApkUtil;
import com.common.mediapicker.business.builder.MediaPicker;
import com.common.mediapicker.listener.OnResultListener;
import com.google.gson.Gson;
import com.elnora.ydp.bean.PermissionResult;
import com.elnora.ydp.bean.SelectFilesData;
import com.elnora.ydp.bean.SettingPageResult;
import com.elnora.ydp.model.SelectFileModel;
import com.elnora.ydp.push.NotificationUtils;
import com.elnora.ydp.util.AndroidUtil;
import com.elnora.ydp.util.AuthHelper;
import com.elnora.ydp.util.UpgradeUtil;
import com.elnora.ydp.web.interaction.HybridPlugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the presenter through initPresenter and their setup through init, and
 * onViewCreated calls both.
 */
public abstract class AppActivity<P extends MvpPresenter> extends BaseActivity
        implements View.OnClickListener, IView, UpgradeUtil.OnUpgradeStateListener, OnInstallApkListener {

    private Unbinder unbinder; // 视图绑定对象
    protected P mPresenter; // 展示层对象
    private LoadingDialog loadingDialog; // 进度条对话框
    /**
     * Created in onViewCreated before init and given new count and size limits on every picker
     * launch, so one instance serves both the file picker and the image picker.
     */
    private SelectFileModel mModelSelectFile;

    public static final int REQUEST_CODE_SELECT_FILES = 10001;  // 选择文件的请求码
    public static final int REQUEST_CODE_SELECT_IMAGES = 10002; // 选择图片的请求码
    public static final int REQUEST_CODE_OPEN_LOCATION_SETTING = 10003; // 启动定位设置界面的请求码
    public static final int REQUEST_CODE_OPEN_LOCATION_PERMISSION = 10004; // 启动定位权限设置界面的请求码

    /**
     * Maps a request code to the name reported back in PermissionResult; entries are only ever
     * added, so registering the same code again replaces its name.
     */
    private Map<Integer, String> mMapPermissionNames = new HashMap<>();
    /**
     * Same mapping for settings screens, read by handleOpenSettingPageResult to fill
     * SettingPageResult.
     */
    private Map<Integer, String> mMapSettingNames = new HashMap<>();
    /**
     * Armed by setOpenSettingRequestCodeMap and cleared in handleOpenSettingPageResult, so a
     * registered code goes to the settings handler only for the first result after each
     * registration.
     */
    private boolean shouldHandleSettingPageResult = false;

    // 选择文件的回调函数
    private SelectFileModel.Callback mCallbackSelectFile = new SelectFileModel.Callback() {
        @Override
        public void overMaxFileCount(int maxFileCount) {
            ToastUtil.toast(getString(R.string.over_max_file_count_tips, maxFileCount));
        }

        @Override
        public void overMaxFileSize(long maxFileSize) {
            // Long division by 1024 twice gives whole units for the toast, rounding down: 5242880
            // gives 5, and 1572864 gives 1.
            ToastUtil.toast(getString(R.string.over_max_file_size_tips, maxFileSize / 1024 / 1024));
        }

        @Override
        public void onSelectFilesSuccess(SelectFilesData selectFilesData) {
            // Reached once SelectFileModel reports success; forwards the data to the subclass
            // hook.
            notifySelectFilesSuccess(selectFilesData);
        }
    };

    @Override
    public void onViewCreated(Bundle savedInstanceState) {
        // Binding comes first so any view fields it injects are set before the click listeners
        // below are attached.
        unbinder = ButterKnife.bind(this); // 绑定视图
        setOnClickListener(ivLeft);
        setOnClickListener(ivRight);
        setOnClickListener(tvRight);
        setOnClickListener(tvLeft);
        // initPresenter may return null, so attach here and detach in onDestroy are both guarded.
        mPresenter = initPresenter(); // 初始化展示层
        if (mPresenter != null) {
            mPresenter.attach(this);
        }
        // 创建选择文件模型
        mModelSelectFile = new SelectFileModel(mCallbackSelectFile);
        // Called last, so a subclass's init can already use the attached presenter and the
        // file-selection model.
        init(savedInstanceState); // 初始化数据
    }

    /**
     * Null-safe because a layout may lack any of the title-bar views.
     */
    protected void setOnClickListener(View view) {
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the binding and presenter attachment made in onViewCreated; each is guarded
        // because either may not exist.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (mPresenter != null) {
            mPresenter.detach();
        }
    }


    /**
     * 设置左侧图片
     *
     * @param drawableId
     */
    public void setLeftImage(int drawableId) {
        if (ivLeft != null) {
            setVisibility(ivLeft, View.VISIBLE);
            ivLeft.setImageResource(drawableId);
        }
    }

    /**
     * 设置标题栏背景
     *
     * @param colorId 色值编号
     */
    public void setTitleBarBackground(int colorId) {
        if (actionBar != null) {
            int color = ContextCompat.getColor(this, colorId);
            actionBar.setBackgroundColor(color);
        }
    }

    /**
     * 设置右侧图片
     *
     * @param drawableId
     */
    public void setRightImage(int drawableId) {
        if (ivRight != null) {
            setVisibility(ivRight, View.VISIBLE);
            ivRight.setImageResource(drawableId);
        }
    }

    /**
     * 设置右侧圆点的显示状态
     *
     * @param visibility View.VISIBLE、View.INVISIBLE 或 View.GONE
     */
    public void setRightDot(int visibility) {
        if (dot != null) {
            setVisibility(dot, visibility);
        }
    }

    /**
     * 设置左侧文本
     *
     * @param str
     */
    public void setLeftText(String str) {
        if (tvLeft != null) {
            setVisibility(tvLeft, View.VISIBLE);
            tvLeft.setText(str);
        }
    }

    /**
     * 设置左侧文本
     *
     * @param str
     * @param size 文本大小
     */
    public void setLeftText(String str, float size) {
        if (tvLeft != null) {
            setVisibility(tvLeft, View.VISIBLE);
            tvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            tvLeft.setText(str);
        }
    }

    /**
     * 设置右侧文本
     *
     * @param str
     */
    public void setRightText(String str) {
        if (tvRight != null) {
            setVisibility(tvRight, View.VISIBLE);
            tvRight.setText(str);
        }
    }

    /**
     * 设置视图的显示状态
     *
     * @param view       视图对象
     * @param visibility View.VISIBLE、View.INVISIBLE 或 View.GONE
     */
    public void setVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }
        // Calls setVisibility only when the state actually changes, so repeating a value does
        // nothing.
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two image buttons are handled; clicks on tvLeft and tvRight reach this listener
        // but fall through to default unless a subclass overrides onClick.
        switch (v.getId()) {
            case R.id.iv_right:
                onRightImageClick();
                break;
            case R.id.iv_left:
                goBack();
                break;
            default:
                break;
        }
    }

    /**
     * 当点击标题栏的右侧图片时
     */
    protected void onRightImageClick() {

    }

    public abstract void init(Bundle savedInstanceState);

    protected void goBack() {
        finish();
    }

    @Override
    public void showLoading() {
        // The dialog is built once on first use and then reused by both showLoading variants and
        // by hideLoading.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this).build(); // 创建进度条对话框
        }
        if (!loadingDialog.isShowing()) { // 如果进度条对话框没有显示
            loadingDialog.show(); // 显示加载状态
        }
    }

    /**
     * 显示加载框
     *
     * @param message 消息内容
     */
    public void showLoading(String message) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder(this).build(); // 创建进度条对话框
        }
        // If the dialog is already showing, the new message is not applied.
        if (!loadingDialog.isShowing()) { // 如果进度条对话框没有显示
            loadingDialog.show(message); // 显示加载状态
        }
    }

    @Override
    public void hideLoading() {
        // Does nothing if the dialog was never created or is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) { // 如果进度条对话框显示中
            loadingDialog.dismiss(); // 隐藏加载状态
        }
    }

    protected LoginResult isLogin() {
        return isLogin(true);
    }

    protected LoginResult isLogin(boolean shouldToast) {
        LoginResult result = AuthHelper.getLoginResult();
        return result;
    }

    public ApiService getApiService() {
        return null;
    }

    /**
     * May return null; the base class then skips attach and detach.
     */
    protected abstract P initPresenter();

    @Override
    public void requestInstallPermission() {
        // onActivityResult resumes the install when the returning request code is
        // ApkUtil.REQUEST_CODE_INSTALL.
        ApkUtil.openUnknownAppSourcesActivity(this);
    }

    @Override
    public void onUpgradeState(int state) {

    }

    /**
     * 点击"选择文件"按钮时
     * <p>
     * 流程：如果用户选择文件，那么回调在 {@link #notifySelectFilesSuccess(SelectFilesData)}
     *
     * @param params 请求参数
     */
    public void toSelectFiles(HybridPlugin.SelectFilesParams params) {
        String[] mimeTypes = params.getMimeTypes();
        // Any positive maximum count turns on multi-select in the system picker, and 0 or less
        // gives single selection; the exact count and size limits go to SelectFileModel, whose
        // callback has the overMaxFileCount and overMaxFileSize toasts.
        boolean allowMultiple = (params.getMaxFileCount() > 0);

        mModelSelectFile.setMaxFileCount(params.getMaxFileCount());
        mModelSelectFile.setMaxFileSize(params.getMaxFileSize());

        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // 指定文件MIME类型
        intent.setType("*/*");
        if (mimeTypes != null && mimeTypes.length > 0) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }

        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, allowMultiple);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // The result returns to onActivityResult under REQUEST_CODE_SELECT_FILES and is passed on
        // to handleSelectFilesResult.
        startActivityForResult(Intent.createChooser(intent, "选择文件上传"), REQUEST_CODE_SELECT_FILES);
    }

    /**
     * 点击"选择图片"按钮时
     *
     * @param params 请求参数
     */
    public void toSelectImages(HybridPlugin.SelectFilesParams params) {
        int maxCount = params.getMaxFileCount();

        mModelSelectFile.setMaxFileCount(maxCount);
        mModelSelectFile.setMaxFileSize(params.getMaxFileSize());

        // 检查权限状态
        boolean hasPermission = PermissionManager.hasPermissionGranted(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // When any of the three permissions is missing, only the request is made and the picker is
        // not opened, so the caller has to invoke this method again after the grant.
        if (!hasPermission) { // 如果还没有授权
            PermissionManager.requestPermission(this, 106,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}); // 申请写外存和相机的权限
        } else {
            // The media picker reports through its own listener below, not through
            // onActivityResult.
            MediaPicker.create(this)
                    .enableCapture(true)
                    .setShowMode(0)
                    .setSingleType(false) // 所有类型：照片+视频，视频也是在数组中
                    .setShowOrigin(true)
                    .setMaxCount(maxCount).setOnResultListener(new OnResultListener() {
                @Override
                public void onHandleResult(List<Uri> uris, List<String> paths) {
                    // A null or empty selection produces no callback at all.
                    if (uris != null && !uris.isEmpty()) {
                        mModelSelectFile.handleSelectedFilesData(uris);
                    }
                }
            }).start(256); // 开始选择图片文件
        }
    }

    /**
     * 选择文件成功后的回调
     * @param selectFilesData
     */
    protected void notifySelectFilesSuccess(SelectFilesData selectFilesData) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings check runs first, so an armed code registered through
        // setOpenSettingRequestCodeMap is treated as a settings result even if it equals one of
        // the codes tested below.
        if (shouldSettingPageResult(requestCode)) {
            // 处理设置界面回调
            handleOpenSettingPageResult(requestCode);
        } else if (requestCode == ApkUtil.REQUEST_CODE_INSTALL) { // 如果由于未知来源应用安装限制而跳转到设置中心
            DownloadManager downloadManager = DownloadManager.with(this);
            UpgradeInfo upgradeInfo = downloadManager.getUpgradeInfo();
            if (upgradeInfo != null) {
                int status = downloadManager.getDownloadStatus(); // 获得文件的下载状态
                // Installation is attempted only when an upgrade record exists and its download
                // has finished; otherwise returning from the settings screen does nothing.
                if (status == 1) { // 如果文件下载完成
                    ApkUtil.installApk(ApkUtil.getApkPath(upgradeInfo.apkUrl, this), this, false); // 安装APK
                }
            }
        } else if (requestCode == REQUEST_CODE_SELECT_FILES) {
            handleSelectFilesResult(data, resultCode);
        }
    }

    /**
     * 处理选择文件的结果
     *
     * @param data       Intent
     * @param resultCode 结果码
     */
    private void handleSelectFilesResult(Intent data, int resultCode) {
        // A cancelled picker or missing data yields no callback, so a caller waiting on
        // notifySelectFilesSuccess hears nothing.
        if (data == null) {
            return;
        }
        if (resultCode != RESULT_OK) { // 如果用户没有完成选择
            return;
        }
        // Multi-select results arrive as ClipData; a single pick may come only through getData,
        // which is wrapped in a one-element list so the model gets a list either way.
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            mModelSelectFile.handleSelectedFilesData(clipData);
        } else if (data.getData() != null) {
            List<Uri> uris = new ArrayList<>();
            uris.add(data.getData());
            mModelSelectFile.handleSelectedFilesData(uris);
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {

        // Only a code that has a registered name and an armed flag becomes a PermissionResult;
        // anything else goes to the base activity's default handling.
        if (shouldHandlePermission(requestCode)) {
            handlePermissionResult(requestCode, true);
        } else {
            super.onPermissionGranted(requestCode);
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {

        if (shouldHandlePermission(requestCode)) {
            handlePermissionResult(requestCode, false);
        } else {
            super.onPermissionDenied(requestCode);
        }
    }

    @Override
    public void onPermissionPermanentlyDenied(int requestCode) {

        if (shouldHandlePermission(requestCode)) {
            // A permanent denial is reported the same as an ordinary denial, with isAllow false.
            handlePermissionResult(requestCode, false);
        } else {
            super.onPermissionPermanentlyDenied(requestCode);
        }
    }

    /**
     * 记录 requestCode 对应的 name，使得权限结果可以按 name 回调
     */
    public void setPermissionRequestCodeMap(int requestCode, String name) {
        // Arms the flag so that the next result for this code is routed to handlePermissionResult.
        this.shouldChildHandlePermission = true;
        mMapPermissionNames.put(requestCode, name);
    }

    /**
     * 处理权限请求结果
     */
    protected void handlePermissionResult(int requestCode, boolean isAllow) {
        // Clearing the flag first means each registration yields one report; a later result with
        // the same code goes to the base activity until the code is registered again.
        shouldChildHandlePermission = false;

        // After setPermissionRequestCodeMap(7, "camera") and a grant, for example, the JSON
        // carries true and the name "camera", in the field names PermissionResult defines.
        PermissionResult result = new PermissionResult(isAllow, mMapPermissionNames.get(requestCode));
        Gson gson = new Gson();

        notifyPermissionResult(gson.toJson(result));
    }

    @Override
    protected void onRequestPermissionsResultFromNotify() {
        // Reports the current notification-enabled state as the result for code 126, but only if
        // that code is registered and the flag is still armed.
        if (shouldHandlePermission(126)) {
            handlePermissionResult(126, NotificationUtils.areNotificationsEnabled(this));
        }
    }

    private boolean shouldHandlePermission(int requestCode) {
        // Both conditions are required: a code with a name but a cleared flag is not handled here.
        return mMapPermissionNames.containsKey(requestCode) &&
                shouldChildHandlePermission;
    }

    /**
     * 权限请求结果回调给JSP
     *
     * @param result JSON格式，ref {@link PermissionResult}
     */
    protected void notifyPermissionResult(String result) {

    }

    private boolean shouldSettingPageResult(int requestCode) {
        return mMapSettingNames.containsKey(requestCode)
                && shouldHandleSettingPageResult;
    }

    /**
     * 记录 requestCode 对应的 name，使得设置界面结果可以按 name 回调
     */
    public void setOpenSettingRequestCodeMap(int requestCode, String name) {
        this.shouldHandleSettingPageResult = true;
        mMapSettingNames.put(requestCode, name);
    }

    /**
     * 设置界面回调给JSP
     *
     * @param result JSON格式，见 {@link SettingPageResult}
     */
    protected void notifySettingPageResult(String result) {

    }

    /**
     * 启动设置界面回调处理
     */
    protected void handleOpenSettingPageResult(int requestCode) {
        // The flag is cleared before the switch, so a registered code with no case below still
        // disarms handling without sending any notification.
        shouldHandleSettingPageResult = false;
        boolean isSuccess;
        Gson gson = new Gson();
        switch (requestCode) {
            // The outcome is read from the current system state on return, not from the settings
            // screen's result code: whether location is on here, and the granted state of the
            // location permissions in the next case.
            case REQUEST_CODE_OPEN_LOCATION_SETTING:
                // 回调给JSP
                isSuccess = AndroidUtil.isLocationEnable(this);
                notifySettingPageResult(gson.toJson(new SettingPageResult(isSuccess,
                        mMapSettingNames.get(requestCode))));
                break;
            case REQUEST_CODE_OPEN_LOCATION_PERMISSION:
                isSuccess = PermissionManager.hasPermissionGranted(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION);
                notifySettingPageResult(gson.toJson(new SettingPageResult(isSuccess,
                        mMapSettingNames.get(requestCode))));
                break;
            default:
                break;
        }
    }
}
