/*
 * Immutable event carrying one flag, set in the constructor and read through isAddElement.
 */
package com.common.mediapicker.business.event;

/**
 * Description:
 * 打开原图
 *
 */
public class OpenOriginEvent {
    private boolean addElement;

    public OpenOriginEvent(boolean addElement) {
        this.addElement = addElement;
    }

    public boolean isAddElement() {
        return addElement;
    }
}
