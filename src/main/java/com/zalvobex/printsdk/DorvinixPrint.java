package com.zalvobex.printsdk;

import android.content.Context;

import com.zalvobex.printsdk.bean.DeviceInfo;
import com.zalvobex.printsdk.bean.PrintCallback;
import com.zalvobex.printsdk.bean.PrintParameters;
import com.zalvobex.printsdk.bean.SearchCallback;
import com.zalvobex.printsdk.bean.TransType;
import com.zalvobex.printsdk.core.PrintManager;

/**
 * 打印 SDK 入口
 */
public class DorvinixPrint {

    /**
     * 搜索打印机
     * @param timeout 搜索时长(ms)
     */
    public static boolean searchDevices(Context context, int timeout, TransType transType, SearchCallback callback) {
        return PrintManager.getInstance().startSearch(context, timeout, transType, callback);
    }

    /**
     * 停止搜索
     * @param notify 是否回调 stopDevices
     */
    public static void stopSearch(boolean notify) {
        PrintManager.getInstance().stopScan(notify);
    }

    /**
     * 发送打印数据，结果由 callback 返回
     */
    public static void sendToData(Context context, DeviceInfo device, PrintParameters parameters, PrintCallback callback) {
        PrintManager.getInstance().print(context, device, parameters, callback);
    }

    /**
     * 断开打印机连接
     */
    public static void closeConnect() {
        PrintManager.getInstance().disconnect();
    }
}
