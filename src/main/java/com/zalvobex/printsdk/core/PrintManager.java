/*
 * Singleton entry point that picks a transport for each search and each print job. startSearch
 * clears the device list, posts a timeout task and starts the scanner matching the TransType. The
 * scanners are given the shared SearchHandler, which adds each unseen device to devices and
 * reports it to the SearchCallback. SearchTimeoutTask ends the search. print stops any scan, swaps
 * the active PrintTransport to the Wi-Fi, BLE or classic singleton that matches the device, and
 * passes it the job. release tears all of this down so the next getInstance starts fresh.
 */
package com.zalvobex.printsdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalvobex.printsdk.bean.DeviceInfo;
import com.zalvobex.printsdk.bean.PrintCallback;
import com.zalvobex.printsdk.bean.PrintParameters;
import com.zalvobex.printsdk.bean.SearchCallback;
import com.zalvobex.printsdk.bean.TransType;
import com.zalvobex.printsdk.core.ble.BlePrinter;
import com.zalvobex.printsdk.core.ble.BleScanner;
import com.zalvobex.printsdk.core.classic.ClassicBluetoothPrinter;
import com.zalvobex.printsdk.core.classic.ClassicScanner;
import com.zalvobex.printsdk.core.connection.PrintStateController;
import com.zalvobex.printsdk.core.wifi.WifiPrintManager;

import java.util.ArrayList;
import java.util.List;

public class PrintManager {
    private static SearchHandler handler;
    private static PrintManager instance;
    private BlePrinter blePrinter;
    private ClassicBluetoothPrinter classicPrinter;
    private WifiPrintManager wifiPrinter;
    private BleScanner bleScanner;
    private ClassicScanner classicScanner;
    private PrintStateController wifiScanner;
    /**
     * A device counts as already found only when both its address and its transport type match an
     * entry, so the same address seen over BLE and over classic Bluetooth is listed twice.
     */
    boolean isDeviceFound(DeviceInfo device) {
        for (DeviceInfo deviceInfo : this.devices) {
            if (deviceInfo.getAddress().equals(device.getAddress()) && deviceInfo.getTransType() == device.getTransType()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates the static handler lazily on the main looper, bound to this manager; the lock on the
     * ClassicBluetoothPrinter class object keeps two first calls from both creating one.
     */
    private Handler getHandler() {
        synchronized (ClassicBluetoothPrinter.class) {
            if (handler == null) {
                handler = new SearchHandler(this,Looper.getMainLooper());
            }
            return handler;
        }
    }

    private CompositeScanner compositeScanner;
    Scanner scanner;
    private PrintTransport printer;
    SearchCallback searchCallback;
    List<DeviceInfo> devices = new ArrayList();
    /**
     * Posted by startSearch with the search timeout and removed by stopScan and release; when it
     * fires it stops the scanner and reports the collected devices.
     */
    Runnable timeoutTask = new SearchTimeoutTask(this);

    /**
     * Lazy singleton without locking; release clears instance so the following call builds a new
     * manager.
     */
    public static PrintManager getInstance() {
        if (instance == null) {
            instance = new PrintManager();
        }
        return instance;
    }

    private PrintManager(){

    }
    /**
     * A null params or a device without an address is rejected through the callback with code -1
     * before any transport is touched; the null-params case reports an empty task id.
     */
    public void print(Context context,DeviceInfo info,PrintParameters params,PrintCallback callback) {
        if (params == null) {
            callback.printResult(-1, "","打印参数不能为空");
            return;
        }
        if (info == null || TextUtils.isEmpty(info.getAddress())) {
            callback.printResult(-1, params.taskid, "设备地址不正确");
            return;
        }

        // Cancels a running search quietly, with no stopDevices callback, before the print starts.
        stopScan(false);

        // When the device needs a different kind of transport than the current one, the old link
        // is disconnected first; staying on the same kind keeps its connection for reuse.
        if(info.getTransType() == TransType.TRANS_WIFI){
            if (wifiPrinter == null) {
                wifiPrinter = WifiPrintManager.getInstance(context);
            }
            //关闭蓝牙连接
            if (printer != null && !(printer instanceof WifiPrintManager))
                printer.disconnect();
            wifiPrinter.setDeviceId(info.getDid());
            printer = wifiPrinter;
        }else if(info.getTransType() == TransType.TRANS_BLE) {
            if (blePrinter == null) {
                blePrinter = BlePrinter.getInstance(context);
            }
            if (printer != null && !(printer instanceof BlePrinter))
                printer.disconnect();
            printer = blePrinter;
        }else if(info.getTransType() == TransType.TRANS_CLASSIC ){
            if (classicPrinter == null) {
                classicPrinter = ClassicBluetoothPrinter.getInstance(context);
            }
            if (printer != null && !(printer instanceof ClassicBluetoothPrinter))
                printer.disconnect();
            printer = classicPrinter;
        }

        // The callback is set before print so the results of this job reach this caller.
        printer.setCallback(callback);
        printer.print(params, info.getAddress());
    }





    /**
     * With flag true, stopDevices receives the devices gathered so far; false stops silently,
     * which is how startSearch and print use it.
     */
    public void stopScan(boolean flag) {
        getHandler().removeCallbacks(timeoutTask);
        if (scanner != null)
            scanner.stop();
        if (flag && searchCallback != null)
            searchCallback.stopDevices(devices);
    }



    public boolean isBleReady(Context context){
        if(blePrinter == null){
            blePrinter = BlePrinter.getInstance(context);
        }
        return blePrinter.isSupported();
    }

    public boolean startSearch(Context context, int timeout, TransType transeType, SearchCallback callback) {
        // Timeouts under 2000 ms are replaced by 4000, e.g. 1500 becomes 4000 while 2000 is kept.
        if(timeout < 2000){
            timeout = 4000;
        }
        searchCallback = callback;
        // Stopping first removes the previous timeout task and the old scanner before the list is
        // cleared, so stale results and an early timeout cannot reach the new search; the new
        // timeout is posted before the scanner starts.
        stopScan(false);
        devices.clear();
        getHandler().postDelayed(this.timeoutTask, timeout);
        searchCallback.startDevices();

        if (transeType == TransType.TRANS_BLE) {
            if (bleScanner == null) {
                bleScanner = new BleScanner(getHandler());
            }
            scanner = bleScanner;
        }else if(transeType == TransType.TRANS_CLASSIC){
            if (classicScanner == null) {
                classicScanner = new ClassicScanner(context,getHandler());
            }
            scanner = classicScanner;
        }else if(transeType == TransType.TRANS_WIFI){
            if (wifiScanner == null) {
                wifiScanner = new PrintStateController(getHandler());
            }
            scanner = wifiScanner;
        }else{
            // Any other type, including null, searches all three transports; the composite is
            // built once and reuses scanners already made for single-type searches.
            if (compositeScanner == null) {
                if (bleScanner == null) {
                    bleScanner = new BleScanner(getHandler());
                }
                if (wifiScanner == null) {
                    wifiScanner = new PrintStateController(getHandler());
                }
                if (classicScanner == null) {
                    classicScanner = new ClassicScanner(context,getHandler());
                }
                compositeScanner = new CompositeScanner(bleScanner,wifiScanner,classicScanner);
            }
            scanner = compositeScanner;
        }
        return scanner.search(timeout);
    }

    public DeviceInfo getConnectedDevice() {
        return printer != null ? printer.getDeviceInfo(): null;
    }

    public boolean checkBleSupport(Context context) {
        if (blePrinter == null) {
            blePrinter = BlePrinter.getInstance(context);
        }
        return blePrinter.isPrintReady();
    }

    public boolean pausePrint(boolean status) {
        if (printer != null && printer.isConnected()) {
            printer.setPaused(status);
            return true;
        }

        return false;
    }

    public void cancelPrint() {
        if (printer != null) {
            printer.cancelPrint();
        }
    }

    public void disconnect(){
        if(printer != null){
            printer.disconnect();
        }
    }

    /**
     * Releases each printer singleton, stops the scan and drops the scanners; clearing instance
     * and the static handler means later calls get a new manager with a fresh handler.
     */
    public void release() {
        if (wifiPrinter != null) {
            wifiPrinter.release();
            wifiPrinter = null;
        }

        if (blePrinter != null) {
            blePrinter.release();
            blePrinter = null;
        }

        if (classicPrinter != null) {
            classicPrinter.release();
            classicPrinter = null;
        }
        printer = null;


        getHandler().removeCallbacks(this.timeoutTask);
        if (scanner != null) {
            scanner.stop();
            scanner = null;
        }
        devices.clear();

        wifiScanner = null;
        bleScanner = null;
        classicScanner = null;

        instance = null;
        handler = null;
    }




}
