package com.soldevel.upgrade.util;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.soldevel.upgrade.DownloadManager;
import com.soldevel.upgrade.R;
import com.soldevel.upgrade.UpgradeInfo;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 记下当前界面, 在其上弹出升级对话框: 下载(显示进度)后安装
 */
public class AppTracker implements Application.ActivityLifecycleCallbacks {
    private static final int FORCE_UPGRADE = 2;
    private WeakReference<Activity> mTopActivity = new WeakReference<>(null);
    private boolean mPending;
    private Dialog mDialog;

    /** @param show true 显示升级对话框(没有界面在前台时等下一个界面), false 关闭 */
    public void showDialog(boolean show) {
        mPending = show;
        if (!show) {
            if (mDialog != null) {
                mDialog.dismiss();
                mDialog = null;
            }
            return;
        }
        Activity activity = mTopActivity.get();
        if (activity != null && !activity.isFinishing()) {
            show(activity);
        }
    }

    private void show(final Activity activity) {
        final DownloadManager downloadManager = DownloadManager.with(activity);
        final UpgradeInfo info = downloadManager.getUpgradeInfo();
        mPending = false;
        if (info == null || (mDialog != null && mDialog.isShowing())) {
            return;
        }
        final boolean force = info.upgradeType == FORCE_UPGRADE;
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOwnerActivity(activity);
        dialog.setContentView(R.layout.upgrade_dialog);
        dialog.setCancelable(!force);
        ((TextView) dialog.findViewById(R.id.upgrade_title)).setText(
                TextUtils.isEmpty(info.title) ? activity.getString(R.string.upgrade_title) : info.title);
        ((TextView) dialog.findViewById(R.id.upgrade_version)).setText(activity.getString(R.string.upgrade_version,
                info.versionName, Formatter.formatFileSize(activity, info.fileSize)));
        ((TextView) dialog.findViewById(R.id.upgrade_content)).setText(info.newFeature);
        final ProgressBar progress = dialog.findViewById(R.id.upgrade_progress);
        final Button ok = dialog.findViewById(R.id.upgrade_ok);
        View cancel = dialog.findViewById(R.id.upgrade_cancel);
        cancel.setVisibility(force ? View.GONE : View.VISIBLE);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ok.setEnabled(false);
                progress.setVisibility(View.VISIBLE);
                downloadManager.download(new DownloadManager.OnDownloadListener() {
                    @Override
                    public void onProgress(int percent) {
                        progress.setProgress(percent);
                        ok.setText(activity.getString(R.string.upgrade_downloading, percent));
                    }

                    @Override
                    public void onComplete(File apk) {
                        ok.setEnabled(true);
                        ok.setText(R.string.upgrade_install);
                        if (!force) {
                            dialog.dismiss();
                        }
                        ApkUtil.installApk(apk.getAbsolutePath(), activity, true);
                    }

                    @Override
                    public void onFailed(Exception e) {
                        ok.setEnabled(true);
                        progress.setVisibility(View.GONE);
                        ok.setText(R.string.upgrade_retry);
                    }
                });
            }
        });
        mDialog = dialog;
        dialog.show();
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mTopActivity = new WeakReference<>(activity);
        if (mPending) {
            show(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mDialog != null && mDialog.getOwnerActivity() == activity) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
                mPending = true;
            }
            mDialog = null;
        }
        if (mTopActivity.get() == activity) {
            mTopActivity.clear();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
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
}
