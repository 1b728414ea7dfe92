package com.soldevel.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import com.soldevel.common.util.Utils;
import com.soldevel.logger.log.CommonLogger;
import com.hjq.toast.ToastUtils;
import com.tencent.mmkv.MMKV;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

public class CommonApplication extends Application implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "CommonApplication";
    protected static Context mApplicationContext;
    /**
     * 打开的Activity
     */
    private static List<Activity> mActivities = Collections.synchronizedList(new LinkedList<Activity>());
    protected boolean isMainProcess;

    public static Context getContext() {
        return Objects.requireNonNull(mApplicationContext, "App is not registered in the manifest");

    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mApplicationContext = getApplicationContext();
        registerActivityLifecycleCallbacks(this);
        isMainProcess = Utils.isMainProcess(mApplicationContext);
        ToastUtils.init(this);
        long startTime = System.currentTimeMillis();
        CommonLogger.d(TAG, "onCreate: startTime:" + startTime);
        MMKV.initialize(this);
        MMKV.mmkvWithID("report_data", getFilesDir().getAbsolutePath() + "/mmkv_report");
        MMKV.mmkvWithID("web_data", getFilesDir().getAbsolutePath() + "/mmkv_web");
        long endTime = System.currentTimeMillis();
        CommonLogger.d(TAG, "onCreate: mmkvTime:" + (endTime - startTime));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        mActivities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity == null) {
            return;
        }
        if (mActivities != null && !mActivities.isEmpty() && mActivities.contains(activity)) {
            mActivities.remove(activity);

        }
    }


    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    public static void killProcess() {
        exitApp();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public static void exitApp() {
        finishAllActivity();
    }

    /**
     * 销毁所有Activity
     */
    public static void finishAllActivity() {
        if (mActivities == null || mActivities.isEmpty()) {
            return;
        }
        for (int index = mActivities.size() - 1; index >= 0; index--) {
            Activity activity = mActivities.get(index);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }

        mActivities.clear();
    }

    /**
     * 销毁指定数量Activity
     *
     * @param count 从栈顶开始销毁的数量
     */
    public static void finishActivity(int count) {
        if (mActivities == null || mActivities.isEmpty()) {
            return;
        }
        int size = mActivities.size();
        for (int index = size - 1; index >= Math.max(0, size - count); index--) {
            Activity activity = mActivities.get(index);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
