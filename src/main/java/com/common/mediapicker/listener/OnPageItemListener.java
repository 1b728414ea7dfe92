/*
 * Listener for long-press and tap events on a page, given its position and data.
 */
package com.common.mediapicker.listener;

public interface OnPageItemListener {
    void onPageLongClick(int position, Object data);

    void onPageTaped(int position, Object data);
}
