/*
 * Runs on the main looper and turns messages into owner state changes and PrintCallback calls,
 * keyed by what: 0 connected, 1 connect failed, 2 disconnected, 3 data received, 7 print result.
 */
package com.zalvobex.printsdk.core.classic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalvobex.printsdk.bean.PrintParameters;
import com.zalvobex.printsdk.bean.PrintResult;
import com.zalvobex.printsdk.core.command.ResultInfo;
import com.zalvobex.printsdk.util.PrintUtils;

class PrinterHandler extends Handler {

    final ClassicBluetoothPrinter owner;

    public PrinterHandler(ClassicBluetoothPrinter printer, Looper looper) {
        super(looper);
        owner = printer;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // 连接成功
            case 0:

                // socket and connected are set before the replay, so each owner.print below finds
                // a live connection and goes to the WriteTask instead of back into pendingData.
                // Resetting retryCount gives later failures three fresh retries.
                owner.socket = owner.connectThread.getSocket();
                // 连接成功后，从新发送数据
                owner.retryCount = 0;
                owner.connected = true;

                // 发送缓存数据
                if (!owner.pendingData.isEmpty()) {
                    PrintUtils.errorLog("\u53d1\u9001\u7f13\u5b58\u6570\u636e");
                    PrintParameters parameters;
                    while ((parameters = owner.pendingData.poll()) != null) {
                        // ptype 100 marks a connect-only request: it yields a callback with code
                        // 100 instead of a print.
                        if (parameters.ptype == 100) {
                            if (owner.callback != null) {
                                owner.callback.printResult(
                                        100, null,
                                        "\u8fde\u63a5\u6210\u529f");
                            }
                        } else {
                            owner.print(parameters, owner.address);
                        }
                    }
                }
                break;

            // 连接失败
            case 1:
                PrintUtils.errorLog("\u8bbe\u5907\u901a\u4fe1\u5931\u8d25");
                // Pending data is cleared only when a callback is set; otherwise it stays queued
                // for the next successful connection.
                if(owner.callback != null){
                    owner.callback.printResult(1, null, "\u8fde\u63a5\u8bbe\u5907\u5931\u8d25");
                    owner.pendingData.clear();
                }
                break;
            // 连接断开
            case 2:
                PrintUtils.errorLog("\u8fde\u63a5\u5df2\u65ad\u5f00");
                // Without a callback this returns before pendingData is cleared.
                if(owner.callback == null){
                    return;
                }
                owner.callback.printResult(2, null, "\u8fde\u63a5\u5df2\u65ad\u5f00");
                owner.pendingData.clear();
                break;
            // 读取数据
            case 3:
                if (owner.callback != null) {
                    // obj must be a ResultInfo for what 3 and a PrintResult for what 7; any other
                    // type throws ClassCastException.
                    ResultInfo info = (ResultInfo) msg.obj;
                    owner.callback.onReceiveData(info.status,
                            info.value);
                }
                break;
            // 打印结果
            case 7:
                PrintResult result = (PrintResult) msg.obj;
                if(owner.callback != null)
                    owner.callback.printResult(result.state, result.taskId, result.msg);
                break;

            default:
                break;
        }
    }
}
