/*
 * Wi-Fi PrintTransport kept as a process-wide singleton. It owns at most one WifiPrintThread for
 * the current address and a static WifiHandler on the main looper, which routes that thread's
 * status messages to the callback set here. print and connect compare the requested address with
 * the stored one. A new address shuts down the old thread, and a missing or stopped thread is
 * replaced before tasks are enqueued. Outcomes reach the caller through PrintCallback rather than
 * return values.
 */
package com.zalvobex.printsdk.core.connection.wifi;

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
import com.zalvobex.printsdk.core.connection.UdpDiscoveryThread;

public class WifiPrinter implements PrintTransport {
    private static WifiPrinter instance;
    private String address = "";
    private String deviceId = "";
    private Context context;
    private WifiPrintThread printThread;
    private UdpDiscoveryThread discovery;

    PrintCallback callback;
    DeviceInfo deviceInfo;
    private static WifiHandler handler;

    /**
     * Keeps the application context so the singleton does not hold on to an Activity.
     */
    private WifiPrinter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static WifiPrinter getInstance(Context context) {
        if (instance == null) {
            instance = new WifiPrinter(context);
        }
        return instance;
    }

    /**
     * 启动打印线程
     */
    private boolean startPrintThread(String address) {
        // A thread that has drained its queue marks itself stopped, so a new one is created here
        // for the given address.
        if (printThread == null || printThread.stopped) {
            printThread = new WifiPrintThread(address, getHandler());
            printThread.start();
        }
        return true;

    }

    /**
     * The static handler is bound to the owner that first created it; release clears it so the
     * next call creates a new one.
     */
    private Handler getHandler() {
        synchronized (WifiPrinter.class) {
            if (handler == null) {
                handler = new WifiHandler(this, Looper.getMainLooper());
            }
            return handler;
        }
    }

    /**
     * 设置回调
     */
    @Override
    public void setCallback(PrintCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setPaused(boolean paused) {
        isConnected();
    }

    /**
     * 是否可用
     */
    @Override
    public boolean isSupported() {
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_WIFI);
    }

    /**
     * 数据打印
     */
    @Override
    public boolean print(PrintParameters item, String address) {
        // Only the same address with a live socket enqueues directly and returns true. Otherwise
        // it switches address if needed, starts a thread and enqueues, returning false even though
        // the task is queued.
        if (address.equals(this.address)) {
            if (isConnected()) {
                printThread.enqueue(item);
                return true;
            }
        } else {
            setAddress(address);
            disconnect();
        }
        if (startPrintThread(this.address)) {
            printThread.enqueue(item);
        }
        return false;
    }

    /**
     * 连接
     *
     * @param address 网络地址
     */
    @Override
    public boolean connect(String address) {
        // Starting the thread opens no socket; WifiPrintThread connects only when it takes a task
        // with non-null data. An unstopped thread for the same address makes this return false
        // without starting another.
        if (address.equals(this.address)) {
            if (isConnected()) {
                return true;
            }
            if (printThread != null && !printThread.stopped) {
                return false;
            }
        } else {
            setAddress(address);
            disconnect();
        }
        return startPrintThread(this.address);
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * WiFi是否开启
     */
    @Override
    public boolean isPrintReady() {
        WifiManager wifiManager = (WifiManager)
                context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * 是否开启
     */
    @Override
    public boolean isOpen() {

        return false;
    }

    /**
     * 是否连接
     */
    @Override
    public boolean isConnected() {
        return printThread != null && printThread.isConnected();
    }

    /**
     * 断开连接
     */
    @Override
    public boolean disconnect() {
        if (printThread != null) {
            printThread.shutdown();
        }
        printThread = null;
        cancelPrint();
        return true;
    }

    /**
     * 取消打印
     */
    @Override
    public void cancelPrint() {
    }

    /**
     * 重置
     */
    @Override
    public void release() {
        disconnect();

        if (discovery != null) {
            discovery.shutdown();
            discovery = null;
        }

        // With address cleared, the next print or connect treats any address as new.
        address = null;
        deviceId = null;
        callback = null;
        handler = null;
    }

    public String getAddress() {
        return address;
    }

    public String getDeviceId() {
        return deviceId;
    }


    @Override
    public DeviceInfo getDeviceInfo() {
        // Built from the stored address and device id, not from the deviceInfo last set by
        // WifiHandler; returns null when not connected.
        if (isConnected()) {
            DeviceInfo info = new DeviceInfo();
            info.setAddress(address);
            info.setDid(deviceId);
            info.setTransType(TransType.TRANS_WIFI);
            return info;
        }
        return null;
    }
}
