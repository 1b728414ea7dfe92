/*
 * Base view holder for the media picker grid. bindData forwards each item to the subclass's
 * handleData, and the selection, size and edited-image hooks do nothing unless a subclass
 * overrides them.
 */
package com.common.mediapicker.ui.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;

public abstract class BaseMpVHolder<T> extends RecyclerView.ViewHolder implements View.OnClickListener {
    BaseMpVHolder(View itemView) {
        super(itemView);
    }

    public void bindData(T data) {
        handleData(data);
    }

    /**
     * Is called when parent's data is set
     *
     * @param data Data object
     */
    abstract void handleData(T data);

    public void setItemSelected(boolean iconMode, boolean selected, int selectionIndex) {
    }

    public void setFixedWH(int[] wh) {
    }

    public void setEditedImageMap(HashMap<String, String> editedImageMap) {
    }
} // end class
