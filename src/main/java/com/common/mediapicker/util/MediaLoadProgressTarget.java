package com.common.mediapicker.util;

import com.bumptech.glide.request.target.Target;

// 媒体预览加载进度
public class MediaLoadProgressTarget<T, Z> extends ProgressTarget<T, Z> {

    public interface OnProgressListener {
        /**
         * @param percentage 0..1
         */
        void onProgress(float percentage);
    }

    private final OnProgressListener mListener;

    public MediaLoadProgressTarget(Target<Z> target, OnProgressListener listener) {
        super(target);
        mListener = listener;
    }

    @Override
    protected void onDownloading(float percentage) {
        if (mListener != null) {
            mListener.onProgress(percentage);
        }
    }
}
