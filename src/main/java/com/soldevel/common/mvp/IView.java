package com.soldevel.common.mvp;

public interface IView {
    void showLoading();

    void hideLoading();
}
