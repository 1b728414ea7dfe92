/*
 * Carries no data; its type alone signals that an image was edited.
 */
package com.common.mediapicker.business.event;

/**
 * Description:
 * 编辑图片回调事件
 */
public class EditImageEvent {

    public EditImageEvent() {

    }
}
