package com.soldevel.upgrade;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.soldevel.network.network.RetrofitFactory;
import com.soldevel.upgrade.util.ApkUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 保存升级信息, 用应用的 OkHttpClient 把 APK 下载到下载文件夹
 */
public class DownloadManager {
    public static final int NONE = 0;
    public static final int COMPLETE = 1;
    public static final int DOWNLOADING = 2;
    public static final int FAILED = 3;

    private static DownloadManager sInstance;
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private UpgradeInfo mUpgradeInfo;
    private volatile int mStatus = NONE;

    private DownloadManager(Context context) {
        mContext = context;
    }

    public static synchronized DownloadManager with(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new DownloadManager(app);
        }
        return sInstance;
    }

    public void setUpgradeInfo(UpgradeInfo upgradeInfo) {
        boolean sameApk = mUpgradeInfo != null && upgradeInfo != null
                && TextUtils.equals(mUpgradeInfo.apkUrl, upgradeInfo.apkUrl);
        mUpgradeInfo = upgradeInfo;
        if (!sameApk || mStatus != DOWNLOADING) {
            mStatus = upgradeInfo != null && isDownloaded(upgradeInfo) ? COMPLETE : NONE;
        }
    }

    public UpgradeInfo getUpgradeInfo() {
        return mUpgradeInfo;
    }

    public int getDownloadStatus() {
        return mStatus;
    }

    private boolean isDownloaded(UpgradeInfo info) {
        File apk = new File(ApkUtil.getApkPath(info.apkUrl, mContext));
        return apk.isFile() && (info.fileSize <= 0 || apk.length() == info.fileSize);
    }

    /** 下载当前升级信息的 APK, 回调都在主线程; 已下载完则直接 onComplete */
    public void download(final OnDownloadListener listener) {
        final UpgradeInfo info = mUpgradeInfo;
        if (info == null || mStatus == DOWNLOADING) {
            return;
        }
        final File apk = new File(ApkUtil.getApkPath(info.apkUrl, mContext));
        if (mStatus == COMPLETE) {
            listener.onComplete(apk);
            return;
        }
        mStatus = DOWNLOADING;
        Request request = new Request.Builder().url(info.apkUrl).build();
        RetrofitFactory.getHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(info, FAILED, listener, apk, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    save(response, info, apk, listener);
                    finish(info, COMPLETE, listener, apk, null);
                } catch (IOException e) {
                    finish(info, FAILED, listener, apk, e);
                }
            }
        });
    }

    private void save(Response response, UpgradeInfo info, File apk, final OnDownloadListener listener) throws IOException {
        File tmp = new File(apk.getPath() + ".tmp");
        try (ResponseBody body = response.body()) {
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            long total = body.contentLength() > 0 ? body.contentLength() : info.fileSize;
            apk.getParentFile().mkdirs();
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastPercent = -1;
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    final int percent = total > 0 ? (int) (Math.min(done, total) * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(percent);
                            }
                        });
                    }
                }
            }
        }
        if (!tmp.renameTo(apk)) {
            tmp.delete();
            throw new IOException("can't write " + apk);
        }
    }

    private void finish(final UpgradeInfo info, final int status, final OnDownloadListener listener,
                        final File apk, final IOException error) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (info == mUpgradeInfo) {
                    mStatus = status;
                }
                if (status == COMPLETE) {
                    listener.onComplete(apk);
                } else {
                    listener.onFailed(error);
                }
            }
        });
    }

    public interface OnDownloadListener {
        void onProgress(int percent);

        void onComplete(File apk);

        void onFailed(Exception e);
    }
}
