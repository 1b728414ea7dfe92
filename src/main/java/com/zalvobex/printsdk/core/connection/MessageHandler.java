/*
 * Runs on the main looper and turns each event posted by the connect, read, write and state-query
 * workers into changes of the shared WifiConnection fields and PrintCallback results. The codes
 * are: 0 connected, 1 connect failed, 2 reader stopped, 3 parsed printer reply, 4 printer state
 * reply, 5 link considered dead, 6 idle check, and -1 send error with its text in obj. The shown
 * workers only post messages, so these state changes are made on this one thread.
 */
package com.zalvobex.printsdk.core.connection;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zalvobex.printsdk.bean.DeviceInfo;
import com.zalvobex.printsdk.bean.PrintParameters;
import com.zalvobex.printsdk.util.PrintUtils;

class MessageHandler extends Handler {
    final WifiConnection manager;

    public MessageHandler(WifiConnection wifiManager, Looper looper) {
        super(looper);
        this.manager = wifiManager;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Only one queued job is sent per connect; the rest are sent one at a time from case 3
            // as each finishes.
            case 0: {
                manager.connected = true;
                manager.retryCount = 0;
                manager.socket = manager.connectThread.getSocket();
                manager.lastActivity = System.currentTimeMillis();
                // 后台线程继续监测连接状态
                manager.setPaused(false);

                PrintUtils.errorLog(manager.reconnecting ? "重连成功" : "TCP连接成功");
                if (!manager.pendingParams.isEmpty()) {
                    PrintUtils.errorLog("发送一个缓存任务");
                    PrintParameters parameters = manager.pendingParams.poll();
                    if (parameters != null) {
                        // ptype 100 is a connect-only request. It reports success on a first
                        // connect, stays silent on reconnects and sends nothing to the printer.
                        if (parameters.ptype == 100) {
                            if (manager.callback != null && !manager.reconnecting) {
                                manager.callback.printResult(100, null, "连接成功");
                            }
                            return;
                        }
                        manager.print(parameters, manager.address);
                    }
                }
                break;
            }
            // A failed connect and an ended reader both go through isOpen, which tears the link
            // down and retries a limited number of times.
            case 1: {
                PrintUtils.errorLog("TCP：NOT_CONNECTED");
                manager.isOpen();
                break;
            }
            case 2: {
                PrintUtils.errorLog("TCP：DIS_CONNECTED");
                manager.isOpen();
                break;
            }
            case 3: {
                manager.lastActivity = System.currentTimeMillis();
                manager.retryCount = 0;
                if (manager.reconnecting) {
                    manager.reconnecting = false;
                }
                if (manager.callback != null) {
                    DeviceInfo info = (DeviceInfo) msg.obj;
                    // Only tp 9002 replies count. progress 1 with a nonzero status ends the job as
                    // failed, and any other progress is the final report, where status 0 means
                    // success. The reader fills missing fields with 0, so a reply without status
                    // counts as success.
                    if (info.getTp() == 9002) {
                        if (info.getProgress() == 1) {
                            if (info.getStatus() != 0) {
                                manager.pendingCount--;
                                manager.callback.printResult(-1, info.getTaskid(), "打印异常");
                            }
                        } else {
                            manager.pendingCount--;
                            manager.callback.printResult(info.getStatus(), info.getTaskid(), info.getStatus() == 0 ? "打印成功" : "打印失败");
                            // Once nothing is queued, the connection is closed right after the
                            // last result.
                            if (manager.pendingParams.isEmpty()) {
                                manager.disconnect();

                                break;
                            }
                            PrintParameters parameters = manager.pendingParams.poll();
                            if (parameters != null) {
                                PrintUtils.debugLog("发送下一个任务");
                                manager.print(parameters, manager.address);
                            }
                        }
                    }
                }
                break;
            }
            case 4: {
                DeviceInfo info = (DeviceInfo) msg.obj;
                // Acts only on a reply from the expected device id while a query is running
                // (queryState 1 or 2). It stops the discovery thread and removes the timeout task,
                // so QueryTimeoutTask does not report as well.
                if (manager.queryState != 0 && info.getDid().equals(manager.did)) {
                    if (manager.stateThread != null) {
                        manager.stateThread.shutdown();
                    }
                    manager.getHandler().removeCallbacks(manager.timeoutTask);
                    if (info.getPstatus() == 0) {
                        if (manager.queryState == 1) {
                            if (manager.callback != null) {
                                manager.callback.printResult(0, null, "打印成功");
                            }
                        }
                    } else if (info.getPstatus() == 1) {
                        if (manager.queryState == 1) {
                            manager.lastActivity = System.currentTimeMillis();
                            manager.queryPrintState(15000, 1);
                        } else if (manager.queryState == 2) {
                            if (manager.callback != null) {
                                manager.callback.printResult(-1, null, "打印机忙碌，请稍后重试");
                            }
                        }
                    } else {
                        // Here pstatus is neither 0 nor 1. A type-1 query reports failure and
                        // resets; a type-2 query ends with an error when pstatus is 2 and
                        // otherwise starts a fresh connect.
                        if (manager.queryState == 1) {
                            if (manager.callback != null) {
                                manager.callback.printResult(-1, null, "连接异常，获取打印状态失败");
                            }
                            manager.reset();
                        } else if (manager.queryState == 2) {
                            if (info.getPstatus() != 2) {
                                manager.startConnect(false);
                            } else {
                                if (manager.callback != null) {
                                    manager.callback.printResult(-1, null, "打印机异常，请稍后重试");
                                }
                                manager.reset();
                            }
                        }
                    }
                    manager.queryState = 0;
                }
                break;
            }
            // A send error resets the whole connection, drops the queued jobs and counts the
            // current job as done.
            case -1: {
                manager.reset();
                manager.pendingCount--;
                if (manager.callback != null) {
                    manager.callback.printResult(-1, null, (String) msg.obj);
                }
                break;
            }
            // After a read timeout the printer state is queried with a 15000 ms limit when its id
            // is known. Without an id, result code 1 is reported straight away.
            case 5: {
                PrintUtils.errorLog("TCP：READ_TIMEOUT");
                manager.disconnect();
                if (!TextUtils.isEmpty(manager.did)) {
                    manager.queryPrintState(15 * 1000, 1);
                } else {
                    if (manager.callback != null) {
                        manager.callback.printResult(1, null, "连接异常，获取打印状态失败");
                    }
                }
                break;
            }
            case 6: {
                // The write thread posts this every 20 s; 5*60*1000 = 300000 ms with no activity
                // turns into a read timeout (case 5).
                if (System.currentTimeMillis() - manager.lastActivity > 5 * 60 * 1000) { // 5分钟无消息认为网络中断
                    sendEmptyMessage(5);
                }
                break;
            }
        }
    }
}
