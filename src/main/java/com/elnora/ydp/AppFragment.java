package com.elnora.ydp;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldevel.common.PermissionFragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 应用Fragment基类: 布局绑定, 可见性回调(ViewPager中或直接添加)
 */
public abstract class AppFragment extends PermissionFragment {
    protected View mRootView;
    // 数据是否已加载
    protected boolean mFlag;
    // 当前是否对用户可见
    protected boolean mUserVisible;
    private boolean mFirstVisible = true;
    private Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, mRootView);
        init();
        return mRootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            dispatchVisible(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            dispatchVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    private void dispatchVisible(boolean visible) {
        if (mUserVisible == visible) {
            return;
        }
        mUserVisible = visible;
        if (visible) {
            boolean first = mFirstVisible;
            mFirstVisible = false;
            onVisible(first);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    protected abstract int getLayoutId();

    protected abstract void init();

    protected void onVisible(boolean isFirstVisible) {
    }

    public boolean getFlag() {
        return mFlag;
    }

    public void setFlag(boolean flag) {
        mFlag = flag;
    }

    public void lazyLoad(boolean isVisible) {
    }
}
