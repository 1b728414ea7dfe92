package com.soldevel.common.mvp;

/**
 * 数据层: 通过注册的展示层通知视图
 */
public class MvpModel<P extends MvpPresenter> {
    protected P mPresenter;

    public void registerPresenter(P presenter) {
        mPresenter = presenter;
    }

    protected void showLoading() {
        if (mPresenter != null) {
            mPresenter.showLoading();
        }
    }

    protected void hideLoading() {
        if (mPresenter != null) {
            mPresenter.hideLoading();
        }
    }
}
