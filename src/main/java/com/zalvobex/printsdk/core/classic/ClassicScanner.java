package com.zalvobex.printsdk.core.classic;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalvobex.printsdk.bean.DeviceInfo;
import com.zalvobex.printsdk.bean.TransType;
import com.zalvobex.printsdk.core.Scanner;
import com.zalvobex.printsdk.core.States;

/**
 * 经典蓝牙搜索：先报已配对设备，再报扫描到的设备
 */
public class ClassicScanner implements Scanner {
    private Context context;
    private Handler handler;
    private boolean registered = false;

    private BroadcastReceiver foundReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
                found((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
            }
        }
    };

    public ClassicScanner(Context context, Handler handler) {
        this.context = context.getApplicationContext();
        this.handler = handler;
    }

    @Override
    public boolean search(int timeOut) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled()) {
            return false;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            found(device);
        }
        if (!registered) {
            context.registerReceiver(foundReceiver, new IntentFilter(BluetoothDevice.ACTION_FOUND));
            registered = true;
        }
        if (adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        return adapter.startDiscovery();
    }

    @Override
    public void stop() {
        if (registered) {
            context.unregisterReceiver(foundReceiver);
            registered = false;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
    }

    private void found(BluetoothDevice device) {
        if (device == null || TextUtils.isEmpty(device.getName())) {
            return;
        }
        DeviceInfo info = new DeviceInfo(device.getName(), device.getAddress());
        info.setTransType(TransType.TRANS_CLASSIC);
        Message.obtain(handler, States.SEARCH_DEVICE, info).sendToTarget();
    }
}
