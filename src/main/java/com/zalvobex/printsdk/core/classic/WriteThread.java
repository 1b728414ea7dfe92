package com.zalvobex.printsdk.core.classic;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;

import com.zalvobex.printsdk.bean.TransType;
import com.zalvobex.printsdk.core.command.ResultInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * 读取打印机返回的数据 (发 3)，连接断开时发 2；wakeUp 结束读取
 */
class WriteThread extends Thread {
    public boolean finished;
    private BluetoothSocket socket;
    private Handler handler;

    WriteThread(BluetoothSocket socket, Handler handler) {
        this.socket = socket;
        this.handler = handler;
    }

    void wakeUp() {
        finished = true;
        interrupt();
    }

    @Override
    public void run() {
        byte[] buffer = new byte[1024];
        try {
            InputStream in = socket.getInputStream();
            int len;
            while (!finished && (len = in.read(buffer)) != -1) {
                ResultInfo info = new ResultInfo(TransType.TRANS_CLASSIC.ordinal(), null, Arrays.copyOf(buffer, len));
                info.status = info.type;
                Message.obtain(handler, 3, info).sendToTarget();
            }
        } catch (IOException e) {
            // socket 关闭
        }
        if (!finished) {
            handler.sendEmptyMessage(2);
        }
        finished = true;
    }
}
