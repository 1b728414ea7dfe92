/*
 * Checks a remote service for a newer app build and, when an update is allowed, prepares the
 * in-app upgrade dialog. checkUpgrade runs a blocking Retrofit call on an IO thread. Error
 * responses are turned into exceptions, and the UpgradeResult is delivered on the main thread.
 * There the result is copied into an UpgradeInfo, which is handed to DownloadManager. This object
 * is then posted as a Runnable so that run() later asks the AppTracker to show the dialog. The
 * listener gets one of the three state constants at the end of either the success or the error
 * path.
 */
package com.elnora.ydp.util;

import android.os.Handler;

import com.soldevel.common.util.Utils;
import com.soldevel.logger.log.CommonLogger;
import com.soldevel.network.api.UpgradeService;
import com.soldevel.network.entity.ApiResult;
import com.soldevel.network.entity.LoginResult;
import com.soldevel.network.entity.UpgradeResult;
import com.soldevel.network.exception.ApiException;
import com.soldevel.network.network.RetrofitFactory;
import com.soldevel.upgrade.DownloadManager;
import com.soldevel.upgrade.UpgradeInfo;
import com.soldevel.upgrade.UpgradeManager;
import com.soldevel.upgrade.util.AppTracker;
import com.elnora.ydp.MyApplication;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Response;

public class UpgradeUtil implements Runnable {
    private static final String TAG = "UpgradeUtil";
    /**
     * Compared against getUpdateMode(); a match skips storing UpgradeInfo and posting run(), but
     * the listener is still told ALLOW_UPGRADE.
     */
    private static final int BUGLY_UPGRADE = 2;

    @Override
    public void run() {
        // Runs from the Handler posted in checkUpgrade, so it is on the main thread; with no
        // tracker available it only logs and no dialog appears.
        AppTracker appTracker = UpgradeManager.getAppTracker();
        CommonLogger.d(TAG, "run: appTracker=" + appTracker);
        if (appTracker != null) {
            appTracker.showDialog(true);
        }
    }

    public void checkUpgrade(final OnUpgradeStateListener listener,
                             final boolean isShowToast, final LoginResult loginResult) {
        //创建服务
        final UpgradeService userService = RetrofitFactory.create("https://suite-app.store.example/api/")
                .create(UpgradeService.class);

        // subscribeOn puts subscribe on an IO thread, which lets execute() block there; observeOn
        // moves both consumers to the main thread.
        Observable.create(
                new ObservableOnSubscribe<UpgradeResult>() {
                    @Override
                    public void subscribe(ObservableEmitter<UpgradeResult> e) throws Exception {
                        CommonLogger.d(TAG, "accept: subscribe");
                        String versionCode = "" + Utils.getVersionCode(MyApplication.getContext());
                        String versionName = Utils.getVersionName(MyApplication.getContext());
                        String platform = Utils.getSystemVersion();
                        // Without a login result, the id, user name and token are sent as empty
                        // strings.
                        String dbid = loginResult != null ? "" + loginResult.getDbid() : "";
                        String userName = loginResult != null ? loginResult.getUserName() : "";
                        String jwtToken = loginResult != null ? loginResult.getJwtToken() : "";
                        Response<ApiResult<UpgradeResult>> response = userService.checkAppUpgrade(
                                "3456021", jwtToken,
                                versionName, versionCode, platform, dbid, userName)
                                .execute();
                        // A non-null exception means the response failed; throwing it inside
                        // subscribe sends it to the error consumer below instead of onNext.
                        ApiException exception = ApiException.analyzeResponse(MyApplication.getContext(), response, 8);
                        if (exception != null) {
                            throw exception;
                        }
                        UpgradeResult result = response.body().data;
                        CommonLogger.d(TAG, "subscribe: result:" + result);
                        ApiException.throwNullException(MyApplication.getContext(), 8, result);

                        e.onNext(result);
                        e.onComplete();
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UpgradeResult>() {
                    @Override
                    public void accept(UpgradeResult result) throws Exception {
                        boolean isUpgrade=false;
                        // A null result or one that disallows updating leaves isUpgrade false, so
                        // the listener gets DISALLOW_UPGRADE.
                        if (result != null && result.isIsAllowUpdate()) {
                            isUpgrade = true;
                            // Bugly-managed upgrades don't use the in-app dialog
                            if (result.getUpdateMode() != BUGLY_UPGRADE) {
                                UpgradeInfo upgradeInfo = new UpgradeInfo();
                                upgradeInfo.title=result.getTitle();
                                upgradeInfo.newFeature = result.getNewFeature();
                                upgradeInfo.upgradeType = result.getUpdateStrategy();
                                upgradeInfo.versionCode = result.getVersionCode();
                                upgradeInfo.versionName = result.getVersionName();
                                upgradeInfo.apkUrl = result.getApkUrl();
                                upgradeInfo.fileSize = result.getFileSize();
                                // The info is stored before run() is scheduled, so it is already
                                // in place when the dialog is requested.
                                DownloadManager.with(MyApplication.getContext()).setUpgradeInfo(upgradeInfo);
                                // The Handler is created inside this main-thread consumer, so it
                                // binds to the main looper; run() fires 500 ms later when
                                // isShowToast is true, otherwise 1500 ms later.
                                new Handler().postDelayed(UpgradeUtil.this, isShowToast ? 500 : 1500);
                            }
                        }
                        if (listener != null) {
                            listener.onUpgradeState(isUpgrade ? ALLOW_UPGRADE : DISALLOW_UPGRADE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Every error in the chain is reported as NETWORK_ERROR, including an
                        // ApiException built from an error response.
                        if (listener != null) {
                            listener.onUpgradeState(NETWORK_ERROR);
                        }
                    }
                });
    }

    /**
     * 升级状态
     **/
    public static final int ALLOW_UPGRADE = 0;

    public static final int DISALLOW_UPGRADE = 1;

    public static final int NETWORK_ERROR = 2;

    /**
     * Callback for checkUpgrade, called once on the main thread with ALLOW_UPGRADE,
     * DISALLOW_UPGRADE or NETWORK_ERROR.
     */
    public interface OnUpgradeStateListener {
        void onUpgradeState(int state);
    }
}
