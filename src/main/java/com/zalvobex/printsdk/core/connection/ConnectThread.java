/*
 * Opens one TCP connection to the printer at host on the fixed port 10001, on its own thread and
 * optionally after a 3-second pause. It reports the outcome to the handler as message 0
 * (connected, with the socket available through getSocket) or message 1 (failed). cancel can stop
 * it at any point without a failure report.
 */
package com.zalvobex.printsdk.core.connection;

import android.os.Handler;

import com.zalvobex.printsdk.util.PrintUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class ConnectThread extends Thread {
    public boolean finished;
    private static int port = 10001;
    private String host;
    private Handler handler;
    private boolean delayBeforeConnect;
    private Socket socket;
    private boolean notifyFailure = true;

    public ConnectThread(boolean delayBeforeConnect, String host, Handler handler) {
        this.delayBeforeConnect = delayBeforeConnect;
        this.host = host;
        this.handler = handler;
        finished = false;
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * Closing the socket makes a blocked connect throw, and clearing notifyFailure first keeps
     * that exception from being reported as message 1. interrupt cuts the start-up sleep short.
     */
    public void cancel() {
        finished = true;
        notifyFailure = false;
        interrupt();
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void run() {
        if (delayBeforeConnect) {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Set when cancel ran during the pause, so no socket is opened.
        if (finished) {
            return;
        }

        try {
            socket = new Socket();
            socket.setReuseAddress(true);
            PrintUtils.debugLog("start connect: " + host + ":" + port);
            socket.connect(new InetSocketAddress(host, port), 3000);
            handler.sendEmptyMessage(0);
        } catch (Exception e) {
            e.printStackTrace();
            if (notifyFailure) {
                handler.sendEmptyMessage(1);
            }
        }
        finished = true;
    }
}
