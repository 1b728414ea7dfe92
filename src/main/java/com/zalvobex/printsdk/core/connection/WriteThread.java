/*
 * Sends print jobs over an existing socket on its own thread. enqueue adds a job and interrupts
 * the thread so its 20-second idle sleep ends at once; processQueue then turns each job into bytes
 * by ptype, wraps them in a packet and writes them in pieces. Every 20 s without work it posts
 * message 6 for the idle check. Bad jobs and send failures are posted as message -1, which makes
 * MessageHandler reset the connection.
 */
package com.zalvobex.printsdk.core.connection;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.dorvinix.imgconvert.cmd.TJmCmdDot24;
import com.dorvinix.imgconvert.cmd.TJmCmdDot9;
import com.dorvinix.imgconvert.cmd.TJmCmdThermal;
import com.zalvobex.printsdk.bean.PrintParameters;
import com.zalvobex.printsdk.bean.table.TableManage;
import com.zalvobex.printsdk.core.command.CommandBuilder;
import com.zalvobex.printsdk.util.PrintUtils;
import com.zalvobex.printsdk.util.TablePrinter;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class WriteThread extends Thread {
    public volatile boolean finished;
    Socket socket;
    private ConcurrentLinkedQueue<PrintParameters> sendQueue = new ConcurrentLinkedQueue<>();
    private Handler handler;
    /**
     * Cleared by stopSending so that a deliberate stop is not reported as a send error.
     */
    private boolean notifyOnError = true;

    public WriteThread(Socket socket, Handler handler) {
        this.socket = socket;
        this.handler = handler;
        sendQueue.clear();
        finished = false;
    }

    /**
     * Writes through the socket stream in pieces, passing 1024*50 = 51200 to splitBytes, flushing
     * each piece and pausing 500 ms before the next; an interrupt only shortens the pause. A
     * socket that reports itself not connected ends the thread with a -1 error.
     */
    private boolean writeBytes(byte[] bytes) throws IOException {
        if (socket == null) {
            finished = true;
            return false;
        }

        OutputStream out = socket.getOutputStream();
        if (socket.isConnected()) {
            List<byte[]> list = PrintUtils.splitBytes(bytes, 1024 * 50);
            for (byte[] temp : list) {
                PrintUtils.debugLog("send len= " + temp.length);
                out.write(temp);
                out.flush();
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return true;
        } else {
            PrintUtils.debugLog("socket disconnected, not write");
            Message.obtain(handler, -1, "连接异常，数据发送失败").sendToTarget();
            stopSending();
            return false;
        }
    }

    /**
     * Drains the queue until it is empty or the thread is stopped. An IOException from a write
     * leaves this method and ends the thread in run.
     */
    private void processQueue() throws IOException {
        while (!finished) {
            PrintParameters parameters = sendQueue.poll();
            if (parameters == null) {
                break;
            }

            if (parameters.data != null) {
                // ptype 0 sends byte[] data as it is inside a packet header. ptype 1 requires
                // String data but builds its JSON from the whole parameters, and ptype 2 builds
                // JSON without checking the data type.
                if (parameters.ptype == 0) {
                    if (parameters.data instanceof byte[]) {
                        byte[] bytes = (byte[]) parameters.data;
                        byte[] result = PrintUtils.wrapWithHeader(bytes);
                        writeBytes(result);
                    } else {
                        Message.obtain(handler, -1, "数据类型错误").sendToTarget();
                    }
                } else if (parameters.ptype == 1) {
                    if (parameters.data instanceof String) {
                        byte[] bytes = PrintUtils.wrapStringPacketAlt(PrintUtils.buildPrintJsonRaw(parameters));
                        writeBytes(bytes);
                    } else {
                        Message.obtain(handler, -1, "数据类型错误").sendToTarget();
                    }
                } else if (parameters.ptype == 2) {
                    String temp = PrintUtils.buildPrintJson(parameters);
                    PrintUtils.debugLog("send json= " + temp);
                    byte[] bytes = PrintUtils.wrapStringPacketZero(temp);
                    writeBytes(bytes);
                } else if (parameters.ptype == 3) {
                    // Each table page gets a layout command for paper_height before it and a form
                    // feed after it, and all pages are joined into one packet.
                    if (parameters.data instanceof TableManage) {
                        List<byte[]> list = TablePrinter.formatTable(
                                (TableManage) parameters.data,
                                parameters.paper_width,
                                parameters.paper_height);
                        byte[] result = new byte[0];
                        for (byte[] temp : list) {
                            PrintUtils.debugLog("bytes: " + temp.length);
                            byte[] start = CommandBuilder.buildLayoutCommand(parameters.paper_height);
                            start = PrintUtils.concatBytes(start, temp);
                            start = PrintUtils.mergeBytes(start, CommandBuilder.formFeed());
                            result = PrintUtils.mergeBytes(result, start);
                        }
                        result = PrintUtils.wrapWithHeader(result);
                        writeBytes(result);
                    } else {
                        Message.obtain(handler, -1, "数据类型错误").sendToTarget();
                    }
                } else if (parameters.ptype == 4) {
                    if (parameters.data instanceof Bitmap) {
                        Bitmap bitmap = (Bitmap) parameters.data;
                        byte[] bytes;
                        // printType picks the image converter: 9-dot, 24-dot, or thermal for any
                        // other value.
                        if (parameters.printType == PrintParameters.PT_DOT9) {
                            bytes = new TJmCmdDot9().convertImage(bitmap);
                        } else if (parameters.printType == PrintParameters.PT_DOT24) {
                            bytes = new TJmCmdDot24().convertImage(bitmap);
                        } else {
                            bytes = new TJmCmdThermal().convertImage(bitmap);
                        }

                        // With a positive paper_height, the image gets the same layout-command and
                        // form-feed frame as a table page.
                        if (parameters.paper_height > 0) {
                            byte[] start = CommandBuilder.buildLayoutCommand(parameters.paper_height);
                            start = PrintUtils.concatBytes(start, bytes);
                            start = PrintUtils.mergeBytes(start, CommandBuilder.formFeed());
                            bytes = start;
                        }
                        bytes = PrintUtils.wrapWithHeader(bytes);
                        writeBytes(bytes);
                    } else {
                        Message.obtain(handler, -1, "数据类型错误").sendToTarget();
                    }
                } else {
                    Message.obtain(handler, -1, "不支持的打印类型").sendToTarget();
                }
            } else {
                PrintUtils.errorLog("WIFI: data为空");
                Message.obtain(handler, -1, "data为空").sendToTarget();
            }
        }
    }

    public void stopSending() {
        PrintUtils.errorLog("tcp stopTcpSend");
        finished = true;
        notifyOnError = false;
        interrupt();
    }

    /**
     * A job offered after stopSending is dropped silently.
     */
    public synchronized void enqueue(PrintParameters parameters) {
        if (finished) {
            return;
        }
        sendQueue.offer(parameters);
        interrupt();
    }

    @Override
    public void run() {
        try {
            // The empty catch absorbs the InterruptedException from enqueue, which is how a new
            // job ends the sleep. Message 6 is posted only after a full 20 s sleep.
            while (!finished) {
                processQueue();
                try {
                    Thread.sleep(20 * 1000);
                    handler.sendEmptyMessage(6);
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            PrintUtils.errorLog("TCP 发送出现异常:" + notifyOnError);
            finished = true;
            if (notifyOnError) {
                Message.obtain(handler, -1, "数据发送异常").sendToTarget();
            }
        }
    }
}
