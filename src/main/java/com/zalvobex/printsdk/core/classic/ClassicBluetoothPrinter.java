/*
 * Implements PrintTransport over classic Bluetooth as a lazily created singleton. connect stores
 * the address, tears down the previous link and calls bondDevice. Once the device is bonded,
 * directly or after BondStateReceiver sees the bond, createConnection starts a ConnectThread whose
 * messages reach PrinterHandler on the main looper. That handler sets socket and connected and
 * replays pendingData through print. print hands parameters to a WriteTask while connected, and
 * otherwise queues them and connects. The package-private fields are shared with both receivers
 * and the handler, and isOpen is the retry path taken on failures.
 */
package com.zalvobex.printsdk.core.classic;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.zalvobex.printsdk.bean.DeviceInfo;
import com.zalvobex.printsdk.bean.PrintCallback;
import com.zalvobex.printsdk.bean.PrintParameters;
import com.zalvobex.printsdk.bean.TransType;
import com.zalvobex.printsdk.core.PrintTransport;
import com.zalvobex.printsdk.util.PrintUtils;

import java.io.IOException;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ClassicBluetoothPrinter implements PrintTransport {

    /**
     * 上下文
     */
    protected Reference<Context> context;
    /**
     * 蓝牙适配器
     */
    private BluetoothAdapter adapter;
    /**
     * 回调
     */
    PrintCallback callback;
    /**
     * 蓝牙设备
     */
    private BluetoothDevice device;
    /**
     * Only the context from the first getInstance call is used; later calls return this object
     * until release sets it back to null.
     */
    private static ClassicBluetoothPrinter instance;
    /**
     * Static and built once under the class lock, so it keeps the printer it was created with
     * until release clears it.
     */
    private static PrinterHandler handler;
    /**
     * 设备地址
     */
    String address = "";
    /**
     * 等待发送队列
     */
    ConcurrentLinkedQueue<PrintParameters> pendingData = new ConcurrentLinkedQueue<PrintParameters>();
    /**
     * 连接线程
     */
    ConnectThread connectThread;
    /**
     * 写数据线程
     */
    WriteThread writeThread;
    /**
     * Started by print, reused while it has not finished, and fed parameters through enqueue.
     */
    private WriteTask writeTask;
    /**
     * 蓝牙Socket
     */
    BluetoothSocket socket;

    /**
     * 是否连接标志
     */
    boolean connected = false;

    /**
     * 重试次数
     */
    int retryCount = 0;
    /**
     * 广播接收是否注册
     */
    private boolean receiverRegistered = false;
    /**
     * Kept apart from receiverRegistered, so unregisterBondReceiver never unregisters a receiver
     * that isn't registered, which Android rejects with an exception.
     */
    private boolean pairingRegistered = false;


    /**
     * 连接广播接收器
     */
    private BroadcastReceiver connectionReceiver = new ConnectionStateReceiver(this);
    /**
     * 配对码
     */
    String pin = "";

    /**
     * 配对广播接收器
     */
    private BroadcastReceiver bondReceiver = new BondStateReceiver(this);

    /**
     * Only the application context is kept, and weakly; the connection receiver stays registered
     * from here until release.
     */
    private ClassicBluetoothPrinter(Context context) {
        this.context = new WeakReference<Context>(
                context.getApplicationContext());
        adapter = BluetoothAdapter.getDefaultAdapter();

        registerConnectionReceiver();
    }

    public static ClassicBluetoothPrinter getInstance(Context context) {
        if (instance == null)
            instance = new ClassicBluetoothPrinter(context);
        return instance;
    }

    /**
     * Returns true when connecting started, bonding is already under way, or createBond was
     * accepted. An exception is logged and sent to isOpen, and the method returns false.
     */
    private boolean bondDevice(final String address){
        try {
            device = adapter.getRemoteDevice(address);
            if (device.getBondState() == BluetoothDevice.BOND_BONDED) {// 已经配对
                PrintUtils.debugLog("\u8bbe\u5907\u5df2\u7ecf\u7ed1\u5b9a");
                createConnection();
                return true;
            }else if(device.getBondState() == BluetoothDevice.BOND_BONDING){// 正在配对
                PrintUtils.debugLog("\u8bbe\u5907\u7ed1\u5b9a\u4e2d...");
                return true;
            }else {// 未配对
                PrintUtils.debugLog("\u5f00\u59cb\u7ed1\u5b9a\u8bbe\u5907...");
                // Registered before createBond so the bond-state broadcast that follows reaches
                // BondStateReceiver.
                registerBondReceiver();

                boolean success = device.createBond();
                PrintUtils.debugLog("\u7ed1\u5b9a\u8bbe\u5907\uff1a" + success);

                // A rejected createBond leaves no bonding to watch, so the receiver is removed
                // again.
                if(!success){
                    unregisterBondReceiver();
                }
                return success;
            }
        } catch (Exception e) {
            PrintUtils.errorLog("\u7ed1\u5b9a\u5f02\u5e38");
            isOpen();
        }
        return false;
    }
    /**
     * 蓝牙广播接收器，接收设备连接状态变化
     */
    private void registerConnectionReceiver() {
        if(receiverRegistered)
            return;

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);// 状态改变
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);// 连接
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);// 断开
        context.get().registerReceiver(connectionReceiver, filter);
        receiverRegistered = true;
    }

    private void registerBondReceiver() {
        if(pairingRegistered)
            return;
        IntentFilter filter = new IntentFilter();
        // High priority lets BondStateReceiver receive the ordered pairing request early enough to
        // abort it.
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);// 设置优先级
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST); // 可能会出现PIN码的对话框
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        context.get().registerReceiver(bondReceiver, filter);
        pairingRegistered = true;
    }

    private void unregisterBondReceiver(){
        if(pairingRegistered) {
            context.get().unregisterReceiver(bondReceiver);
            pairingRegistered = false;
        }
    }

    final void createConnection() {
        PrintUtils.debugLog("\u521b\u5efa\u8fde\u63a5");

        // Bonding is over by the time this runs, so the bond receiver is removed, and any running
        // discovery is cancelled before connecting.
        unregisterBondReceiver();

        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        // A new ConnectThread starts only when none exists or the last one has finished, so
        // repeated bond broadcasts don't open parallel connections.
        if (connectThread == null || connectThread.finished) {
            connectThread = new ConnectThread(device, getHandler());
            connectThread.start();
        }
    }
    private Handler getHandler() {

        // Locks on the class because handler is static.
        synchronized (ClassicBluetoothPrinter.class) {
            if (handler == null)
                handler = new PrinterHandler(this, Looper.getMainLooper());
            return handler;
        }
    }
    @Override
    public void setCallback(PrintCallback callback) {
        this.callback = callback;
    }

    @Override
    public void setPaused(boolean paused) {
        // Starts a WriteThread on the current socket when connected and none is running; the
        // paused argument plays no part in that choice.
        if (isConnected()
                && ((writeThread == null) || writeThread.finished)) {
            writeThread = new WriteThread(socket, getHandler());
            writeThread.start();
        }
    }

    @Override
    public boolean isSupported() {
        return context.get().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH);
    }


    /**
     * Returns true only when the parameters were queued on a live connection to this address.
     * Otherwise they wait in pendingData, connect is called, and false is returned; PrinterHandler
     * replays them once the connection comes up.
     */
    @Override
    public boolean print(PrintParameters parameters, String address) {
        // 判断连接
        PrintUtils.debugLog("\u84dd\u7259 sendData: " + parameters.toString());

        if (address.equals(this.address) && isConnected()) {
            if (writeTask == null || writeTask.finished) {
                writeTask = new WriteTask(socket, getHandler());
                writeTask.start();
            }
            writeTask.enqueue(parameters);
            return true;
        } else {
            pendingData.add(parameters);
            connect(address);
            return false;
        }
    }

    @Override
    public boolean connect(final String address) {
        // 判断是否已经是连接的对象
        if (address.equals(this.address)) {
            if (connected)
                return true;
            if (connectThread != null && !connectThread.finished)
                return false;
        }

        // The new address is stored before the old link closes, so from here on the receivers
        // match broadcasts against the new device.
        setAddress(address);

        // 断开上一个连接
        disconnect();

        // 连接设备
        bondDevice(address);
        return true;
    }

    public void setAddress(String address) {
        this.address = address;
    }
    @Override
    public boolean isPrintReady() {
        return adapter != null && adapter.isEnabled();
    }

    @Override
    public boolean isConnected() {
        return connected;
    }
    @Override
    public void cancelPrint() {
        if (writeThread != null) {
            writeThread.wakeUp();
        }
    }
    @Override
    public DeviceInfo getDeviceInfo() {
        if (isConnected()) {
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setAddress(address);
            deviceInfo.setDid(device.getName());
            deviceInfo.setTransType(TransType.TRANS_CLASSIC);
            return deviceInfo;
        }
        return null;
    }

    /**
     * Disconnects, then retries bonding while retryCount is below 3. Calls 1 to 3 restart
     * bondDevice and return true. The 4th call resets the count to 0, reports code 1 to the
     * callback and returns false. PrinterHandler resets the count after a successful connection.
     */
    @Override
    public boolean isOpen() {
        disconnect();
        if (retryCount < 3) {
            if(context == null){
                return false;
            }
            retryCount++;
            PrintUtils.errorLog("\u91cd\u65b0\u914d\u5bf9\uff1a " + retryCount);

            bondDevice(address);

            return true;
        } else {
            retryCount = 0;
            PrintUtils.errorLog("\u5df2\u8d85\u8fc7\u914d\u5bf9\u6b21\u6570\uff1a " + retryCount);


            // Queued data is dropped only when a callback exists to be told.
            if (callback != null) {
                callback.printResult(1, null, "\u8fde\u63a5\u8bbe\u5907\u5931\u8d25");
                pendingData.clear();
            }
            return false;
        }
    }

    @Override
    public boolean disconnect() {
        // 关闭socket
        connected = false;
        // connectThread is cancelled and both writers are woken before the socket is closed; the
        // socket field itself is kept.
        if (connectThread != null) {
            connectThread.cancel();
        }
        if (writeTask != null) {
            writeTask.wakeUp();
        }

        if (writeThread != null) {
            writeThread.wakeUp();
        }

        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }
    @Override
    public void release() {
        // 关闭连接
        disconnect();
        // Receivers are removed while the context is still reachable. After that the state, the
        // static handler and the instance are cleared, so the next getInstance builds a fresh
        // printer.
        if(context != null){
            unregisterBondReceiver();

            if(receiverRegistered) {
                context.get().unregisterReceiver(connectionReceiver);
                receiverRegistered = false;
            }
            context.clear();
            context = null;
        }

        pendingData.clear();
        connectThread = null;
        writeTask = null;
        device = null;
        socket = null;
        handler = null;
        callback = null;
        instance = null;
    }

    public String getAddress() {
        return address;
    }

}
