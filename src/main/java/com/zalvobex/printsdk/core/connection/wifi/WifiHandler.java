/*
 * Runs on the main looper and turns status messages from WifiPrintThread into
 * PrintCallback.printResult calls on the owning WifiPrinter. It maps message 1 or -1 to result -1,
 * 7 to 0 and 0 to 100, each with the task id and status text from the DeviceInfo; other codes do
 * nothing.
 */
package com.zalvobex.printsdk.core.connection.wifi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalvobex.printsdk.bean.DeviceInfo;

class WifiHandler extends Handler {
    final WifiPrinter _owner;

    public WifiHandler(WifiPrinter owner, Looper looper) {
        super(looper);
        this._owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
            case -1: {
                // 连接失败或发送异常
                _owner.deviceInfo = (DeviceInfo) msg.obj;
                if (_owner.callback == null) {
                    return;
                }
                _owner.callback.printResult(-1, _owner.deviceInfo.getTaskid(), _owner.deviceInfo.getMdl());
                break;
            }
            case 7: {
                // 发送成功
                _owner.deviceInfo = (DeviceInfo) msg.obj;
                if (_owner.callback == null) {
                    return;
                }
                _owner.callback.printResult(0, _owner.deviceInfo.getTaskid(), _owner.deviceInfo.getMdl());
                break;
            }
            case 0: {
                // 连接成功
                _owner.deviceInfo = (DeviceInfo) msg.obj;
                if (_owner.callback == null) {
                    return;
                }
                _owner.callback.printResult(100, _owner.deviceInfo.getTaskid(), _owner.deviceInfo.getMdl());
                break;
            }
        }
    }
}
