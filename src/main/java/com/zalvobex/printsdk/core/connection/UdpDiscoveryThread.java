/*
 * Discovers printers on the local network over UDP. The run method broadcasts a JSON request
 * wrapped by PrintUtils, then reads replies until one receive waits longer than the timeout, and
 * then broadcasts again. Each reply whose header length matches the datagram is decoded to JSON
 * text. handleDeviceInfo turns replies with tp 9001 into a DeviceInfo and posts it to the handler
 * as message 4. The socket is bound once in the constructor and shared with shutdown, which closes
 * it to end a blocked receive.
 */
package com.zalvobex.printsdk.core.connection;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalvobex.printsdk.bean.DeviceInfo;
import com.zalvobex.printsdk.bean.TransType;
import com.zalvobex.printsdk.util.PrintUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class UdpDiscoveryThread extends Thread {
    private Handler handler;
    private int timeoutMillis = 2000;//超时时间(ms)
    private boolean stopped = false;
    private DatagramSocket socket;
    /** 发现请求的目标地址 */
    public static InetSocketAddress broadcastAddress = new InetSocketAddress("255.255.255.255", 10002);

    public UdpDiscoveryThread(Handler handler) {
        this.handler = handler;
        try {
            // The socket listens on the same port that broadcastAddress targets. If binding fails,
            // the field stays null and run exits at once with stopped set.
            socket = new DatagramSocket(10002);//端口可根据需求进行更改
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * stopped is set before the socket is closed. Closing makes a blocked receive throw, and both
     * loops in run then see stopped and end.
     */
    public void shutdown() {
        stopped = true;
        interrupt();
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    @Override
    public void run() {
        if (socket == null) {
            PrintUtils.errorLog("udp socket bind failed");
            stopped = true;
            return;
        }
        // 向局域网内发送广播
        String sendStr = "{\"tp\":1001}";
        byte[] sendData = PrintUtils.wrapStringPacketTypeOne(sendStr);
        DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length);
        // 接收的byte数组以及接收数据包
        byte[] receBuf = new byte[1024];
        DatagramPacket recePacket = new DatagramPacket(receBuf, receBuf.length);
        while (!stopped) {
            try {

                sendPacket.setSocketAddress(broadcastAddress);
                // Each receive waits at most timeoutMillis. When nothing arrives for 2000 ms, the
                // timeout exception ends the inner loop, so the request is broadcast again after
                // about 2 s of silence.
                socket.setSoTimeout(timeoutMillis);
                socket.send(sendPacket);
                PrintUtils.debugLog("send broadcast OK");
                // 这个循环读取setSoTimeout都超时,只要收到这个时间段内广播的数据即可
                try {
                    while (!stopped) {
                        socket.receive(recePacket);
                        byte[] byteData = Arrays.copyOfRange(recePacket.getData(), recePacket.getOffset(), recePacket.getLength());
                        PrintUtils.debugLog("byteData:" + byteData.length + " - " + recePacket.getAddress().getHostName());
                        int length = PrintUtils.readPacketLength(byteData);
                        // The first 6 bytes are a header carrying the payload length. A 40-byte
                        // datagram is accepted only if that length reads 34, and the 34 bytes from
                        // index 6 are the JSON text.
                        if (length == byteData.length - 6) {
                            byte[] readData = new byte[length];
                            System.arraycopy(byteData, 6, readData, 0, length);

                            String responseInfo = new String(readData);
                            PrintUtils.debugLog("收到数据:" + responseInfo);
                            if (!TextUtils.isEmpty(responseInfo)) {
                                handleDeviceInfo(responseInfo, recePacket.getAddress().getHostName());
                            }
                        } else {
                            PrintUtils.errorLog("数据校验出错");
                        }
                    }
                } catch (Exception e) {
                    PrintUtils.debugLog("receive broadcast" + e.getMessage());
                }
            } catch (Exception e) {
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                e.printStackTrace();
            }
        }
    }

    /**
     * Missing fields fall back to 0 or the empty string through optInt and optString. Only tp 9001
     * is reported, so a request carrying tp 1001, like the one this thread sends, is dropped.
     * Malformed JSON is logged and ignored.
     */
    private void handleDeviceInfo(String responseInfo, String hostName) {

        try {
            DeviceInfo dev = new DeviceInfo();
            JSONObject jsonObject = new JSONObject(responseInfo);
            dev.setTp(jsonObject.optInt("tp"));
            dev.setDid(jsonObject.optString("did"));
            dev.setMdl(jsonObject.optString("mdl"));
            dev.setAddress(hostName);
            dev.setPstatus(jsonObject.optInt("pstatus"));
            if (dev.getTp() == 9001) {
                dev.setTransType(TransType.TRANS_WIFI);
                // 4: 发现设备
                Message.obtain(handler, 4, dev).sendToTarget();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            PrintUtils.errorLog("json 解析异常:" + e.getMessage());
        }

    }

}
