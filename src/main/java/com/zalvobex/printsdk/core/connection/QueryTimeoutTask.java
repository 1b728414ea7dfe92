/*
 * Runs on the handler when a printer state query gets no answer in time: queryPrintState posts it,
 * and a matching state reply removes it. It stops the discovery thread, reports failure for query
 * type 1 or 2, disconnects only for type 1, and clears queryState.
 */
package com.zalvobex.printsdk.core.connection;

import com.zalvobex.printsdk.util.PrintUtils;

class QueryTimeoutTask implements Runnable {
    final WifiConnection manager;

    QueryTimeoutTask(WifiConnection manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.stateThread.shutdown();
        PrintUtils.errorLog("search finish: " + manager.queryState);
        if (manager.queryState == 1) {
            if (manager.callback != null) {
                manager.callback.printResult(-1, null, "连接异常，获取打印状态失败");
            }
            manager.disconnect();
        } else if (manager.queryState == 2) {
            if (manager.callback != null) {
                manager.callback.printResult(-1, null, "连接异常，获取打印状态失败");
            }

        }
        manager.queryState = 0;
    }
}
