package com.elnora.ydp.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

/**
 * 蓝牙打印机: 适配器, 搜索, 当前连接的设备
 */
public class BluetoothHelper {
    private static BluetoothDevice sConnectedDevice;

    public static BluetoothAdapter getBluetoothAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    public static void startDiscover(BluetoothAdapter adapter) {
        if (adapter == null) {
            return;
        }
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        adapter.startDiscovery();
    }

    public static void setConnectedDevice(BluetoothDevice device) {
        sConnectedDevice = device;
    }

    public static BluetoothDevice getConnectedDevice() {
        return sConnectedDevice;
    }
}
