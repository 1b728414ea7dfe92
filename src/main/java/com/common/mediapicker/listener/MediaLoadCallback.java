/*
 * Callback that hands over the loaded folder map, plus a flag telling whether further loaded
 * batches are still pending.
 */
package com.common.mediapicker.listener;

import com.common.mediapicker.bean.MediaFolder;

import java.util.concurrent.ConcurrentHashMap;

public interface MediaLoadCallback {
    /**
     * 是否还存在忽略的文件
     *  @param folderMap
     * @param hasIgnore :true,还存在那些因为数据库后续多次加载的数据
     */
    void loadMediaSuccess (ConcurrentHashMap<String, MediaFolder> folderMap, boolean hasIgnore);
}
