/*
 * Reads status reports from a printer's TCP socket on its own thread, reassembling length-prefixed
 * packets from the byte stream and turning each JSON body into a DeviceInfo posted to the handler
 * with what=3. run calls readLoop repeatedly until the reader is stopped or a read fails; on
 * failure it posts what=-1 unless shutdown was called first. The socket is supplied by the caller
 * and is only read here, never written or closed.
 */
package com.zalvobex.printsdk.core.wifi;

import android.os.Handler;
import android.os.Message;

import com.zalvobex.printsdk.bean.DeviceInfo;
import com.zalvobex.printsdk.util.PrintUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

public class SocketReader extends Thread {

    private Socket socket;

    private Handler handler;
    /**
     * Public so the owner can tell whether the thread has finished; set true both by shutdown and
     * when run exits, so a dead reader can be replaced.
     */
    public boolean stopped = false;
    /**
     * Cleared only by shutdown, so a deliberate stop does not post the what=-1 connection error
     * message.
     */
    private boolean reportErrors = true;

    public SocketReader(Socket socket, Handler historyHandler2) {
        this.socket = socket;
        handler = historyHandler2;
    }

    /**
     * Missing keys fall back to the optInt/optString defaults rather than failing; only malformed
     * JSON is dropped, and it is logged but never reported to the handler.
     */
    private void parseResponse(String result2) {
        DeviceInfo info;
        try {
            PrintUtils.debugLog("read= " + result2);
            info = new DeviceInfo();
            JSONObject jsonObj = new JSONObject(result2);
            info.setTp(jsonObj.optInt("tp"));
            info.setDid(jsonObj.optString("did"));
            info.setTaskid(jsonObj.optString("taskid"));
            info.setProgress(jsonObj.optInt("progress"));
            info.setStatus(jsonObj.optInt("status"));
            Message.obtain(handler, 3, info).sendToTarget();
        } catch (JSONException e) {
            e.printStackTrace();
            PrintUtils.debugLog("json 解析异常:" + e.getMessage());
        }
    }

    // Each packet is a 6-byte header followed by a UTF-8 JSON body of the length given in the header
    private void readLoop() throws IOException {
        InputStream input = socket.getInputStream();
        ByteArrayOutputStream array = new ByteArrayOutputStream(102400);

        byte[] part = new byte[1024];

        int len;
        // Body length of the packet being assembled; 0 means its header has not been decoded yet,
        // so a partial packet keeps its length across reads instead of re-reading the header.
        int dataLen = 0;
        String result2;
        while ((len = input.read(part)) != -1) {
            array.write(part, 0, len);
            // Snapshot of every unconsumed byte so far, header included, which is why each
            // comparison below subtracts the 6 header bytes.
            byte[] body = array.toByteArray();
            if (dataLen == 0) {
                dataLen = PrintUtils.readPacketLength(body);
                PrintUtils.debugLog("dataLen= " + dataLen);
                // A negative length is treated as a corrupt stream: the IOException ends run's
                // loop and triggers the error report.
                if (dataLen < 0) {
                    throw new IOException("invalid packet length: " + dataLen);
                }
                // A zero length leaves dataLen at 0, so the header is decoded again after the next
                // read appends more bytes.
                if (dataLen == 0) {
                    continue;
                }
                // Exact fit, e.g. a 20-byte body with 26 bytes buffered: parse it and return, so
                // run starts a fresh readLoop with an empty buffer.
                if (dataLen == body.length - 6) {
                    byte[] buff = new byte[dataLen];
                    System.arraycopy(body, 6, buff, 0, dataLen);
                    result2 = new String(buff,"UTF-8");
                    parseResponse(result2);
                    // first read a good json, should close.
                    array.close();
                    return;
                } else if (dataLen < body.length - 6) {
                    // 收到足够一个包的数据，才进行读包操作，否则等待读全
                    byte[] buff = new byte[dataLen];
                    System.arraycopy(body, 6, buff, 0, dataLen);
                    result2 = new String(buff,"UTF-8");

                } else {
                    // Not enough body bytes yet; keep dataLen and wait for more input.
                    continue;
                }
            } else if (dataLen == body.length - 6) {
                byte[] buff = new byte[dataLen];
                System.arraycopy(body, 6, buff, 0, dataLen);
                result2 = new String(buff,"UTF-8");
                parseResponse(result2);

                // first read a good json, should close.
                array.close();
                return;
            } else if (dataLen < body.length - 6) {
                // 收到足够一个包的数据，才进行读包操作，否则等待读全
                byte[] buff = new byte[dataLen];
                System.arraycopy(body, 6, buff, 0, dataLen);
                result2 = new String(buff,"UTF-8");
            } else {
                continue;
            }

            // Reached when more than one packet's worth is buffered: parse the first body, then
            // keep only the bytes after it. With a 20-byte body and 30 bytes buffered, remain is
            // 30 - 26 = 4, and those 4 bytes start the next packet.
            parseResponse(result2);
            array.reset();
            int remain = body.length - (6 + dataLen);
            if (remain > 0) {
                array.write(body, 6 + dataLen, remain);
            }
            // Drains further complete packets already sitting in the leftover bytes, stopping when
            // the decoded length is not positive or the next body is still incomplete.
            while ((dataLen = PrintUtils.readPacketLength(body = array.toByteArray())) > 0 && dataLen <= body.length - 6) {
                parseResponse(new String(body, 6, dataLen, "UTF-8"));
                array.reset();
                array.write(body, 6 + dataLen, body.length - 6 - dataLen);
            }
            // Reset so that the next read decodes the header of whatever partial packet remains.
            dataLen = 0;
        }
        // read returned -1, meaning the peer closed the stream; throwing lets run report the loss.
        throw new IOException("connection closed");
    }

    public void shutdown() {
        stopped = true;
        reportErrors = false;
        this.interrupt();
    }

    public void run() {
        // readLoop returns normally after each exactly sized packet, so this loop keeps reading
        // until the reader is stopped or an exception breaks out.
        while (!stopped) {
            try {
                readLoop();
            } catch (Exception e) {
                PrintUtils.errorLog("read error: " + e.getMessage());
                break;
            }
        }

        if (reportErrors) {
            DeviceInfo info = new DeviceInfo();
            info.setMdl("连接异常");
            Message.obtain(handler, -1, info).sendToTarget();
        }
        // Marks the thread finished even when it left through an exception, which lets a new
        // reader be started later.
        stopped = true;
    }
}
