/*
 * Scans device media on an IO thread, groups it into folders and hands the result to a presenter
 * on the main thread. startScanTaskDueMediaConfig chooses a load task from the config, builds a
 * folder map and delivers it through loadMediaSuccess, which keeps it as the model's current map.
 * getMediaFolders turns that map into a list sorted by descending rank, and onRelease cancels any
 * scan and drops the map.
 */
package com.common.mediapicker.business.model;

import android.app.Activity;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.bean.MediaFolder;
import com.common.mediapicker.business.impl.IMediaChooseListener;
import com.common.mediapicker.listener.MediaLoadCallback;
import com.common.mediapicker.loads.MediaUnity;
import com.common.mediapicker.manage.core.MediaConfig;
import com.common.mediapicker.task.AbsLoadTask;
import com.common.mediapicker.task.ImageLoadTask;
import com.common.mediapicker.task.MediaLoadTask;
import com.common.mediapicker.task.VideoLoadTask;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Description:
 * 媒体选择事件model
 */
public class MediaChooseModel implements MediaLoadCallback {
    /**
     * 扫描完的文件夹结果
     */
    private ConcurrentHashMap<String, MediaFolder> mFolderListMap;
    /**
     * 扫描任务订阅
     */
    private Disposable mDisposable;
    /**
     * May be null, in which case loadMediaSuccess only stores the map.
     */
    protected IMediaChooseListener.Presenter mMediaChooseStrategy;

    public MediaChooseModel(IMediaChooseListener.Presenter strategy) {
        mMediaChooseStrategy = strategy;
        mFolderListMap = new ConcurrentHashMap<>();
    }

    /**
     * 扫描文件
     */
    public void startScanTaskDueMediaConfig(final Activity activity,
                                            MediaConfig config, final boolean change, int requestId) {
        AbsLoadTask absTask;
        // Show mode 0 loads images only, 2 loads videos only, and any other value loads both.
        if (config.showMode == 0) {
            absTask = new ImageLoadTask();
        } else if (config.showMode == 2) {
            absTask = new VideoLoadTask();
        } else {
            absTask = new MediaLoadTask();
        }
        // Set on the IO thread after the map is emitted; the subscriber checks it before releasing
        // the subscription.
        final AtomicBoolean isComplete = new AtomicBoolean(false);
        // 异步扫描
        releaseDisposable();
        // Any earlier scan is disposed just before this, so only the newest scan's map reaches the
        // presenter.
        mDisposable = Observable
                .create((ObservableOnSubscribe<ConcurrentHashMap<String, MediaFolder>>) emitter -> {
                    ConcurrentHashMap<String, MediaFolder> mapFolder = new ConcurrentHashMap<>();
                    List<AbsMediaFile> existList = (List<AbsMediaFile>) absTask.executeTask(activity, config,
                            20000, requestId);
                    existList.size();
                    // Passes the raw list and the config to MediaUnity, then groups the result
                    // into the map that is emitted.
                    List<AbsMediaFile> newMediaList = MediaUnity.getNewValidMediaFiles(existList, config);
                    mapFolder = MediaUnity.wrapFolderMap(activity, mapFolder, newMediaList, config.showMode);
                    emitter.onNext(mapFolder);
                    isComplete.set(true);
                    emitter.onComplete();
                })
                .subscribeOn(Schedulers.io())
                .delay(0, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mapFolder -> {
                    // Runs on the main thread with the change flag captured when this scan
                    // started.
                    loadMediaSuccess(mapFolder, change);
                    if (isComplete.get()) {
                        // Disposing here and nulling the field means a later scan or onRelease
                        // finds nothing stale to cancel.
                        releaseDisposable();
                    }
                });
    }

    @Override
    public void loadMediaSuccess(ConcurrentHashMap<String, MediaFolder> mapFolder, boolean change) {
        // Replaces rather than merges, so folders from an earlier scan are dropped.
        mFolderListMap = mapFolder;
        if (mMediaChooseStrategy != null) {
            mMediaChooseStrategy.onLoadMediaSuccess(mapFolder, change);
        }
    }

    private void releaseDisposable() {
        if (mDisposable != null) {
            if (!mDisposable.isDisposed()) {
                mDisposable.dispose();
            }
            mDisposable = null;
        }
    }

    /**
     * 释放
     */
    public void onRelease() {
        // Cancelling first keeps a pending scan from delivering a map after release.
        releaseDisposable();
        if (mFolderListMap != null) {
            mFolderListMap.clear();
            mFolderListMap = null;
        }
    }

    /**
     * Static form of getMediaFolders for any map; a null or empty map gives an empty list, never
     * null. Folders ranked 1, 7, 3 come back as 7, 3, 1.
     */
    public static List<MediaFolder> getMediaFolders(ConcurrentHashMap<String, MediaFolder> mFolderListMap) {
        List<MediaFolder> mMediaFolderList = new ArrayList<>();

        if (mFolderListMap != null && mFolderListMap.size() > 0) {
            for (String key : mFolderListMap.keySet()) {
                MediaFolder folder = mFolderListMap.get(key);
                mMediaFolderList.add(folder);
            }
        }
        if (!isCollectionEmpty(mMediaFolderList)) {
            Collections.sort(mMediaFolderList);
        }
        return mMediaFolderList;
    }

    /**
     * 转换数据为列表并用rank排序
     *
     * @return 文件夹列表
     */
    public List<MediaFolder> getMediaFolders() {
        // Reads the map stored by the last successful scan; after onRelease it is null, so the
        // list is empty.
        List<MediaFolder> mMediaFolderList = new ArrayList<>();

        if (mFolderListMap != null && mFolderListMap.size() > 0) {
            for (String key : mFolderListMap.keySet()) {
                MediaFolder folder = mFolderListMap.get(key);
                mMediaFolderList.add(folder);
            }
        }
        if (!isCollectionEmpty(mMediaFolderList)) {
            Collections.sort(mMediaFolderList);
        }
        return mMediaFolderList;
    }

    /**
     * @return true 为空
     */
    public static boolean isCollectionEmpty(Collection collection) {
        // Null and zero size both count as empty.
        return collection == null || collection.size() <= 0;
    }
}
