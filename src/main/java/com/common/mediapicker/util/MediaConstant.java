package com.common.mediapicker.util;

/**
 * 图片编辑、拍照相关常量
 */
public interface MediaConstant {

    int REQ_CODE_FINISH_PIC_EDIT = 259;

    String EXTRA_IMAGE_EDIT_URI = "EXTRA_IMAGE_EDIT_URI";
    String EXTRA_IMAGE_EDIT_SAVE_PATH = "EXTRA_IMAGE_EDIT_SAVE_PATH";

    /**
     * 从通用选择页拍照
     */
    int EDIT_FROM_COMMON = 0;
}
