/*
 * Carries the preview-screen options in one process-wide instance, which MediaPreviewPresenter
 * reads through getInstance. getCleanInstance resets only showOriginal, showEdit, enableGesture,
 * showCountOnSendBtn, maxCount and singleType. Every other field, including displayFileList,
 * anchorPosition, pageFrom, launchedByCapture and onResultListener, keeps whatever the last caller
 * set. Each caller must therefore assign those fields itself every time.
 */
package com.common.mediapicker.manage.core;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.listener.OnResultListener;

import java.io.Serializable;
import java.util.List;

/**
 * 预览页面的配置类
 * 请注意，防止此配置被初始化后不与主界面同步，需要在每一次使用时通过 getCleanInstance() 获取
 */

public class MediaPreviewConfig implements Serializable {

    /**
     * 要显示的类型
     */
    public int showType;

    /**
     * 是否单一类型（互斥）
     * 图片和视频不能共存
     */
    public boolean singleType;

    /**
     * 是否显示 原始图片 的选项
     */
    public boolean showOriginal;


    /**
     * 是否显示 图片编辑功能
     */
    public boolean showEdit = false;

    /**
     * 最大能选取的数量
     */
    public int maxCount;

    /**
     * 能处理的最大Size
     */
    public int maxSize;


    /**
     * 能处理的最大视频时长
     */
    public int maxVideoDuration;

    /**
     * 最小的视频时长
     */
    public int minVideoDuration;

    /**
     * 是否启用轻弹拖动手势(默认开启)
     */
    public boolean enableGesture = true;

    /**
     * 确定按钮上是否显示已选数量(默认显示)
     */
    public boolean showCountOnSendBtn = true;

    /**
     * 是否通过拍照启动预览
     */
    public boolean launchedByCapture;

    /**
     * 要显示的列表
     */
    public List<AbsMediaFile> displayFileList;

    /**
     * 当前锚点
     */
    public int anchorPosition;

    /**
     * 如果为true,就隐藏顶部bar
     * 默认为false，也就是默认显示
     */
    public boolean hideTopBar;


    /**
     * 如果为true,就隐藏底部bar
     * 默认为false，也就是默认显示
     */
    public boolean hideBottomBar;

    /**
     * 从哪个界面启动的 预览页面
     * #PAGE_FROM_SELECT_FOLDER_ALL
     * #PAGE_FROM_SELECT_SELECTION
     */
    public int pageFrom;

    /**
     * 结果回调 ,设置监听，直接返回结果，而不是通过intent返回结果
     */
    public OnResultListener onResultListener;
    
    private static final class InstanceHolder {
        /**
         * Built once on the first getInstance call; class initialization makes that thread-safe.
         */
        private static final MediaPreviewConfig INSTANCE = new MediaPreviewConfig();
    }

    private MediaPreviewConfig() { }

    public static MediaPreviewConfig getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 获取干净的实例，防止脏数据
     *
     * @return MediaPreviewConfig
     */
    public static MediaPreviewConfig getCleanInstance() {
        // Returns the same shared object after the partial reset; fields that reset does not touch
        // keep the values from earlier use.
        final MediaPreviewConfig config = getInstance();
        config.reset();
        return config;
    }


    private void reset() {
        // Set to true here even though the field's declared default is false, so a clean preview
        // shows the original-image option unless the caller turns it off.
        showOriginal = true;
        showEdit = false;
        enableGesture = true;
        showCountOnSendBtn = true;
        // maxCount falls back to 9. maxSize, maxVideoDuration and minVideoDuration are not reset:
        // they start at 0 and afterwards keep their previous values.
        maxCount = MediaPickerConstants.DEFAULT_SELECT_COUNT;
        singleType = false;
    }


}
