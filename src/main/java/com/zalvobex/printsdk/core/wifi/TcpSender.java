/*
 * Sends print jobs to a printer over TCP on a worker thread. Callers add PrintParameters through
 * enqueue; run drains the queue with processQueue, then sleeps up to ten seconds, and enqueue
 * interrupts that sleep so new work starts promptly. Each job is turned into a framed byte payload
 * according to its ptype and written in paced chunks by sendData. Its outcome is posted to the
 * handler as a Message whose what code (0, 1, 7 or -1) the receiver interprets. The socket is
 * opened lazily by the first job that needs it and is handed out through getSocket.
 */
package com.zalvobex.printsdk.core.wifi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.dorvinix.imgconvert.cmd.TJmCmdDot24;
import com.dorvinix.imgconvert.cmd.TJmCmdDot9;
import com.dorvinix.imgconvert.cmd.TJmCmdThermal;
import com.zalvobex.printsdk.bean.DeviceInfo;
import com.zalvobex.printsdk.bean.PrintParameters;
import com.zalvobex.printsdk.bean.table.TableManage;
import com.zalvobex.printsdk.core.command.CommandBuilder;
import com.zalvobex.printsdk.util.PrintUtils;
import com.zalvobex.printsdk.util.TablePrinter;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TcpSender extends Thread {

    private String host;
    /**
     * Fixed printer port, static and therefore the same for every host.
     */
    private static int port = 10001;
    /**
     * Opened lazily by connect and reset to null by closeSocket, which runs on the worker thread
     * and also from shutdown.
     */
    private Socket socket;
    private Handler handler;

    /**
     * Public so the owner can detect a dead sender and create a new one; once true, enqueue
     * rejects jobs and run exits.
     */
    public boolean stopped;
    /**
     * A concurrent queue, because enqueue runs on the caller's thread while processQueue polls on
     * this thread.
     */
    private ConcurrentLinkedQueue<PrintParameters> pendingQueue = new ConcurrentLinkedQueue<PrintParameters>();

    public TcpSender(String host2, Handler historyHandler2) {
        host = host2;
        handler = historyHandler2;
        pendingQueue.clear();
        stopped = false;
    }

    /**
     * Returns true only when every chunk was written; on any failure it has already posted what=-1
     * with the reason in mdl, so callers only skip their own message.
     */
    private boolean sendData(byte[] data, DeviceInfo info) {
        boolean flag = false;
        try {
            PrintUtils.debugLog("data len: " + data.length);

            // Reconnects on demand, so a socket closed after an earlier failure is replaced on the
            // next job.
            if(socket == null || socket.isClosed()){
                socket = connect();
            }
            // A null socket means the connection attempt failed; there is nothing to close, so
            // this path returns before closeSocket.
            if (socket == null) {
                info.setMdl("连接失败:" + host);
                Message.obtain(handler, -1, info).sendToTarget();
                return false;
            }

            if (socket.isConnected()) {
                OutputStream output = socket.getOutputStream();
                // Each piece from PrintUtils.splitBytes(data, 102400) is flushed and followed by a
                // one-second pause, so a payload in three pieces takes at least three seconds to
                // send.
                List<byte[]> list = PrintUtils.splitBytes(data, 102400);
                for (byte[] part : list) {
                    output.write(part);
                    output.flush();
                    PrintUtils.debugLog("send len= " + part.length);
                    try {
                        // An interrupt from enqueue can land here while sending; catching it
                        // clears the interrupt flag and only shortens this pause.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                    }
                }
                flag = true;
            } else {
                PrintUtils.debugLog("socket disconnected, not write");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Covers both an IOException and a socket that reports not connected; closing the socket
        // makes the next job reconnect.
        if (!flag) {
            PrintUtils.errorLog("数据发送异常");
            info.setMdl("数据发送异常");
            Message.obtain(handler, -1, info).sendToTarget();
            closeSocket();
        }
        return flag;
    }

    /**
     * Returns null rather than throwing, so callers can report the failure through the handler.
     */
    private Socket connect() {
        try {

            Socket socket = new Socket();
            socket.setReuseAddress(true);
            // A linger time of 0 makes close reset the connection at once instead of waiting for
            // unsent data to drain.
            socket.setSoLinger(true, 0);
            PrintUtils.debugLog("start connect: " + host + "  port:" + port);
            // Gives up after 5000 ms.
            socket.connect(new InetSocketAddress(host, port), 5000);
            // what=7 tells the handler that a connection is up; WifiMessageHandler takes it as the
            // cue to start reading replies on this socket.
            handler.sendEmptyMessage(7);
            return socket;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void closeSocket() {
    	// what=2 is posted even when there is no socket, so the receiver always learns the link is
    	// down.
    	handler.sendEmptyMessage(2);
        if (socket != null) {
            PrintUtils.debugLog("close socket: " + host + "  :port" + port);
            try {
                socket.close();
                // Nulling the field is what makes isConnected false afterwards, since
                // Socket.isConnected stays true once a socket has connected.
                socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs until the queue is empty; each job ends with exactly one message to the handler, either
     * msg below or the what=-1 already sent by sendData.
     */
    private void processQueue() {

        while (true) {
            PrintParameters pp = pendingQueue.poll();

            if (pp == null) {
                break;
            }
            PrintUtils.debugLog("打印任务: " + pp.toString());

            Message msg = null;
            // A null payload is rejected before ptype is examined, connection-only jobs included.
            if (pp.data == null) {
                PrintUtils.errorLog("WIFI: data为空");
                DeviceInfo info = new DeviceInfo();
                info.setTaskid(pp.taskid);
                info.setMdl("data为空");
                msg = Message.obtain(this.handler, -1, info);
            } else {
                DeviceInfo info = new DeviceInfo();
                info.setTaskid(pp.taskid);
                // ptype 100 only opens the connection and sends nothing: what=0 on success, what=1
                // on failure.
                if (pp.ptype == 100) {
                    if(socket == null || socket.isClosed()){
                        socket = connect();
                    }
                    if (socket != null) {
                        info.setMdl("连接成功");
                        msg = Message.obtain(this.handler, 0, info);

                    } else {
                        info.setMdl("连接失败:" + host);
                        msg = Message.obtain(this.handler, 1, info);
                    }
                } else if (pp.ptype == 0) {
                    if (pp.data instanceof byte[]) {
                        // Raw bytes are sent unchanged apart from PrintUtils.wrapWithHeader
                        // framing.
                        byte[] data = PrintUtils.wrapWithHeader((byte[]) pp.data);
                        if (sendData(data, info)) {
                            info.setMdl("发送成功");
                            msg = Message.obtain(this.handler, 7, info);
                        } else {
                            // sendData already posted what=-1, so skip the shared send at the end
                            // of the loop.
                            continue;
                        }
                    } else {
                        info.setMdl("数据类型错误");
                        msg = Message.obtain(this.handler, -1, info);
                    }
                } else if (pp.ptype == 1) {
                    if (pp.data instanceof String) {
                        // String jobs go through buildPrintJsonRaw and a different framing helper
                        // than ptype 2 uses.
                        byte[] data = PrintUtils.wrapStringPacketAlt(PrintUtils.buildPrintJsonRaw(pp));
                        if (sendData(data, info)) {
                            info.setMdl("发送成功");
                            msg = Message.obtain(this.handler, 7, info);
                        } else {
                            continue;
                        }
                    } else {
                        info.setMdl("数据类型错误");
                        msg = Message.obtain(this.handler, -1, info);
                    }
                } else if (pp.ptype == 2) {
                    // ptype 2 builds its JSON from the parameters, so pp.data gets no type check
                    // here beyond the null test above.
                    String json = PrintUtils.buildPrintJson(pp);
                    PrintUtils.debugLog("send json= " + json);
                    byte[] data = PrintUtils.wrapStringPacketZero(json);
                    if (sendData(data, info)) {
                        info.setMdl("发送成功");
                        msg = Message.obtain(this.handler, 7, info);
                    } else {
                        continue;
                    }
                } else if (pp.ptype == 3) {
                    if (pp.data instanceof TableManage) {
                        // Each rendered page is prefixed with a layout command for paper_height
                        // and followed by a form feed; the pages are then concatenated and framed
                        // once, so a two-page table goes out as one payload.
                        List<byte[]> listB = TablePrinter.renderPages((TableManage)pp.data, pp.paper_width, pp.paper_height);
                        byte[] data = new byte[0];
                        for (byte[] part : listB) {
                            PrintUtils.debugLog("bytes: " + part.length);
                            byte[] layer = CommandBuilder.buildLayoutCommand(pp.paper_height);
                            layer = PrintUtils.concatBytes(layer, part);
                            layer = PrintUtils.mergeBytes(layer, CommandBuilder.formFeed());
                            data = PrintUtils.mergeBytes(data, layer);
                        }
                        data = PrintUtils.wrapWithHeader(data);
                        if (sendData(data, info)) {
                            info.setMdl("发送成功");
                            msg = Message.obtain(this.handler, 7, info);
                        } else {
                            continue;
                        }
                    } else {
                        info.setMdl("数据类型错误");
                        msg = Message.obtain(this.handler, -1, info);
                    }
                } else if (pp.ptype == 4) {
                    if (pp.data instanceof Bitmap) {
                        byte[] bytes;
                        Bitmap bitmap = (Bitmap) pp.data;

                        // printType picks the encoder; only the 24-dot path trims the bitmap with
                        // trimToPrintLines first, and any other value uses the thermal encoder.
                        if (pp.printType == PrintParameters.PT_DOT9) {
                            TJmCmdDot9 dot9 = new TJmCmdDot9();
                            bytes = dot9.convertImage(bitmap);
                        } else if (pp.printType == PrintParameters.PT_DOT24) {
                            TJmCmdDot24 dot24 = new TJmCmdDot24();
                            Bitmap newBitmap = CommandBuilder.trimToPrintLines(bitmap);
                            bytes = dot24.convertImage(newBitmap);
                        }else {
                            TJmCmdThermal cthermal = new TJmCmdThermal();
                            bytes = cthermal.convertImage(bitmap);
                        }
                        
                        // Layout command and form feed are added only when a paper height is
                        // given; with 0 or less, the image bytes are sent alone.
                        if(pp.paper_height > 0){
	                        byte[] layer = CommandBuilder.buildLayoutCommand(pp.paper_height);
	                        bytes = PrintUtils.concatBytes(layer, bytes);
	                        bytes = PrintUtils.mergeBytes(bytes, CommandBuilder.formFeed());
                        }
                        PrintUtils.writeDebugFile(bytes);
                        
                        byte[] data = PrintUtils.wrapWithHeader(bytes);
                        if (sendData(data, info)) {
                            info.setMdl("发送成功");
                            msg = Message.obtain(this.handler, 7, info);
                        } else {
                            continue;
                        }
                    } else {
                        info.setMdl("数据类型错误");
                        msg = Message.obtain(this.handler, -1, info);
                    }
                } else {
                    // Unknown ptype values are reported as unsupported rather than silently
                    // dropped.
                    info.setMdl("不支持的打印类型");
                    msg = Message.obtain(this.handler, -1, info);
                }
            }
            // Every branch that reaches here has set msg.
            msg.sendToTarget();
        }
    }

    /**
     * Clears pending jobs, closes the socket (which posts what=2) and interrupts the ten-second
     * sleep, so run sees stopped and exits.
     */
    public void shutdown() {
        PrintUtils.errorLog("stop Tcp Send");
        stopped = true;
        pendingQueue.clear();
        closeSocket();
        interrupt();
    }

    /**
     * The interrupt wakes run from its sleep; if the thread is busy instead, the flag stays set
     * and the next sleep ends at once, so the job does not wait ten seconds.
     */
    public synchronized void enqueue(PrintParameters pp) {
        if (stopped) {
            // don't add items to a stopped queue
            return;
        }
        pendingQueue.offer(pp);
        interrupt();
    }

    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    public Socket getSocket() {
        return socket;
    }

    /**
     * Polls about every ten seconds when idle, or sooner when enqueue or shutdown interrupts the
     * sleep.
     */
    public void run() {
        while (!stopped) {
            processQueue();

            try {
                Thread.sleep(10 * 1000);
            } catch (Exception e) {
            }
        }

        stopped = true;
    }
}
