/*
 * Sends print jobs to one network printer over TCP. enqueue adds a PrintParameters to a concurrent
 * queue and interrupts the thread's 10 s sleep. run then calls processQueue, which opens the
 * socket lazily, converts each task to printer bytes according to its ptype, writes them in paced
 * chunks and posts one status message per task (0 connected, 1 or -1 failure, 7 sent). Once the
 * queue is drained, processQueue calls shutdown, so the thread closes its connection and ends
 * after one batch.
 */
package com.zalvobex.printsdk.core.connection.wifi;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.dorvinix.imgconvert.cmd.TJmCmdDot24;
import com.dorvinix.imgconvert.cmd.TJmCmdDot9;
import com.dorvinix.imgconvert.cmd.TJmCmdThermal;
import com.zalvobex.printsdk.bean.DeviceInfo;
import com.zalvobex.printsdk.bean.PrintParameters;
import com.zalvobex.printsdk.bean.table.TableManage;
import com.zalvobex.printsdk.html.HtmlCommandBuilder;
import com.zalvobex.printsdk.util.PrintUtils;
import com.zalvobex.printsdk.util.TablePrinter;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class WifiPrintThread extends Thread {
    private static int port = 19100;
    private ConcurrentLinkedQueue<PrintParameters> queue = new ConcurrentLinkedQueue<>();
    private String host;
    private Handler handler;
    public boolean stopped;
    private Socket socket;

    public WifiPrintThread(String host, Handler handler) {
        this.host = host;
        this.handler = handler;
        this.queue.clear();
        this.stopped = false;
    }

    /**
     * Writes the pieces returned by PrintUtils.splitBytes(data, 2048), pausing 100 ms after each,
     * so n pieces take at least n×100 ms. On failure it puts the error text in deviceInfo, posts
     * message -1 itself and closes the socket, so callers post nothing for a false result.
     */
    private boolean writeData(byte[] data, DeviceInfo deviceInfo) {
        boolean result = false;
        try {
            if (socket.isConnected()) {
                // 发送数据
                OutputStream outputStream = socket.getOutputStream();
                List<byte[]> list = PrintUtils.splitBytes(data, 2048);
                for (byte[] bytes : list) {
                    outputStream.write(bytes);
                    PrintUtils.debugLog("send len= " + bytes.length);
                    try {
                        // 降低发送速度
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                    }
                }
                outputStream.flush();
                result = true;
            } else {
                PrintUtils.debugLog("socket disconnected, not write");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (!result) {
            PrintUtils.errorLog("数据发送异常");
            deviceInfo.setMdl("数据发送异常");
            Message.obtain(handler, -1, deviceInfo).sendToTarget();
            // Closing and nulling the socket makes the next task in processQueue try a fresh
            // connection.
            closeSocket();
        }
        return result;
    }

    private void processQueue() {
        // 取数据
        PrintParameters item;
        // poll returns null once the queue is empty, which ends the pass; tasks enqueued meanwhile
        // are handled in the same pass.
        while ((item = this.queue.poll()) != null) {
            Message msg;

            // A task with null data fails before any connection attempt, even a connect-only task
            // with ptype 100.
            if (item.data == null) {
                PrintUtils.errorLog("WIFI: data为空");
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setTaskid(item.taskid);
                deviceInfo.setMdl("data为空");
                msg = Message.obtain(this.handler, -1, deviceInfo);
            } else {
                DeviceInfo deviceInfo = new DeviceInfo();
                deviceInfo.setTaskid(item.taskid);
                // The socket is reused across tasks; connect returns null on failure, which the
                // branches below report.
                if (socket == null || socket.isClosed()) {
                    // 连接wifi
                    socket = connect();
                }

                // ptype 100 only reports whether a connection exists, with message 0 or with
                // message 1 naming the host; nothing is written.
                if (item.ptype == 100) {
                    if (socket != null) {
                        deviceInfo.setMdl("连接成功");
                        msg = Message.obtain(this.handler, 0, deviceInfo);
                    } else {
                        deviceInfo.setMdl("连接失败:" + host);
                        msg = Message.obtain(this.handler, 1, deviceInfo);
                    }
                } else if (socket != null) {
                    if (item.ptype == 0) {
                        // 则直接转bytes 发送
                        if (item.data instanceof byte[]) {
                            if (writeData((byte[]) item.data, deviceInfo)) {
                                deviceInfo.setMdl("发送成功");
                                msg = Message.obtain(this.handler, 7, deviceInfo);
                            } else {
                                // writeData already posted message -1, so continue skips the
                                // shared sendToTarget at the end of the loop.
                                continue;//发不成功直接下一任务
                            }
                        } else {
                            deviceInfo.setMdl("数据类型错误");
                            msg = Message.obtain(this.handler, -1, deviceInfo);
                        }

                    } else if (item.ptype == 1) {
                        // 解析html，转换为bytes 发送
                        if (item.data instanceof String) {
                            // For a positive paper_height and a printModel containing "535", the
                            // layout command goes in front and a form feed after. Unlike the table
                            // and bitmap paths, this result is not passed through wrapWithHeader.
                            byte[] bytes = HtmlCommandBuilder.convertHtml((String) item.data, item.printType, item.printModel);
                            if (bytes != null) {
                                if (item.paper_height > 0 && item.printModel.contains("535")) {
                                    // 进行走纸和切纸的配置
                                    byte[] layoutCommand = com.zalvobex.printsdk.core.command.CommandBuilder
                                            .buildLayoutCommand(item.paper_height);
                                    bytes = PrintUtils.concatBytes(layoutCommand, bytes);
                                    byte[] feedCommand = com.zalvobex.printsdk.core.command.CommandBuilder.formFeed();
                                    bytes = PrintUtils.concatBytes(bytes, feedCommand);
                                }
                            } else {
                                //兼容代码
                                PrintUtils.errorLog("html 转换失败");
                                // When conversion returns null, the whole task is sent instead as
                                // raw JSON, encoded as UTF-8.
                                String json = PrintUtils.buildPrintJsonRaw(item);
                                bytes = PrintUtils.toUtf8Bytes(json);
                            }
                            if (writeData(bytes, deviceInfo)) {
                                deviceInfo.setMdl("发送成功");
                                msg = Message.obtain(this.handler, 7, deviceInfo);
                            } else {
                                continue;//发不成功直接下一任务
                            }
                        } else {
                            deviceInfo.setMdl("数据类型错误");
                            msg = Message.obtain(this.handler, -1, deviceInfo);
                        }
                    } else if (item.ptype == 2) {
                        // 则转json 再转bytes 发送
                        String json = PrintUtils.buildPrintJson(item);
                        PrintUtils.debugLog("send json= " + json);
                        byte[] bytes = PrintUtils.toUtf8Bytes(json);
                        if (writeData(bytes, deviceInfo)) {
                            deviceInfo.setMdl("发送成功");
                            msg = Message.obtain(this.handler, 7, deviceInfo);
                        } else {
                            continue;//发不成功直接下一任务
                        }
                    } else if (item.ptype == 3) {
                        // 表格打印
                        if (item.data instanceof TableManage) {
                            // Each page gets its own layout command in front and form feed after,
                            // and pages are joined in order. The whole job is wrapped with one
                            // header; with no pages, the wrapped empty array is written.
                            List<byte[]> data = TablePrinter.buildPages((TableManage) item.data, item.paper_width, item.paper_height);
                            byte[] bytes = new byte[0];
                            for (byte[] pageData : data) {
                                PrintUtils.debugLog("bytes: " + pageData.length);
                                pageData = PrintUtils.concatBytes(com.zalvobex.printsdk.core.command.CommandBuilder
                                        .buildLayoutCommand(item.paper_height), pageData);
                                pageData = PrintUtils.mergeBytes(pageData, com.zalvobex.printsdk.core.command.CommandBuilder.formFeed());
                                bytes = PrintUtils.mergeBytes(bytes, pageData);
                            }
                            bytes = PrintUtils.wrapWithHeader(bytes);
                            if (writeData(bytes, deviceInfo)) {
                                deviceInfo.setMdl("发送成功");
                                msg = Message.obtain(this.handler, 7, deviceInfo);
                            } else {
                                continue;//发不成功直接下一任务
                            }
                        } else {
                            deviceInfo.setMdl("数据类型错误");
                            msg = Message.obtain(this.handler, -1, deviceInfo);
                        }
                    } else if (item.ptype == 4) {
                        if (item.data instanceof Bitmap) {
                            Bitmap bitmap = (Bitmap) item.data;
                            byte[] bytes;
                            // PT_DOT9 and PT_DOT24 select their converters; any other printType
                            // uses the thermal converter.
                            if (item.printType == PrintParameters.PT_DOT9) {
                                bytes = new TJmCmdDot9().convertImage(bitmap);
                            } else if (item.printType == PrintParameters.PT_DOT24) {
                                bytes = new TJmCmdDot24().convertImage(bitmap);
                            } else {
                                //热敏打印
                                bytes = new TJmCmdThermal().convertImage(bitmap);
                            }

                            // 进行走纸和切纸的配置
                            if (item.paper_height > 0) {
                                byte[] layoutCommand = com.zalvobex.printsdk.core.command.CommandBuilder.buildLayoutCommand(item.paper_height);
                                bytes = PrintUtils.concatBytes(layoutCommand, bytes);
                                byte[] feedCommand = com.zalvobex.printsdk.core.command.CommandBuilder.formFeed();
                                bytes = PrintUtils.mergeBytes(bytes, feedCommand);
                            }
                            bytes = PrintUtils.wrapWithHeader(bytes);
                            if (writeData(bytes, deviceInfo)) {
                                deviceInfo.setMdl("发送成功");
                                msg = Message.obtain(this.handler, 7, deviceInfo);
                            } else {
                                continue;//发不成功直接下一任务
                            }
                        }else {
                            deviceInfo.setMdl("数据类型错误");
                            msg = Message.obtain(this.handler, -1, deviceInfo);

                        }
                    } else {
                        deviceInfo.setMdl("不支持的打印类型");
                        msg = Message.obtain(this.handler, -1, deviceInfo);
                    }
                } else {
                    // Reached when connect returned null for a ptype other than 100; this case
                    // reports message -1 rather than 1.
                    deviceInfo.setMdl("连接失败:" + host);
                    msg = Message.obtain(this.handler, -1, deviceInfo);
                }
            }
            // Every branch that did not continue leaves exactly one message in msg, and it is
            // posted here.
            msg.sendToTarget();
        }
        // This also sets stopped, so later enqueue calls on this thread are ignored and
        // WifiPrinter must start a new thread.
        shutdown();//队列为空,不再阻塞等待新任务,直接关闭线程断开wifi连接,释放资源
    }

    private Socket connect() {
        try {
            Socket socket = new Socket();
            // SO_LINGER on with timeout 0 makes close reset the connection at once instead of
            // waiting to deliver unsent data.
            socket.setReuseAddress(true);
            // 设置关闭socket时,执行某操作
            socket.setSoLinger(true, 0);
            // 连接wifi
            PrintUtils.debugLog("start connect: " + host + "  port" + port);
            socket.connect(new InetSocketAddress(host, port), 5000);
            return socket;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    private void closeSocket() {
        if (socket != null) {
            PrintUtils.debugLog("close socket: " + host + "  port" + port);
            try {
                socket.close();
                socket = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Queued tasks are dropped without any message. When this runs on the thread itself, interrupt
     * only sets the flag, so the next sleep in run returns at once and the loop exits.
     */
    public void shutdown() {
        this.stopped = true;
        this.queue.clear();
        closeSocket();
        interrupt();
    }

    /**
     * synchronized serializes concurrent callers. interrupt wakes run from its 10 s sleep so the
     * new task is handled without waiting.
     */
    public synchronized void enqueue(PrintParameters param) {
        if (this.stopped) {
            return;
        }

        // 入队发送数据
        this.queue.offer(param);
        interrupt();
    }

    /**
     * True only while a socket object is held. closeSocket nulls it, so this turns false after a
     * failed write and after shutdown.
     */
    public boolean isConnected() {
        return socket != null && socket.isConnected();
    }

    @Override
    public void run() {
        while (!this.stopped) {
            // 处理的线程
            processQueue();

            try {
                Thread.sleep(10000);
            } catch (Exception e) {
                // ignore interrupted exception
            }
        }
    }


}
