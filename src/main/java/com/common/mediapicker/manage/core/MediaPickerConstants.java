/*
 * Holds the shared int codes: activity request codes, the page each preview was opened from, the
 * show modes that MediaConfig.showMode takes, the default selection count and the cover types.
 */
package com.common.mediapicker.manage.core;

/**
 * 定义的常量 , 系统常量，限定的东西
 */
public interface MediaPickerConstants {

    /**
     * These codes must differ from MediaConstant.REQ_CODE_FINISH_PIC_EDIT, because
     * onActivityResult checks that code first and would otherwise take their results.
     */
    int REQ_SELECT_MEDIA_CODE = 256;
    int REQ_PREVIEW_MEDIA = 257;

    int REQ_TAKE_PHOTO = 258;

    /**
     * 选择单个文件夹下的文件
     */
    int PAGE_FROM_SELECT_FOLDER_ALL = 0x1;

    /**
     * 选择已选中的文件
     */
    int PAGE_FROM_SELECT_SELECTION = 0x2;


    /**
     * 来自预览页面
     */
    int PAGE_FROM_PREVIEW = 0x3;

    /**
     * 只显示图片模式
     */
    int MODE_SHOW_IMAGE = 0x0;

    /**
     * 图片视频合并选择模式
     */
    int MODE_SHOW_BOTH = 0x1;

    /**
     * 只显示视频模式
     */
    int MODE_SHOW_VIDEO = 0x2;


    /**
     * 只显示唤起相机
     */
    int MODE_ONLY_TOKEN_PHONE = 0x3;


    /**
     * 默认的能选取文件的数量
     */
    int DEFAULT_SELECT_COUNT = 9;

    /**
     * 最大无法解析的Uri
     */
    int MAX_BLOCK_SIZE_LIMIT = 20000;

    /**
     * 图片类型
     */
    int COVER_TYPE_IMAGE = 0x1001;

    /**
     * 视频类型
     */
    int COVER_TYPE_VIDEO = 0x1002;
}
