/*
 * One unit of work for the BLE print queue: a payload to send to a GATT characteristic, or a
 * request to turn notifications on or off for that characteristic.
 */
package com.zalvobex.printsdk.core.ble;

import com.zalvobex.printsdk.bean.PrintParameters;

/**
 * 任务
 */
public class PrintTask {

    /**
     * type=0=发数据，type=1=通知
     */
    public int type = 0;
    public PrintParameters parameters;

    public String serviceUuid;
    public String characteristicUuid;
    public String address;
    public boolean notify;

    /**
     * 通知
     */
    public PrintTask(int type, String serviceUuid, String characteristicUuid, String address, boolean notify) {
        // The caller's type picks the branch in the worker; parameters stay null here, which the
        // worker allows for when it builds a result.
        this.type = type;
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.address = address;
        this.notify = notify;
    }

    /**
     * 打印
     */
    public PrintTask(String serviceUuid, String characteristicUuid, String address, PrintParameters parameters) {
        // type keeps its default of 0, so this task is sent as data, and notify stays false.
        this.serviceUuid = serviceUuid;
        this.characteristicUuid = characteristicUuid;
        this.address = address;
        this.parameters = parameters;
    }

}
