/*
 * Carries no data; its type alone signals a selection change.
 */
package com.common.mediapicker.business.event;

/**
 * Description:
 * 媒体选中事件
 */

public class SelectEvent {

    public SelectEvent() {

    }
}
