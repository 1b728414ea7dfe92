/*
 * Pairs a Presenter contract for the picker screen's lifecycle, activity results and scan results
 * with a View contract that the presenter drives to show folders and react to selection,
 * original-image and edit events. Scan results reach the presenter as a map keyed by string and
 * reach the view as a list of folders, and both calls carry a change flag.
 */
package com.common.mediapicker.business.impl;

import android.app.Activity;
import android.content.Intent;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.bean.MediaFolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description:
 * 媒体选择回调接口
 */
public interface IMediaChooseListener {

    interface Presenter {
        void onCreate();

        void onDestroy();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * MediaChooseModel calls this on the main thread with the scanned map and the change flag
         * given when the scan was started.
         */
        void onLoadMediaSuccess(ConcurrentHashMap<String, MediaFolder> folderMap, boolean change);
    }

    interface View {
        Activity getActivity();

        /**
         * 初始化view回调
         */
        void initViewProvider();

        /**
         * 跳转到文件预览界面
         * @param fromPreviewButton 是否从预览按钮触发
         */
        void gotoSelectFilesPreview(boolean fromPreviewButton);

        /**
         * 发送选中的媒体文件
         * @param isOrigin 是否包含原图
         * @param mFiles 选中的媒体文件
         */
        void onSendSelectedMediaFile(boolean isOrigin, ArrayList<AbsMediaFile> mFiles);

        /**
         * 扫描完成回调
         * @param list 扫描的数据
         * @param change 加载时传入的标记
         */
        void onViewInitForLoadMediaSuccess(List<MediaFolder> list, boolean change);

        /**
         * 选择回调，更新列表选择
         */
        void onSelectItemEvent();

        /**
         * 原图选择回调
         * @param isOpen 是否选择原图
         */
        void onOpenOriginEvent(boolean isOpen);

        /**
         * 刷新图片编辑
         */
        void onUpdateEditImageEvent();
    }
}
