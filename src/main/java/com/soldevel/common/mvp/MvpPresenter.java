package com.soldevel.common.mvp;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;

/**
 * 展示层: 持有视图, 生命周期跟随视图
 */
public class MvpPresenter<V extends IView> {
    protected V mView;

    public void attach(V view) {
        mView = view;
    }

    public void detach() {
        mView = null;
    }

    public Lifecycle getLifecycle() {
        return ((LifecycleOwner) mView).getLifecycle();
    }

    public void showLoading() {
        if (mView != null) {
            mView.showLoading();
        }
    }

    public void hideLoading() {
        if (mView != null) {
            mView.hideLoading();
        }
    }
}
