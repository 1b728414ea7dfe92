package com.common.mediapicker.business.builder;

import android.app.Activity;
import android.content.Intent;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.manage.core.MediaPreviewConfig;
import com.common.mediapicker.ui.activity.MediaPreviewActivity;

import java.util.List;

/**
 * Description:
 * 媒体预览界面builder
 */
public class MediaPreview implements IRequestBuilder {
    /**
     * Setters write into the object from MediaPreviewConfig.getInstance(). Nothing goes into the
     * Intent, so the preview screen reads its settings from that config.
     */
    private MediaPreviewConfig mConfig;
    private Activity mAct;

    /**********************************************************
     ************************************** 配置builder *******
     **********************************************************/

    /**
     * 是否隐藏顶部栏。
     *
     * @param hide 是否隐藏顶部栏
     * @return MediaPreview
     */
    public MediaPreview hideTopBar(boolean hide) {
        mConfig.hideTopBar = hide;
        return MediaPreview.this;
    }

    /**
     * 是否隐藏底部栏。
     *
     * @param hide 是否隐藏底部栏
     * @return MediaPreview
     */
    public MediaPreview hideBottomBar(boolean hide) {
        mConfig.hideBottomBar = hide;
        return MediaPreview.this;
    }

    /**
     * 设置视频最大显示时长
     *
     * @param maxVideoDuration 视频最大显示时长
     * @return MediaPreview
     */
    public MediaPreview maxVideoDuration(int maxVideoDuration) {
        mConfig.maxVideoDuration = maxVideoDuration;
        return MediaPreview.this;
    }

    /**
     * 设置视频最小显示时长
     *
     * @param minVideoDuration 视频最小显示时长
     * @return MediaPreview
     */
    public MediaPreview minVideoDuration(int minVideoDuration) {
        mConfig.minVideoDuration = minVideoDuration;
        return MediaPreview.this;
    }

    /**
     * 原图选择最大阈值
     *
     * @param maxSize 原图选择最大阈值
     * @return MediaPreview
     */
    public MediaPreview maxSize(int maxSize) {
        mConfig.maxSize = maxSize;
        return MediaPreview.this;
    }

    /**
     * 设置锚点位置。
     *
     * @param anchorPosition 锚点位置
     * @return MediaPreview
     */
    public MediaPreview anchorPosition(int anchorPosition) {
        // The position is stored with no bounds check against the display list.
        mConfig.anchorPosition = anchorPosition;
        return MediaPreview.this;
    }

    /**
     * 设置预览显示类型
     *
     * @param showType 显示类型
     * @return MediaPreview
     */
    public MediaPreview showType(int showType) {
        mConfig.showType = showType;
        return MediaPreview.this;
    }

    /**
     * 是否开启编辑功能
     *
     * @param edit 是否开启编辑功能
     * @return MediaPreview
     */
    public MediaPreview showEdit(boolean edit) {
        mConfig.showEdit = edit;
        return MediaPreview.this;
    }

    /**
     * 是否开启显示原图选择功能
     *
     * @param show 是否显示原图
     * @return MediaPreview
     */
    public MediaPreview showOriginal(boolean show) {
        mConfig.showOriginal = show;
        return MediaPreview.this;
    }

    /**
     * 是否允许手势操作
     *
     * @param enable 是否允许手势操作
     * @return MediaPreview
     */
    public MediaPreview enableGesture(boolean enable) {
        mConfig.enableGesture = enable;
        return MediaPreview.this;
    }

    /**
     * 设置显示总数
     *
     * @param maxCount 最大显示总数
     * @return MediaPreview
     */
    public MediaPreview maxCount(int maxCount) {
        // The value is stored as given, with no range check.
        mConfig.maxCount = maxCount;
        return MediaPreview.this;
    }

    /**
     * 设置是否在提交按钮上显示选择总数
     *
     * @param show 是否在提交按钮上显示选择总数
     * @return MediaPreview
     */
    public MediaPreview showCountOnSendBtn(boolean show) {
        mConfig.showCountOnSendBtn = show;
        return MediaPreview.this;
    }

    /**
     * 设置要显示的列表
     *
     * @param displayFileList 要显示的列表
     * @return MediaPreview
     */
    public MediaPreview setDisplayList(List<AbsMediaFile> displayFileList) {
        // The caller's list is stored as the same reference. Later changes the caller makes to it
        // show up in the preview.
        mConfig.displayFileList = displayFileList;
        return MediaPreview.this;
    }

    /**
     * 设置打开页面来源，是预览（未选项）还是选择文件夹（已选项）
     *
     * @param pageFrom 打开页面来源，是预览（未选项）还是选择文件夹（已选项）
     * @return MediaPreview
     */
    public MediaPreview pageFrom(int pageFrom) {
        // The value is stored as given, and no set of allowed values is checked here.
        mConfig.pageFrom = pageFrom;
        return MediaPreview.this;
    }

    /**
     * 设置是否只能选择单种类型。
     * 如果为true，不能同时选择图片和视频。
     * 如果为false，可以同时选择图片和视频。
     *
     * @param singleType 是否只能选择单种类型
     * @return MediaPreview
     */
    public MediaPreview setSingleType(boolean singleType) {
        mConfig.singleType = singleType;
        return MediaPreview.this;
    }

    /**
     * 设置是否从拍照拉起
     *
     * @param launchedByCapture 是否从拍照拉起
     * @return MediaPreview
     */
    public MediaPreview launchedByCapture(boolean launchedByCapture) {
        mConfig.launchedByCapture = launchedByCapture;
        return MediaPreview.this;
    }


    /**********************************************************
     ************************************** builder 初始化 ***
     **********************************************************/

    private MediaPreview(Activity mAct) {
        this.mAct = mAct;
        mConfig = MediaPreviewConfig.getInstance();
    }

    public static MediaPreview create(Activity activity) {
        return new MediaPreview(activity);
    }

    /**********************************************************
     ************************************** builder 方法 *****
     **********************************************************/
    @Override
    public void start(int requestCode) {
        // Unlike MediaPicker, nothing is released before launch, so state already held by the
        // managers carries into the preview.
        Intent intent = new Intent(mAct, MediaPreviewActivity.class);
        mAct.startActivityForResult(intent, requestCode);
    }

    @Override
    public void start() {
        // This launches with no request code, so no result comes back to mAct.
        Intent intent = new Intent(mAct, MediaPreviewActivity.class);
        mAct.startActivity(intent);
    }
}
