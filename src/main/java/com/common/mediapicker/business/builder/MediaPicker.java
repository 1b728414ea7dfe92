package com.common.mediapicker.business.builder;

import android.app.Activity;
import android.content.Intent;

import com.common.mediapicker.listener.OnResultListener;
import com.common.mediapicker.manage.core.MediaConfig;
import com.common.mediapicker.manage.core.MediaConfigManager;
import com.common.mediapicker.ui.activity.MediaChooseActivity;

/**
 * Description:
 * 媒体选择界面builder
 * Usage:
 * MediaPicker.create(activity).setTitle("A").setMaxCount(1).start()
 *
 */
public class MediaPicker implements IRequestBuilder {
    /**
     * Every setter writes straight into this object from MediaConfig.getInstance(). The Intent
     * carries no extras, so the launched screen can only see these values through that same
     * config.
     */
    private final MediaConfig mConfig;
    private Activity mAct;

    /**********************************************************
     ************************************** 配置builder *******
     **********************************************************/

    /**
     * 设置顶部栏标题
     *
     * @param title 顶部栏标题
     * @return MediaPicker
     */
    public MediaPicker setTitle(String title) {
        mConfig.title = title;
        return MediaPicker.this;
    }

    /**
     * 启用拍照选项
     * 设置为 false，为禁用拍照选项；
     *
     * @param enable 是否启用拍照选项
     * @return MediaPicker
     */
    public MediaPicker enableCapture(boolean enable) {
        mConfig.showCapture = enable;
        return MediaPicker.this;
    }

    /**
     * 设置展示模式
     * 0 为仅显示图片；
     * 2 为仅显示视频；
     * 其他值为图片和视频都显示；
     *
     * @param showMode 展示模式
     * @return MediaPicker
     */
    public MediaPicker setShowMode(int showMode) {
        // MediaChooseModel uses the same values to pick its loader: 0 loads images, 2 loads
        // videos, and anything else loads both.
        mConfig.showMode = showMode;
        return MediaPicker.this;
    }

    /**
     * 是否隐藏顶部栏。
     *
     * @param hide 是否隐藏顶部栏
     * @return MediaPicker
     */
    public MediaPicker hideTopBar(boolean hide) {
        mConfig.hideTopBar = hide;
        return MediaPicker.this;
    }

    /**
     * 是否隐藏底部栏。
     *
     * @param hide 是否隐藏底部栏
     * @return MediaPicker
     */
    public MediaPicker hideBottomBar(boolean hide) {
        mConfig.hideBottomBar = hide;
        return MediaPicker.this;
    }

    /**
     * 设置最大选择数
     *
     * @param count 最大选择数
     * @return MediaPicker
     */
    public MediaPicker setMaxCount(int count) {
        // The count is stored as given, with no range check.
        mConfig.maxCount = count;
        return MediaPicker.this;
    }

    /**
     * 设置是否只能选择单种类型。
     * 如果为true，不能同时选择图片和视频。
     * 如果为false，可以同时选择图片和视频。
     *
     * @param singleType 是否只能选择单种类型
     * @return MediaPicker
     */
    public MediaPicker setSingleType(boolean singleType) {
        mConfig.singleType = singleType;
        return MediaPicker.this;
    }


    /**
     * 设置选择回调监听
     *
     * @return MediaPicker
     */
    public MediaPicker setOnResultListener(OnResultListener listener) {
        mConfig.onResultListener = listener;
        return MediaPicker.this;
    }

    /**
     * 是否启用原图选择功能
     *
     * @param show 是否显示原图
     * @return MediaPicker
     */
    public MediaPicker setShowOrigin(boolean show) {
        mConfig.showOrigin = show;
        return MediaPicker.this;
    }

    /**
     * 原图选择最大阈值
     *
     * @param maxSize 原图选择最大阈值
     * @return MediaPicker
     */
    public MediaPicker setMaxSize(int maxSize) {
        mConfig.maxSize = maxSize;
        return MediaPicker.this;
    }

    /**
     * 是否开启编辑功能
     *
     * @param edit 是否开启编辑功能
     * @return MediaPicker
     */
    public MediaPicker showEdit(boolean edit) {
        mConfig.showEdit = edit;
        return MediaPicker.this;
    }

    /**
     * 设置视频最小显示时长
     *
     * @param minVideoDuration 视频最小显示时长
     * @return MediaPicker
     */
    public MediaPicker setMinVideoDuration(int minVideoDuration) {
        mConfig.minVideoDuration = minVideoDuration;
        return MediaPicker.this;
    }


    /**
     * 设置视频最大显示时长
     *
     * @param maxVideoDuration 视频最大显示时长
     * @return MediaPicker
     */
    public MediaPicker setMaxVideoDuration(int maxVideoDuration) {
        mConfig.maxVideoDuration = maxVideoDuration;
        return MediaPicker.this;
    }

    /**********************************************************
     ************************************** builder 初始化 ***
     **********************************************************/

    private MediaPicker(Activity mAct) {
        // The result of start(int) is delivered to this activity's onActivityResult.
        this.mAct = mAct;
        mConfig = MediaConfig.getInstance();
    }

    /**
     * Each call makes a new builder, but every builder writes into the config returned by
     * MediaConfig.getInstance().
     */
    public static MediaPicker create(Activity activity) {
        return new MediaPicker(activity);
    }

    /**********************************************************
     ************************************** builder 方法 *****
     **********************************************************/
    @Override
    public void start(int requestCode) {
        // The manager is released before each launch, and the no-argument start() does the same.
        MediaConfigManager.getInstance().onRelease();
        Intent intent = new Intent(mAct, MediaChooseActivity.class);
        mAct.startActivityForResult(intent, requestCode);
    }

    @Override
    public void start() {
        MediaConfigManager.getInstance().onRelease();
        Intent intent = new Intent(mAct, MediaChooseActivity.class);
        mAct.startActivity(intent);
    }

}
