package com.zalvobex.printsdk.bean;

/**
 * DeviceInfo uses TRANS_WIFI when no transport is set.
 */
public enum  TransType {
    /**
     * wifi trans
     */
    TRANS_WIFI,
    /**
     * ble trans
     */
    TRANS_BLE,
    /**
     * Classic Bluetooth transmission
     */
    TRANS_CLASSIC,
    TRANS_ALL
}
