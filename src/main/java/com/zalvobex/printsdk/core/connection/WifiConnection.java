/*
 * Wi-Fi print transport kept as one process-wide instance. It queues print jobs, opens a TCP
 * connection to the printer address through ConnectThread, and runs a ReadThread and a WriteThread
 * on that socket. Its package-private fields are the state shared with MessageHandler and
 * QueryTimeoutTask, which drive retries, job order and state queries from the messages the workers
 * post. Jobs given while not connected wait in pendingParams until a connect succeeds.
 */
package com.zalvobex.printsdk.core.connection;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

import com.zalvobex.printsdk.bean.DeviceInfo;
import com.zalvobex.printsdk.bean.PrintCallback;
import com.zalvobex.printsdk.bean.PrintParameters;
import com.zalvobex.printsdk.bean.TransType;
import com.zalvobex.printsdk.core.PrintTransport;
import com.zalvobex.printsdk.util.PrintUtils;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ConcurrentLinkedQueue;

public class WifiConnection implements PrintTransport {
    private Context context;
    PrintCallback callback;
    private static MessageHandler mainHandler;
    private static WifiConnection instance;
    UdpDiscoveryThread stateThread;
    ConnectThread connectThread;
    ReadThread readThread;
    WriteThread writeThread;
    Socket socket;
    /**
     * Set on connect and on printer replies; the idle check compares it against 5 minutes.
     */
    long lastActivity = 0;
    int retryCount = 0;
    boolean reconnecting = false;
    String address = "", did = "";
    ConcurrentLinkedQueue<PrintParameters> pendingParams = new ConcurrentLinkedQueue<>();
    boolean connected = false;
    /**
     * Jobs handed to the write thread whose result has not yet arrived.
     */
    int pendingCount = 0;
    /**
     * 0 when no state query runs; otherwise the type passed to queryPrintState, which decides how
     * MessageHandler and QueryTimeoutTask treat the reply or its absence.
     */
    int queryState = 0;
    Runnable timeoutTask = new QueryTimeoutTask(this);

    private WifiConnection(Context context) {
        this.context = context.getApplicationContext();
    }

    public static WifiConnection getInstance(Context context) {
        if (instance == null) {
            instance = new WifiConnection(context);
        }
        return instance;
    }

    /**
     * Starts a query only when no discovery thread is running, and posts timeoutTask so that an
     * unanswered query ends after timeout ms.
     */
    void queryPrintState(int timeout, int type) {
        if (stateThread == null || stateThread.isStopped()) {
            stateThread = new UdpDiscoveryThread(getHandler());
            getHandler().postDelayed(timeoutTask, timeout);
            stateThread.start();
            queryState = type;
            PrintUtils.errorLog("queryPrintState");
        }
    }

    /**
     * Returns false while a connect attempt is still running, so only one ConnectThread is started
     * at a time here.
     */
    boolean startConnect(boolean delay) {
        if (connectThread == null || connectThread.finished) {
            connectThread = new ConnectThread(delay, address, getHandler());
            connectThread.start();
            return true;
        }
        return false;
    }

    private void closeSocket() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                socket = null;
            }
        }
    }

    /**
     * The handler is static and bound to the main looper, so every MessageHandler callback runs on
     * the main thread. release clears it, and the next call builds a new one.
     */
    final Handler getHandler() {
        synchronized (WifiConnection.class) {
            if (mainHandler == null) {
                mainHandler = new MessageHandler(this, Looper.getMainLooper());
            }
            return mainHandler;
        }
    }

    @Override
    public void setCallback(PrintCallback callback) {
        this.callback = callback;
    }

    /**
     * The argument is not used; when connected, this starts a reader unless one is still running.
     */
    @Override
    public void setPaused(boolean paused) {
        if (isConnected()) {
            if (readThread == null || readThread.finished) {
                readThread = new ReadThread(socket, getHandler());
                readThread.start();
            }
        }
    }

    @Override
    public boolean isSupported() {
        return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_WIFI);
    }

    @Override
    public boolean print(PrintParameters parameters, String device) {
        // On a live connection to the same address, the job goes straight to the write thread,
        // which is started if needed. Otherwise the job is queued and a connect begins, and false
        // is returned because MessageHandler case 0 sends it later.
        if (device.equals(address)) {
            if (isConnected()) {
                // A negative count is treated as 0 before this job is added.
                if (pendingCount < 0) {
                    pendingCount = 1;
                } else {
                    pendingCount++;
                }

                if (writeThread == null || writeThread.finished) {
                    writeThread = new WriteThread(socket, getHandler());
                    writeThread.start();
                }
                writeThread.enqueue(parameters);
                return true;
            } else {
                pendingParams.add(parameters);
                connect(address);
                return false;
            }
        } else {
            pendingParams.add(parameters);
            connect(device);
            return false;
        }
    }

    @Override
    public boolean connect(String device) {
        // device must not be null. A new address, or the same address with no live or pending
        // connection, tears everything down and starts a fresh connect.
        if (device.equals(address)) {
            if (isConnected()) {
                return true;
            } else {
                if (connectThread != null && !connectThread.finished) {
                    return false;
                }
            }
        }
        setAddress(device);
        disconnect();
        return startConnect(false);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public boolean isPrintReady() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public void setDid(String did) {
        this.did = did;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public void cancelPrint() {
        if (readThread != null) {
            readThread.stopReading();
            readThread = null;
        }
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        if (isConnected()) {
            DeviceInfo info = new DeviceInfo();
            info.setAddress(address);
            info.setDid(did);
            info.setTransType(TransType.TRANS_WIFI);
            return info;
        }
        return null;
    }

    /**
     * Despite its name, this is the retry step: each call drops the connection and, while
     * retryCount is below 3, starts a connect after the 3 s delay. Three failures in a row get
     * retries, and the fourth reports code 1 and resets, which clears queued jobs.
     */
    @Override
    public boolean isOpen() {
        disconnect();
        if (retryCount < 3) {
            startConnect(true);
            retryCount++;
            reconnecting = true;
            PrintUtils.errorLog("重连： " + retryCount);
            return true;
        } else {
            PrintUtils.errorLog("已超过连接次数： " + retryCount);
            if (callback != null) {
                callback.printResult(1, null, "连接设备失败");
            }
            reset();
        }
        return false;
    }

    @Override
    public boolean disconnect() {
        // Leaves pendingParams, address and retryCount untouched, so a later connect or retry can
        // still use them.
        connected = false;
        if (connectThread != null && !connectThread.finished) {
            connectThread.cancel();
            connectThread = null;
        }
        cancelPrint();
        if (writeThread != null && !writeThread.finished) {
            writeThread.stopSending();
            writeThread = null;
        }
        connectThread = null;
        writeThread = null;
        closeSocket();
        return true;
    }

    @Override
    public void release() {
        if (stateThread != null) {
            stateThread.shutdown();
            stateThread = null;
        }
        reset();
        getHandler().removeCallbacks(timeoutTask);
        retryCount = 0;
        pendingParams.clear();
        address = null;
        did = null;
        callback = null;
        // With the static handler cleared, later workers get a new handler from getHandler.
        mainHandler = null;
    }

    public String getAddress() {
        return address;
    }


    public String getDid() {
        return did;
    }

    public void reset() {
        retryCount = 0;
        pendingParams.clear();
        disconnect();
    }

    /**
     * When connected, this drops queued jobs and replaces both worker threads on the same socket.
     * When not connected, it cancels a running connect attempt and resets the retry count.
     */
    public void restartThreads() {
        if (isConnected()) {
            pendingParams.clear();
            if (readThread != null && !readThread.finished) {
                readThread.finished = true;
                readThread.interrupt();
            }
            if (writeThread != null && !writeThread.finished) {
                writeThread.finished = true;
                writeThread.interrupt();
            }

            readThread = new ReadThread(socket, getHandler());
            readThread.start();
            writeThread = new WriteThread(socket, getHandler());
            writeThread.start();
        } else {
            if (connectThread != null && !connectThread.finished) {
                connectThread.cancel();
                retryCount = 0;
            }
        }
    }
}
