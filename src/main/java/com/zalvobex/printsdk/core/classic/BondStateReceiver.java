/*
 * Handles bond-state and pairing-request broadcasts for the printer's classic Bluetooth device and
 * ignores every other device. A completed bond starts the owner's connection. A dropped bond calls
 * owner.isOpen, which retries bonding a limited number of times. A pairing request is answered in
 * code, and the broadcast is consumed when that answer succeeds.
 */
package com.zalvobex.printsdk.core.classic;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalvobex.printsdk.util.PrintUtils;
import com.zalvobex.printsdk.util.ReflectUtils;

class BondStateReceiver extends BroadcastReceiver {

    final ClassicBluetoothPrinter owner;

    BondStateReceiver(ClassicBluetoothPrinter printer) {
        owner = printer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        BluetoothDevice deviceReceiver = intent
                .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        PrintUtils.debugLog("deviceReceiver: " + deviceReceiver.getAddress());

        // 判断配对设备
        if (!deviceReceiver.getAddress().equals(owner.address)) {
            return;
        }

        if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
            //状态改变的广播
            int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
            if (bondState == BluetoothDevice.BOND_BONDED) {
                PrintUtils.debugLog("\u8bbe\u5907\u7ed1\u5b9a\u6210\u529f");

                // createConnection also unregisters this receiver, so later bond broadcasts no
                // longer reach it.
                owner.createConnection();
            }else if(bondState == BluetoothDevice.BOND_BONDING){
                PrintUtils.debugLog("\u8bbe\u5907\u7ed1\u5b9a\u4e2d...");
            }else if(bondState == BluetoothDevice.BOND_NONE){

                PrintUtils.debugLog("\u8bbe\u5907\u7ed1\u5b9a\u5931\u8d25");
                // 配对取消了，需要重新连接
                owner.isOpen();
            }

        } else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
            // 自动确认配对，有配对码时再设置配对码；成功则拦截系统配对窗口
            try {
                Class<? extends BluetoothDevice> clazz = deviceReceiver.getClass();

                boolean paired = ReflectUtils.invokeMethod(clazz, deviceReceiver, true);
                PrintUtils.debugLog("setPairingConfirmation: " + paired);

                // When a pin is set, the result of setPin replaces the earlier result and decides
                // the outcome.
                if (!TextUtils.isEmpty(owner.pin)) {
                    paired = deviceReceiver.setPin(owner.pin
                            .getBytes("UTF-8"));
                    PrintUtils.debugLog("setPin: " + paired);
                }

                // abortBroadcast affects ordered broadcasts; the owner registers this receiver
                // with high priority so it runs early. A failed answer or any exception goes to
                // owner.isOpen for another bonding attempt.
                if (paired) {
                    abortBroadcast();
                } else {
                    owner.isOpen();
                }
            } catch (Exception e) {
                PrintUtils.debugLog("\u8df3\u8fc7UI\u5931\u8d25");
                owner.isOpen();
            }
        }
    }
}
