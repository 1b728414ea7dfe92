/*
 * Reads length-prefixed packets from the printer socket. Each packet has a 6-byte header giving
 * the payload length, followed by a UTF-8 JSON payload that becomes a DeviceInfo posted to the
 * handler as message 3. run calls readLoop again after each packet that ends exactly at the
 * buffered data, until it is stopped or hits an error or end of stream. It then posts message 2
 * unless stopReading asked for a quiet exit.
 */
package com.zalvobex.printsdk.core.connection;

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

public class ReadThread extends Thread {
    public boolean finished = false;
    private Socket socket;
    private Handler handler;
    private boolean notifyOnExit = true;

    public ReadThread(Socket socket, Handler handler) {
        this.socket = socket;
        this.handler = handler;
    }

    /**
     * optInt and optString turn missing fields into 0 or an empty string. Malformed JSON is only
     * logged, so that packet is dropped and reading goes on.
     */
    private void parseMessage(String value) {
        try {
            PrintUtils.debugLog("read= " + value);
            DeviceInfo info = new DeviceInfo();
            JSONObject obj = new JSONObject(value);
            info.setTp(obj.optInt("tp"));
            info.setDid(obj.optString("did"));
            info.setTaskid(obj.optString("taskid"));
            info.setProgress(obj.optInt("progress"));
            info.setStatus(obj.optInt("status"));
            Message.obtain(handler, 3, info).sendToTarget();
        } catch (JSONException e) {
            e.printStackTrace();
            PrintUtils.debugLog("json 解析异常:" + e.getMessage());
        }
    }

    /**
     * total holds the payload length of the packet being collected and is 0 while its header is
     * unknown. pending means the buffer already holds leftover bytes from the previous packet,
     * which must be examined before reading more.
     */
    private void readLoop() throws IOException {
        InputStream in = socket.getInputStream();
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1024 * 100);
        byte buffer[] = new byte[1024];
        int len = 0;
        int total = 0;
        boolean pending = false;
        // Example: the header says 10 and 20 bytes have arrived. Bytes 6 to 15 are parsed, the
        // last 4 are kept as the start of the next packet, total returns to 0, and pending skips
        // the next read. With fewer than 6 + total bytes buffered, no branch matches and the loop
        // reads more.
        while (pending || (len = in.read(buffer)) != -1) {
            if (!pending) {
                baos.write(buffer, 0, len);
            }
            pending = false;
            byte result[] = baos.toByteArray();
            String value;
            if (total == 0) {
                total = PrintUtils.readPacketLength(result);
                PrintUtils.debugLog("dataLen= " + total);
                // A length of 0 is treated as an incomplete header, so more bytes are read.
                if (total == 0) {
                    continue;
                } else if (total == result.length - 6) {
                    byte temp[] = new byte[total];
                    System.arraycopy(result, 6, temp, 0, total);
                    value = new String(temp, "UTF-8");
                    parseMessage(value);
                    baos.close();
                    return;
                } else if (total < result.length - 6) {
                    byte temp[] = new byte[total];
                    System.arraycopy(result, 6, temp, 0, total);
                    value = new String(temp, "UTF-8");
                    parseMessage(value);

                    baos.reset();
                    int pos = 6 + total;
                    baos.write(result, pos, result.length - pos);
                    total = 0;
                    pending = true;
                    continue;
                }
            } else if (total == result.length - 6) {
                byte temp[] = new byte[total];
                System.arraycopy(result, 6, temp, 0, total);
                value = new String(temp, "UTF-8");
                parseMessage(value);
                baos.close();
                return;
            } else if (total < result.length - 6) {
                byte temp[] = new byte[total];
                System.arraycopy(result, 6, temp, 0, total);
                value = new String(temp, "UTF-8");
                parseMessage(value);

                baos.reset();
                int pos = 6 + total;
                baos.write(result, pos, result.length - pos);
                total = 0;
                pending = true;
                continue;
            }
        }
        // The peer closed the stream; run handles this like any other error and ends the thread.
        throw new IOException("end of stream");
    }

    /**
     * Clearing notifyOnExit keeps a deliberate stop from reaching isOpen through message 2.
     */
    public void stopReading() {
        finished = true;
        notifyOnExit = false;
        interrupt();
    }

    @Override
    public void run() {
        while (!finished) {
            try {
                readLoop();
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }

        if (notifyOnExit) {
            handler.sendEmptyMessage(2);
        }
        finished = true;
    }
}
