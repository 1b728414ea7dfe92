package com.zalvobex.printsdk.core.classic;

import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.dorvinix.imgconvert.cmd.TJmCmdDot24;
import com.dorvinix.imgconvert.cmd.TJmCmdDot9;
import com.dorvinix.imgconvert.cmd.TJmCmdThermal;
import com.zalvobex.printsdk.bean.PrintParameters;
import com.zalvobex.printsdk.bean.PrintResult;
import com.zalvobex.printsdk.bean.table.TableManage;
import com.zalvobex.printsdk.core.command.CommandBuilder;
import com.zalvobex.printsdk.util.PrintUtils;
import com.zalvobex.printsdk.util.TablePrinter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 经典蓝牙发送队列：按 01 cmd len 分包写入 socket，每个任务发 7 (PrintResult)；wakeUp 结束
 */
class WriteTask extends Thread {
    public boolean finished;
    private BluetoothSocket socket;
    private Handler handler;
    private final ConcurrentLinkedQueue<PrintParameters> queue = new ConcurrentLinkedQueue<>();

    WriteTask(BluetoothSocket socket, Handler handler) {
        this.socket = socket;
        this.handler = handler;
    }

    void enqueue(PrintParameters parameters) {
        queue.offer(parameters);
        synchronized (queue) {
            queue.notifyAll();
        }
    }

    /** 断开连接时唤醒并结束 */
    void wakeUp() {
        finished = true;
        synchronized (queue) {
            queue.notifyAll();
        }
    }

    @Override
    public void run() {
        while (!finished) {
            PrintParameters parameters;
            while (!finished && (parameters = queue.poll()) != null) {
                PrintResult result = new PrintResult();
                result.taskId = parameters.taskid;
                result.state = write(parameters) ? 0 : -1;
                result.msg = result.state == 0 ? "\u6253\u5370\u6210\u529f" : "\u6253\u5370\u5931\u8d25";
                Message.obtain(handler, 7, result).sendToTarget();
            }
            synchronized (queue) {
                if (!finished && queue.isEmpty()) {
                    try {
                        queue.wait();
                    } catch (InterruptedException e) {
                        finished = true;
                    }
                }
            }
        }
    }

    private boolean write(PrintParameters para) {
        List<byte[]> packets = packets(para);
        if (packets == null) {
            PrintUtils.errorLog("\u84dd\u7259: \u6570\u636e\u7c7b\u578b\u9519\u8bef");
            return false;
        }
        try {
            OutputStream out = socket.getOutputStream();
            for (byte[] packet : packets) {
                out.write(packet);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            PrintUtils.errorLog("\u84dd\u7259: \u53d1\u9001\u5931\u8d25 " + e.getMessage());
            return false;
        }
    }

    private static List<byte[]> packets(PrintParameters para) {
        List<byte[]> packets = new ArrayList<>();
        if (para.ptype == 0 && para.data instanceof byte[]) {
            packets.add(CommandBuilder.buildPacket(CommandBuilder.cmdPrintA, (byte[]) para.data));
        } else if (para.ptype == 1 && para.data instanceof String) {
            packets.add(CommandBuilder.buildStringCommand(CommandBuilder.cmdPrintC, (String) para.data));
        } else if (para.ptype == 2 && para.data instanceof String) {
            packets.add(CommandBuilder.buildStringCommand(CommandBuilder.cmdPrintD, (String) para.data));
        } else if (para.ptype == 3 && para.data instanceof TableManage) {
            for (byte[] page : TablePrinter.buildPages((TableManage) para.data, para.paper_width, para.paper_height)) {
                packets.add(CommandBuilder.buildPacket(CommandBuilder.cmdPrintA, withLayout(page, para.paper_height)));
            }
        } else if (para.ptype == 4 && para.data instanceof Bitmap) {
            Bitmap bitmap = (Bitmap) para.data;
            byte[] data;
            if (para.printType == PrintParameters.PT_DOT9) {
                data = new TJmCmdDot9().convertImage(bitmap);
            } else if (para.printType == PrintParameters.PT_DOT24) {
                data = new TJmCmdDot24().convertImage(bitmap);
            } else {
                data = new TJmCmdThermal().convertImage(bitmap);
            }
            if (para.paper_height > 0) {
                data = withLayout(data, para.paper_height);
            }
            packets.add(CommandBuilder.buildPacket(CommandBuilder.cmdPrintA, data));
        } else {
            return null;
        }
        return packets;
    }

    private static byte[] withLayout(byte[] data, double paperHeight) {
        byte[] out = PrintUtils.concatBytes(CommandBuilder.buildLayoutCommand(paperHeight), data);
        return PrintUtils.mergeBytes(out, CommandBuilder.formFeed());
    }
}
