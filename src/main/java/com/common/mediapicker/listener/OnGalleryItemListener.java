/*
 * Listener for gallery grid items: one call when an item is selected, which also receives its view
 * holder, and one for a plain click.
 */
package com.common.mediapicker.listener;

import android.view.View;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.ui.viewholder.BaseMpVHolder;

public interface OnGalleryItemListener {
    void onSelectItem(AbsMediaFile media, int position, View view, BaseMpVHolder<AbsMediaFile> holder);

    void onGalleryItemClick(AbsMediaFile media, int position, View view);
}
