package com.soldevel.upgrade;

import android.app.Application;

import com.soldevel.upgrade.util.AppTracker;

/**
 * 升级模块入口: 在 Application.onCreate 中 init, 之后由 AppTracker 在当前界面弹出升级对话框
 */
public final class UpgradeManager {
    private static Application sApplication;
    private static AppTracker sAppTracker;

    private UpgradeManager() {
    }

    public static void init(Application application) {
        if (sApplication != application) {
            sApplication = application;
            sAppTracker = new AppTracker();
            application.registerActivityLifecycleCallbacks(sAppTracker);
        }
    }

    public static AppTracker getAppTracker() {
        return sAppTracker;
    }
}
