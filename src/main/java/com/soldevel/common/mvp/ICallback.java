package com.soldevel.common.mvp;

/**
 * model请求结果回调
 */
public interface ICallback {
    void onSubscribe();

    void onNext(Object result);

    void onError();

    void onComplete();
}
