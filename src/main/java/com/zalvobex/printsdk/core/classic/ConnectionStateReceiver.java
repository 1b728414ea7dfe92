/*
 * Tracks adapter power and ACL link broadcasts for the owner. Turning Bluetooth off disconnects
 * the owner, and connect or disconnect events for the device at owner.address set owner.connected.
 * Events for other devices are logged or ignored.
 */
package com.zalvobex.printsdk.core.classic;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalvobex.printsdk.util.PrintUtils;

class ConnectionStateReceiver extends BroadcastReceiver {

    final ClassicBluetoothPrinter owner;

    ConnectionStateReceiver(ClassicBluetoothPrinter printer) {
        owner = printer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        BluetoothDevice device;
        // 开关状态变化的广播
        if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            int state = intent.getExtras().getInt(BluetoothAdapter.EXTRA_STATE);
            PrintUtils.debugLog("ACTION_STATE_CHANGED state= " + state);

            // Only STATE_OFF acts; turning on and the transitional states are ignored.
            switch (state) {
                case BluetoothAdapter.STATE_OFF: // 蓝牙已关闭
                    owner.disconnect();
                    break;
                default:
                    break;
            }
        }
        // 连接的广播
        else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
            device = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // connected can become true here from the ACL link alone, before PrinterHandler has
            // stored a socket.
            if (device.getAddress().equals(owner.address)) {
                owner.connected = true;
            } else {
                PrintUtils.debugLog("ACTION_ACL_CONNECTED other device");
            }
        }
        // 断开连接的广播
        else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
            device = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // 可能断开其他连接的设备
            if (device.getAddress().equals(owner.address)) {
                owner.connected = false;
            }
        }
    }
}
