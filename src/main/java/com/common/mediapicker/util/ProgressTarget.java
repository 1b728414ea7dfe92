package com.common.mediapicker.util;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

/**
 * 包装一个 Glide Target，加载期间按 model(url) 接收 DispatchingProgressListener 分发的下载进度
 */
public abstract class ProgressTarget<T, Z> implements Target<Z>, UIProgressListener {
    private final Target<Z> mTarget;
    private T mModel;

    public ProgressTarget(Target<Z> target) {
        mTarget = target;
    }

    public void setModel(T model) {
        forget();
        mModel = model;
    }

    /**
     * @param percentage 0..1
     */
    protected abstract void onDownloading(float percentage);

    @Override
    public void onProgress(long bytesRead, long contentLength) {
        if (contentLength > 0) {
            onDownloading(bytesRead * 1.0f / contentLength);
        }
    }

    @Override
    public float getGranualityPercentage() {
        return 1.0f;
    }

    private void forget() {
        if (mModel != null) {
            DispatchingProgressListener.forget(mModel.toString());
        }
    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        if (mModel != null) {
            DispatchingProgressListener.expect(mModel.toString(), this);
        }
        mTarget.onLoadStarted(placeholder);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {
        forget();
        mTarget.onLoadFailed(errorDrawable);
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        forget();
        mTarget.onResourceReady(resource, transition);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        forget();
        mTarget.onLoadCleared(placeholder);
    }

    @Override
    public void getSize(SizeReadyCallback cb) {
        mTarget.getSize(cb);
    }

    @Override
    public void removeCallback(SizeReadyCallback cb) {
        mTarget.removeCallback(cb);
    }

    @Override
    public void setRequest(Request request) {
        mTarget.setRequest(request);
    }

    @Override
    public Request getRequest() {
        return mTarget.getRequest();
    }

    @Override
    public void onStart() {
        mTarget.onStart();
    }

    @Override
    public void onStop() {
        mTarget.onStop();
    }

    @Override
    public void onDestroy() {
        mTarget.onDestroy();
    }
}
