/*
 * Keeps the picker's shared selection state in one lazily created, process-wide object: the
 * selected files, the folder stored when media loads, the edited-image path map and the
 * original-image flag. The list and map are created on first get, so their getters never return
 * null. onRelease releases the folder and clears and drops everything else, so the next get starts
 * empty. Both presenters read and write this same list, so a replacement made on the preview
 * screen shows on the chooser screen.
 */
package com.common.mediapicker.manage.core;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.bean.MediaFolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全局缓存选取状态：已选列表、当前 MediaFolder、图片编辑结果和原图标识
 * 在回到下一级界面时候，用来恢复 MediaFolder
 */

public class MediaConfigManager {

    /**
     * Null until getSelectionList first runs, and null again after onRelease.
     */
    private List<AbsMediaFile> mCachedSelections;
    private MediaFolder mCacheMediaFolder;
    private boolean mOpenOriginal ;

    private HashMap<String, String> mCachedEditedImageMap;

    /**
     * volatile so that the double-checked getInstance sees a fully built object from any thread.
     */
    private static volatile MediaConfigManager sInstance;

    public static MediaConfigManager getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // keeps two threads that both saw null from each creating one.
        if (sInstance == null) {
            synchronized (MediaConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new MediaConfigManager();
                }
            }
        }
        return sInstance;
    }

    private MediaConfigManager() {

    }

    /**
     * @return MediaFolder
     */
    public MediaFolder getStoredMediaFolder() {
        // May be null before any load has stored a folder, or after onRelease.
        return mCacheMediaFolder;
    }

    /**
     * 临时存储 MediaFolder，在跳转到下一级界面时需要手动调用下
     *
     * @param folder MediaFolder
     */
    public void storeMediaFolderToStack(MediaFolder folder) {
        // Replaces the previous folder without calling release on it; only onRelease releases a
        // folder.
        mCacheMediaFolder = folder;
    }

    /**
     * 获取缓存的图片编辑结果
     *
     * @return HashMap key: fromPath , value : toPath
     */
    public HashMap<String, String> getStoredEditedImageMap() {
        if (mCachedEditedImageMap == null) {
            mCachedEditedImageMap = new HashMap<>();
        }
        return mCachedEditedImageMap;
    }

    /**
     * 是否原图发送
     *
     * @return true  原图，false 默认小图
     */
    public boolean isOpenOriginal() {
        return mOpenOriginal;
    }

    /**
     * 设置是否原图
     *
     * @param isOriginal 是（true）否（false）
     */
    public void setOpenOriginal(boolean isOriginal) {
        this.mOpenOriginal = isOriginal;
    }

    /**
     * 用于全局的存储 选择项
     *
     * @return list
     */
    public List<AbsMediaFile> getSelectionList() {
        // Returns the live list, not a copy; callers add, set and clear on it in place.
        if (mCachedSelections == null) {
            mCachedSelections = new ArrayList<>();
        }
        return mCachedSelections;
    }

    /**
     * 释放资源 且不要忘记调用
     */
    public void onRelease() {
        // The list and map are cleared as well as nulled, so anyone still holding the old
        // reference sees them empty.
        if (mCacheMediaFolder != null) {
            mCacheMediaFolder.release();
            mCacheMediaFolder = null;
        }
        if (mCachedSelections != null) {
            mCachedSelections.clear();
            mCachedSelections = null;
        }
        if (mCachedEditedImageMap != null) {
            mCachedEditedImageMap.clear();
            mCachedEditedImageMap = null;
        }
        // The original-image flag returns to small-image mode for the next session.
        mOpenOriginal = false;
    }
}
