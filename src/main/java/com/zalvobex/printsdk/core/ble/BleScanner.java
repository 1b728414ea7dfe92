package com.zalvobex.printsdk.core.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalvobex.printsdk.bean.DeviceInfo;
import com.zalvobex.printsdk.bean.TransType;
import com.zalvobex.printsdk.core.Scanner;
import com.zalvobex.printsdk.core.States;

/**
 * BLE 搜索
 */
public class BleScanner implements Scanner {
    private Handler handler;
    private BluetoothAdapter adapter;

    private BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (device == null || TextUtils.isEmpty(device.getName())) {
                return;
            }
            DeviceInfo info = new DeviceInfo(device.getName(), device.getAddress());
            info.setTransType(TransType.TRANS_BLE);
            Message.obtain(handler, States.SEARCH_DEVICE, info).sendToTarget();
        }
    };

    public BleScanner(Handler handler) {
        this.handler = handler;
    }

    @Override
    public boolean search(int timeOut) {
        adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        return adapter.startLeScan(scanCallback);
    }

    @Override
    public void stop() {
        if (adapter != null && adapter.isEnabled()) {
            adapter.stopLeScan(scanCallback);
        }
    }
}
