/*
 * Receives the status messages posted by TcpSender and SocketReader on the given looper and turns
 * them into updates of the owning WifiPrintManager's job count, reader thread and callback. The
 * what code selects the action: -1 and 1 are failures, 0 a successful connect, 2 a closed socket,
 * 7 a connection or completed send, and 3 a parsed printer report.
 */
package com.zalvobex.printsdk.core.wifi;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalvobex.printsdk.bean.DeviceInfo;
import com.zalvobex.printsdk.util.PrintUtils;

class WifiMessageHandler extends Handler {
    /**
     * Its package-private fields are read and written directly here.
     */
    final WifiPrintManager owner;

    public WifiMessageHandler(WifiPrintManager owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    public void handleMessage(Message msg) {
        int val;
        switch (msg.what) {
            case -1:
            case 1:
                // clear queue
                owner.disconnect();
                --owner.pendingJobs;
                owner.lastInfo = (DeviceInfo) msg.obj;
                if (owner.callback != null) {
                    owner.callback.printResult(-1, owner.lastInfo.getTaskid(), owner.lastInfo.getMdl());
                }
                break;
            // Posted whenever TcpSender closes its socket, so the reader on that socket is stopped
            // too.
            case 2:
                owner.pendingJobs = 0;
                owner.cancelPrint();
                break;
            case 0:
                --owner.pendingJobs;
                owner.lastInfo = (DeviceInfo) msg.obj;
                if (owner.callback != null) {
                    owner.callback.printResult(100, owner.lastInfo.getTaskid(), owner.lastInfo.getMdl());
                }
                break;
            case 7:
                // setPaused starts a SocketReader on the sender's socket when it is connected and
                // no live reader exists.
                owner.setPaused(false);
                break;
            case 3:
                if (owner.busy) {
                    owner.busy = false;
                }
                if (owner.callback != null) {
                    DeviceInfo info = (DeviceInfo) msg.obj;
                    // Only tp 9002 reports affect job tracking; other report types only clear
                    // busy.
                    if (info.getTp() == 9002) {
                        // 进度
                        val = info.getProgress();
                        // progress 1 means the job is still running unless status is non-zero, in
                        // which case the job is counted as finished with an error.
                        if (val == 1) {
                            // status != 0 is over
                            if (info.getStatus() != 0) {
                                --owner.pendingJobs;
                                owner.callback.printResult(-1, info.getTaskid(), "打印异常");
                            }
                        } else {
                            // Any other progress value is a final report whose status goes to the
                            // callback as the result code, 0 meaning success. With two jobs
                            // counted, the first final report leaves 1, and the second leaves 0
                            // and closes the connection.
                            --owner.pendingJobs;
                            owner.callback.printResult(info.getStatus(), info.getTaskid(),
                                    info.getStatus() == 0 ? "打印成功" : "打印失败");
                            // 最后一个任务结束后关闭
                            if (owner.pendingJobs <= 0) {
                                owner.disconnect();
                            }
                        }
                    }
                }
                PrintUtils.debugLog("tcp read data: " + owner.pendingJobs);
                break;
        }
    }
}
