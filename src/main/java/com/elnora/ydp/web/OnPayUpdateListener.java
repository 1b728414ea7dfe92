/*
 * Callback that receives one string code for each update notification.
 */
package com.elnora.ydp.web;

public
// 具体通知消息的回调
interface OnPayUpdateListener {
    void onUpdate(String code);

}
