/*
 * A Scanner that starts a discovery thread posting to the given handler unless one is already
 * running. search ignores its timeout and always returns true, and stop shuts the thread down and
 * forgets it.
 */
package com.zalvobex.printsdk.core.connection;

import android.os.Handler;

import com.zalvobex.printsdk.core.Scanner;

public class PrintStateController implements Scanner {
    private Handler handler;
    private UdpDiscoveryThread stateThread;

    public PrintStateController(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void stop() {
        if (stateThread != null) {
            stateThread.shutdown();
            stateThread = null;
        }
    }

    @Override
    public boolean search(int timeout) {
        if (stateThread == null || stateThread.isStopped()) {
            stateThread = new UdpDiscoveryThread(handler);
            stateThread.start();
        }
        return true;
    }
}
