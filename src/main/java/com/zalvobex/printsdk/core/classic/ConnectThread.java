package com.zalvobex.printsdk.core.classic;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import com.zalvobex.printsdk.util.PrintUtils;

import java.io.IOException;
import java.util.UUID;

/**
 * 经典蓝牙 SPP 连接线程，连接成功发 0，失败发 1
 */
class ConnectThread extends Thread {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    public boolean finished;
    private BluetoothDevice device;
    private Handler handler;
    private BluetoothSocket socket;
    private boolean notifyFailure = true;

    ConnectThread(BluetoothDevice device, Handler handler) {
        this.device = device;
        this.handler = handler;
    }

    BluetoothSocket getSocket() {
        return socket;
    }

    void cancel() {
        finished = true;
        notifyFailure = false;
        interrupt();
    }

    @Override
    public void run() {
        try {
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            if (!finished) {
                handler.sendEmptyMessage(0);
            } else {
                socket.close();
            }
        } catch (IOException e) {
            PrintUtils.errorLog("\u84dd\u7259\u8fde\u63a5\u5931\u8d25: " + e.getMessage());
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
            if (notifyFailure) {
                handler.sendEmptyMessage(1);
            }
        }
        finished = true;
    }
}
