package com.zalvobex.printsdk.core.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalvobex.printsdk.bean.DeviceInfo;
import com.zalvobex.printsdk.bean.PrintCallback;
import com.zalvobex.printsdk.bean.PrintParameters;
import com.zalvobex.printsdk.bean.PrintResult;
import com.zalvobex.printsdk.bean.TransType;
import com.zalvobex.printsdk.core.PrintTransport;
import com.zalvobex.printsdk.core.command.CommandBuilder;
import com.zalvobex.printsdk.core.command.ResultInfo;
import com.zalvobex.printsdk.util.PrintUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * BLE 打印：GATT 连接、发现服务后经 PrintTaskThread 写特征值
 */
public class BlePrinter implements PrintTransport {
    private static BlePrinter instance;
    private Context context;
    private BluetoothGatt gatt;
    private PrintTaskThread taskThread;
    private PrintCallback callback;
    private String address = "";
    private boolean connected = false;
    private ConcurrentLinkedQueue<PrintParameters> pendingData = new ConcurrentLinkedQueue<>();

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 服务发现完成，可以发送
                case 0:
                    connected = true;
                    startTaskThread();
                    taskThread.enqueue(new PrintTask(1, CommandBuilder.serviceUuid, CommandBuilder.notifyUuid, address, true));
                    PrintParameters parameters;
                    while ((parameters = pendingData.poll()) != null) {
                        if (parameters.ptype == 100) {
                            result(100, null, "\u8fde\u63a5\u6210\u529f");
                        } else {
                            print(parameters, address);
                        }
                    }
                    break;
                case 1:
                    disconnect();
                    pendingData.clear();
                    result(1, null, "\u8fde\u63a5\u8bbe\u5907\u5931\u8d25");
                    break;
                case 2:
                    disconnect();
                    pendingData.clear();
                    result(2, null, "\u8fde\u63a5\u5df2\u65ad\u5f00");
                    break;
                case 3:
                    ResultInfo info = (ResultInfo) msg.obj;
                    if (callback != null) {
                        callback.onReceiveData(info.status, info.value);
                    }
                    break;
                case 7:
                    PrintResult printResult = (PrintResult) msg.obj;
                    result(printResult.state, printResult.taskId, printResult.msg);
                    break;
                default:
                    break;
            }
        }
    };

    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (g != gatt) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                handler.sendEmptyMessage(connected ? 2 : 1);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.sendEmptyMessage(status == BluetoothGatt.GATT_SUCCESS ? 0 : 1);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            ResultInfo info = new ResultInfo(TransType.TRANS_BLE.ordinal(), characteristic.getUuid().toString(), characteristic.getValue());
            info.status = info.type;
            Message.obtain(handler, 3, info).sendToTarget();
        }
    };

    private BlePrinter(Context context) {
        this.context = context.getApplicationContext();
    }

    public static BlePrinter getInstance(Context context) {
        if (instance == null) {
            instance = new BlePrinter(context);
        }
        return instance;
    }

    private void result(int code, String taskId, String msg) {
        if (callback != null) {
            callback.printResult(code, taskId, msg);
        }
    }

    private void startTaskThread() {
        if (taskThread == null || taskThread.isStopped()) {
            taskThread = new PrintTaskThread(gatt, handler);
        }
    }

    @Override
    public void setCallback(PrintCallback callback) {
        this.callback = callback;
    }

    /** BLE 返回数据走通知，连接时已开启 */
    @Override
    public void setPaused(boolean paused) {
    }

    @Override
    public boolean isSupported() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    @Override
    public boolean print(PrintParameters parameters, String address) {
        PrintUtils.debugLog("BLE sendData: " + parameters.toString());
        if (address.equals(this.address) && isConnected()) {
            startTaskThread();
            return taskThread.enqueue(new PrintTask(CommandBuilder.serviceUuid, CommandBuilder.writeUuid, address, parameters));
        }
        pendingData.add(parameters);
        connect(address);
        return false;
    }

    @Override
    public boolean connect(String address) {
        if (address.equals(this.address) && (connected || gatt != null)) {
            return connected;
        }
        disconnect();
        this.address = address;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            handler.sendEmptyMessage(1);
            return false;
        }
        gatt = adapter.getRemoteDevice(address).connectGatt(context, false, gattCallback);
        return false;
    }

    @Override
    public boolean isConnected() {
        return connected;
    }

    @Override
    public boolean isPrintReady() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    @Override
    public void cancelPrint() {
        if (taskThread != null) {
            taskThread.shutdown();
            taskThread = null;
        }
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        if (isConnected()) {
            DeviceInfo info = new DeviceInfo(gatt.getDevice().getName(), address);
            info.setTransType(TransType.TRANS_BLE);
            return info;
        }
        return null;
    }

    /** 断开并重新连接 */
    @Override
    public boolean isOpen() {
        String target = address;
        disconnect();
        return connect(target);
    }

    @Override
    public boolean disconnect() {
        connected = false;
        cancelPrint();
        if (gatt != null) {
            BluetoothGatt old = gatt;
            gatt = null;
            old.disconnect();
            old.close();
        }
        return true;
    }

    @Override
    public void release() {
        disconnect();
        pendingData.clear();
        callback = null;
        address = "";
        instance = null;
    }
}
