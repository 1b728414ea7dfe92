/*
 * Runs one background thread that drains a queue of PrintTask objects over a single BluetoothGatt
 * connection. enqueue offers a task and wakes the thread. run loops over processQueue, which
 * executes each task, posts a message with what 7 and a PrintResult for data tasks, and then
 * blocks in waitForTask until it is woken again. executeTask turns data tasks into command bytes
 * according to ptype and pushes them through sendBytes in packetSize pieces with retried writes;
 * notification tasks go through enableNotification. shutdown clears the queue, sets stopped and
 * wakes the thread, so run ends after its current pass.
 */
package com.zalvobex.printsdk.core.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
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

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class PrintTaskThread extends Thread {

    /**
     * Cleared once the queue drains; enqueue calls wakeUp whenever this is false.
     */
    private boolean working = false;
    /**
     * Volatile because shutdown sets it from another thread while run and processQueue read it.
     */
    private volatile boolean stopped = false;

    /**
     * Monitor shared by the wait in waitForTask and the notifyAll in wakeUp; the queue itself is
     * not guarded by it.
     */
    private final Object lock;

    private ConcurrentLinkedQueue<PrintTask> taskQueue = new ConcurrentLinkedQueue<>();

    private BluetoothGatt gatt;
    private Handler handler;

    /**
     * Maximum size handed to splitBytes for each write; setPacketSize keeps it at 20 or more.
     */
    private int packetSize = 20;

    /**
     * start() is called last so the new thread sees gatt, handler and lock already assigned; with
     * an empty queue it goes straight into waiting.
     */
    public PrintTaskThread(BluetoothGatt gatt, Handler handler) {
        this.gatt = gatt;
        this.handler = handler;
        lock = new Object();
        start();
    }
    /**
     * 获取指定地址设备的服务
     *
     * @param address 设备地址
     */
    private List<BluetoothGattService> findServices(BluetoothGatt gatt, String address) {
        // Returns null when there is no gatt or when the gatt's device address differs from the
        // task's address, so a task aimed at another printer fails in sendBytes.
        if(gatt == null || !gatt.getDevice().getAddress().equals(address)){
            return null;
        }
        List<BluetoothGattService> gattServices = gatt.getServices();
        return gattServices;
    }
    /**
     * Tries setCharacteristicNotification up to six times. After each failure count rises and the
     * thread sleeps 200 × count ms (200, 400, 600, 800, 1000), about 3 s in all before the last
     * try. An interrupt during a sleep is logged and the loop goes on.
     */
    private boolean setNotification(BluetoothGatt gatt,
                                    BluetoothGattCharacteristic characteristic, boolean notif) {
        int count = 0;
        boolean success = false;
        while (true) {
            success = gatt.setCharacteristicNotification(characteristic, notif);

            if (success || count == 5)
                break;
            count++;
            int time = 200 * count;
            try {
                Thread.sleep(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            PrintUtils.debugLog("setNotification: " + count);

        }
        if (!success)
            return false;
        return true;
    }

    /**
     * Synchronized on this thread object, so only one caller at a time runs this retry loop. It
     * makes up to four attempts, retrying after 200, 400 and 600 ms, so a write that keeps failing
     * costs about 1.2 s before false is returned.
     */
    private synchronized boolean writeCharacteristic(BluetoothGattCharacteristic characteristic){
        if (gatt == null)
            return false;
        int tryCount = 0;
        boolean success = false;
        while (true) {
            success = gatt.writeCharacteristic(characteristic);

            if (success || tryCount == 3)
                break;
            tryCount++;
            int time = 200 * tryCount;
            try {
                Thread.sleep(time);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            PrintUtils.debugLog("\u91cd\u65b0\u53d1\u9001: " + tryCount);


        }
        if (!success)
            return false;
        return true;
    }

    /**
     * Returns true when every send for the task succeeded. type 0 picks the payload format from
     * parameters.ptype and type 1 sets notifications; any other type does nothing and returns
     * true. For type 0, parameters must be non-null.
     */
    private boolean executeTask(PrintTask printTask){
        boolean success = true;
        if(printTask.type == 0){
            PrintParameters para = printTask.parameters;
            if (para.data == null) {
                PrintUtils.errorLog("BLE: data\u4e3a\u7a7a");
                return false;
            }
            // 发送字节数据
            if (para.ptype == 0) {
                if (para.data instanceof byte[]) {
                    byte[] data = (byte[]) para.data;
                    data = CommandBuilder.buildPacket(CommandBuilder.cmdPrintA,
                            data);
                    success = sendBytes(printTask.serviceUuid, printTask.characteristicUuid,
                            printTask.address, data);

                } else {
                    PrintUtils.errorLog("BLE: data\u6570\u636e\u7c7b\u578b\u9519\u8bef");
                    success = false;
                }
            }
            // 发送字符串数据
            else if (para.ptype == 1) {
                if (para.data instanceof String) {
                    byte[] data = CommandBuilder.buildStringCommand(CommandBuilder.cmdPrintC,
                            (String) para.data);
                    success =  sendBytes(printTask.serviceUuid, printTask.characteristicUuid,
                            printTask.address, data);
                } else {
                    PrintUtils.errorLog("BLE: data\u6570\u636e\u7c7b\u578b\u9519\u8bef");
                    success = false;

                }
            }
            // 发送字符串数据
            else if (para.ptype == 2) {
                if (para.data instanceof String) {
                    byte[] data = CommandBuilder.buildStringCommand(CommandBuilder.cmdPrintD,
                            (String) para.data);
                    success = sendBytes(printTask.serviceUuid, printTask.characteristicUuid,
                            printTask.address, data);

                } else {
                    PrintUtils.errorLog("BLE: data\u6570\u636e\u7c7b\u578b\u9519\u8bef");
                    success = false;

                }
            }
            // 打印表格
            else if (para.ptype == 3) {
                if (para.data instanceof TableManage) {
                    TableManage tableManage = (TableManage) para.data;

                    List<byte[]> tableList = TablePrinter.buildPages(tableManage,
                            para.paper_width, para.paper_height);
                    for (byte[] table : tableList) {
                        byte[] layout = CommandBuilder.buildLayoutCommand(para.paper_height);
                        byte[] data = PrintUtils.concatBytes(layout, table);

                        data = PrintUtils.mergeBytes(data, CommandBuilder.formFeed());// 换页
                        data = CommandBuilder.buildPacket(CommandBuilder.cmdPrintA,
                                data);

                        success = sendBytes(printTask.serviceUuid, printTask.characteristicUuid,
                                printTask.address, data);

                        if(!success){
                            PrintUtils.errorLog("BLE: \u53d1\u9001\u5931\u8d25");
                            break;
                        }
                    }

                } else {
                    PrintUtils.errorLog("BLE: data\u6570\u636e\u7c7b\u578b\u9519\u8bef");
                    success = false;

                }
            }
            // 打印图片
            else if (para.ptype == 4) {
                if (para.data instanceof Bitmap) {

                    byte[] data;
                    Bitmap printbmp = (Bitmap) para.data;

                    // printType chooses the image converter; any value other than PT_DOT9 or
                    // PT_DOT24 falls back to the thermal converter.
                    if (para.printType == PrintParameters.PT_DOT9) {
                        data = new TJmCmdDot9().convertImage(printbmp);

                    } else if (para.printType == PrintParameters.PT_DOT24) {
                        data = new TJmCmdDot24().convertImage(printbmp);

                    } else
                        data = new TJmCmdThermal().convertImage(printbmp);

                    // The layout prefix and form feed are added only for a positive paper_height;
                    // with 0 or less, the converted image is sent without them.
                    if (para.paper_height > 0) {
                        byte[] layout = CommandBuilder.buildLayoutCommand(para.paper_height);
                        data = PrintUtils.concatBytes(layout, data);

                        data = PrintUtils.mergeBytes(data, CommandBuilder.formFeed());
                    }
                    data = CommandBuilder.buildPacket(CommandBuilder.cmdPrintA, data);

                    success =  sendBytes(printTask.serviceUuid, printTask.characteristicUuid,
                            printTask.address, data);
                } else {
                    PrintUtils.errorLog("BLE: data\u6570\u636e\u7c7b\u578b\u9519\u8bef");
                    success = false;

                }
            }
            else {
                success = false;
                PrintUtils.errorLog("BLE: \u4e0d\u652f\u6301\u7684\u6253\u5370\u7c7b\u578b");

            }

        }else if (printTask.type == 1) {
            // 设置通知
            success = enableNotification(printTask.serviceUuid, printTask.characteristicUuid, printTask.notify);
        }
        return success;
    }
    /**
     * The emptiness check and the wait both run while holding lock, and wakeUp notifies under the
     * same lock. A task offered before the check is therefore seen, and a wakeUp after it reaches
     * the wait. Any return, whether by interrupt or a spurious wakeup, just makes run drain the
     * queue again.
     */
    private void waitForTask(){
        synchronized (lock) {
            try {
                if (taskQueue.isEmpty() && !stopped)
                    lock.wait();
            } catch (InterruptedException e) {
            }
        }
    }
    private void processQueue(){
        PrintTask printTask;
        // Polls until the queue is empty, so tasks enqueued during a pass are handled in that same
        // pass.
        while ((printTask = taskQueue.poll()) != null) {
            boolean success = executeTask(printTask);
            PrintParameters para = printTask.parameters;
            PrintResult result = new PrintResult();
            // taskId is copied only when the task has parameters; tasks built with the
            // notification constructor have none.
            if (para != null) {
                result.taskId = para.taskid;
            }
            // Only data tasks report back: state 0 on success and -1 on failure, sent to handler
            // as what 7. Notification results are only logged inside enableNotification.
            if(printTask.type == 0) {
                String msg;
                if (success) {
                    result.state = 0;
                    msg = "\u6253\u5370\u6210\u529f";
                } else {
                    result.state = -1;
                    msg = "\u6253\u5370\u5931\u8d25";
                }
                result.msg = msg;
                Message.obtain(handler, 7,
                        result).sendToTarget();
            }
            // A 200 ms pause follows every task, data or notification, before the next poll.
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        working = false;
        // After shutdown the wait is skipped, so run sees stopped and exits.
        if(!stopped)
            waitForTask();// 等待唤醒信号
    }
    public void wakeUp(){
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    public void setPacketSize(int packetSize) {
        // Values below 20 become 20: 10 gives 20, while 182 stays 182.
        this.packetSize = packetSize >= 20 ? packetSize : 20;
    }

    public boolean enqueue(PrintTask task){
        // offer on this unbounded ConcurrentLinkedQueue throws for null and otherwise accepts the
        // task, so the result is true. The thread is then woken so a waiting worker picks the task
        // up.
        boolean success = taskQueue.offer(task);
        if(!working){
            wakeUp();
        }
        return success;
    }

    /** 分包发送 **/
    public boolean sendBytes(String serviceUuid, String characteristicUuid, String address, byte[] bytes) {
        // Finds the service and then the characteristic by comparing their UUID strings with the
        // given ones, and writes each piece from splitBytes without response. Each successful
        // piece is followed by a 1 s sleep, and the first failed piece returns false at once. Also
        // returns false if the address does not match, the service or characteristic is absent, or
        // the piece list is empty.
        List<BluetoothGattService> services = findServices(gatt, address);
        if (services == null) {
            return false;
        }
        Iterator<BluetoothGattService> serviceIterator = services.iterator();
        while (serviceIterator.hasNext()) {
            BluetoothGattService service = serviceIterator.next();
            if (service.getUuid().toString().equals(serviceUuid)) {
                List<BluetoothGattCharacteristic> characteristics = service
                        .getCharacteristics();
                Iterator<BluetoothGattCharacteristic> it = characteristics
                        .iterator();
                while (it.hasNext()) {
                    BluetoothGattCharacteristic characteristic = it
                            .next();
                    if (characteristic.getUuid().toString().equals(characteristicUuid)) {
                        List<byte[]> subArray = PrintUtils.splitBytes(bytes, packetSize);
                        boolean success = false;
                        for (byte[] data : subArray) {
                            // Value and write type are set on the characteristic object before
                            // each write, since writeCharacteristic sends whatever value it
                            // currently holds.
                            characteristic.setValue(data);
                            characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                            success = writeCharacteristic(characteristic);
                            PrintUtils.debugLog("send " + data.length + "  " + success);

                            if (!success) {
                                return false;
                            }
                            else{
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        return success;
                    }
                }

            }
        }
        return false;
    }
    public boolean enableNotification(String serviceUuid, String characteristicUuid, boolean enable){
        // Unlike sendBytes, there is no address check: the first matching characteristic on the
        // current gatt is used. Returns false if gatt is null or nothing matches.
        if ((gatt != null)) {
            List<BluetoothGattService> gattServices = gatt.getServices();
            Iterator<BluetoothGattService> it = gattServices.iterator();
            while (it.hasNext()) {
                BluetoothGattService service = it.next();
                if (service.getUuid().toString().equals(serviceUuid)) {
                    List<BluetoothGattCharacteristic> characteristics = service
                            .getCharacteristics();
                    Iterator<BluetoothGattCharacteristic> it1 = characteristics
                            .iterator();
                    while (it1.hasNext()) {
                        BluetoothGattCharacteristic characteristic = it1
                                .next();
                        if (characteristic.getUuid().toString().equals(characteristicUuid)) {
                            boolean sucess = setNotification(gatt, characteristic,
                                    enable);

                            PrintUtils.debugLog("setNotification:" + sucess);

                            return sucess;
                        }
                    }
                }
            }

        }
        return false;
    }

    public boolean isStopped() {
        return stopped;
    }

    public void shutdown() {
        // The queue is cleared before stopped is set, and wakeUp comes last so a waiting worker
        // rechecks stopped. A task already running still finishes and still posts its result.
        taskQueue.clear();
        this.stopped = true;
        wakeUp();
    }

    /**
     * Each pass drains the queue and normally ends blocked in waitForTask; the loop exits at the
     * next check after stopped becomes true.
     */
    @Override
    public void run() {
        while (!stopped) {
            processQueue();
        }
    }
}
