package com.common.mediapicker.business.builder;

/**
 * Description:
 * 请求事件builder接口
 */
public interface IRequestBuilder {

    /**
     * 使用系统startActivityForResult的跳转方式，携带请求id
     *
     * @param requestCode 请求id
     */
    void start(int requestCode);

    /**
     * 使用系统startActivity的跳转方式
     */
    void start();
}
