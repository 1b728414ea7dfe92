package com.zalvobex.printsdk.bean;

/**
 * Both results carry the device they came from; printResult names it by did.
 */
public interface PrintCallback {
    /**
     * receive device data
     * 此回调用于接收打印机的返回值
     */
    void onReceiveData(int type, byte[] datas);

    /**
     * 返回打印结果
     * @param code 结果码
     * @param msg 提示信息
     * @param did 设备id
     */
    void printResult(int code, String msg, String did);
}
