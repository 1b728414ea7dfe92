/*
 * Grid cell for the capture entry: it shows no media data, and a tap on its root layout reports a
 * click to the gallery listener with a null item and the adapter position.
 */
package com.common.mediapicker.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.listener.OnGalleryItemListener;
import com.elnora.mediapicker.R;

public class MPCaptureVHolder extends BaseMpVHolder<AbsMediaFile> {
    private View rootLayout;
    private OnGalleryItemListener mListener;

    /**
     * Constructor
     *
     * @param itemView
     * @param listener
     */
    public MPCaptureVHolder(View itemView, OnGalleryItemListener listener) {
        super(itemView);
        mListener = listener;
        rootLayout = itemView.findViewById(R.id.rootLayout);
        rootLayout.setOnClickListener(this);
    } // end constructor

    /**
     * Left empty because nothing in this cell depends on the bound item.
     */
    @Override
    void handleData(AbsMediaFile data) {

    }

    @Override
    public void onClick(View view) {
        // The listener may be null, and then clicks are ignored.
        if (view == rootLayout && null != mListener) {
            mListener.onGalleryItemClick(null, getAdapterPosition(), view);
        }

    }

    @Override
    public void setFixedWH(int[] wh) {
        ViewGroup.LayoutParams params = rootLayout.getLayoutParams();
        params.width = wh[0];
        params.height = wh[1];
        rootLayout.setLayoutParams(params);
    }
} // end class
