/*
 * Holds the picker options in one process-wide instance. getCleanInstance resets every public
 * option to its default and returns that same object, so callers set their options after that
 * call. MediaChoosePresenter later reads the object through getInstance. Since only one instance
 * exists, a second getCleanInstance call wipes options that an earlier caller set.
 */
package com.common.mediapicker.manage.core;

import com.common.mediapicker.listener.OnResultListener;

import java.io.Serializable;

/**
 * 选取图片视频的配置类，请注意，该类不支持IPC, 即多进程间通信,请注意
 */
public class MediaConfig implements Serializable {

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
     * 媒体选取的标题
     */
    public String title;

    /**
     * 是否显示 拍照 按钮
     */
    public boolean showCapture = true;


    /**
     * 显示模式 {@link MediaPickerConstants#MODE_SHOW_IMAGE},默认
     */
    public int showMode = MediaPickerConstants.MODE_SHOW_IMAGE;


    /**
     * 按照图片显示模式，是否过滤 gif
     */
    public boolean filterGif = false;

    /**
     * 设置最大选取数量
     * 默认 {@link MediaPickerConstants#DEFAULT_SELECT_COUNT}
     */
    public int maxCount = MediaPickerConstants.DEFAULT_SELECT_COUNT;


    /**
     * 是否单一类型（互斥）（图片和视频只能选取其中一种类型）
     * 在 showMode = {@link MediaPickerConstants#MODE_SHOW_BOTH} 模式下使用
     */
    public boolean singleType;

    /**
     * 是否支持 原图的选项
     * 原图功能，小图该视为关闭状态,默认true
     */
    public boolean showOrigin = true;


    /**
     * 是否需要显示 图片编辑功能
     */
    public boolean showEdit = false;


    /**
     * 最大的视频时长，用于约束选取视频的时长
     */
    public int maxVideoDuration = Integer.MAX_VALUE;

    /**
     * 10 × 1024 × 1024 = 10,485,760, which is also the value reset gives back to maxSize.
     */
    private int DEFAULT_MAX_SIZE = 10 * 1024 * 1024;//10M

    public int maxSize = DEFAULT_MAX_SIZE;

    public int minVideoDuration = 0;

    /**
     * 结果回调 , 设置监听，直接返回结果，而不是通过intent返回结果
     */
    public OnResultListener onResultListener;
    
    /**
     * Holder idiom: the JVM builds INSTANCE on the first getInstance call, and class
     * initialization makes that happen once across threads.
     */
    private static final class InstanceHolder {
        private static final MediaConfig INSTANCE = new MediaConfig();
    }

    /**
     * Private, so callers go through getInstance or getCleanInstance.
     */
    private MediaConfig() { }

    public static MediaConfig getInstance() {
        return MediaConfig.InstanceHolder.INSTANCE;
    }

    /**
     * 获取干净的实例，防止脏数据
     *
     * @return MediaConfig
     */
    public static MediaConfig getCleanInstance() {
        // This is the shared object, not a copy, so anyone still holding it sees the reset too.
        MediaConfig config = getInstance();
        config.reset();
        return config;
    }

    private void reset() {
        hideTopBar = false;
        hideBottomBar = false;
        // Drops the reference to the previous caller's callback.
        onResultListener = null;
        title = null;
        showCapture = true;
        showMode = MediaPickerConstants.MODE_SHOW_IMAGE;
        filterGif = false;
        maxCount = MediaPickerConstants.DEFAULT_SELECT_COUNT;
        singleType = false;
        showOrigin = true;
        showEdit = false;
        maxVideoDuration = Integer.MAX_VALUE;
        maxSize = DEFAULT_MAX_SIZE;
        minVideoDuration = 0;
    }
}
