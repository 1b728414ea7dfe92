/*
 * Common contract for the Wi-Fi, BLE and classic Bluetooth printers that PrintManager swaps
 * between: callback setup, printing to an address, pause and cancel, connection queries and
 * release.
 */
package com.zalvobex.printsdk.core;

import com.zalvobex.printsdk.bean.DeviceInfo;
import com.zalvobex.printsdk.bean.PrintCallback;
import com.zalvobex.printsdk.bean.PrintParameters;

public interface PrintTransport {
    void setCallback(PrintCallback printCallback);

    void setPaused(boolean paused);

    boolean isSupported();

    boolean print(PrintParameters printParameters, String address);

    boolean connect(String deviceId);

    boolean isConnected();

    boolean isPrintReady();

    void cancelPrint();

    DeviceInfo getDeviceInfo();

    boolean isOpen();

    boolean disconnect();

    void release();
}
