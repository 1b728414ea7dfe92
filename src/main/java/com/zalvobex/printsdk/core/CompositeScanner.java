/*
 * Fans one scan request out to three scanners (BLE, classic Bluetooth and the PrintStateController
 * used for Wi-Fi), so PrintManager can search every transport at once through the single Scanner
 * interface.
 */
package com.zalvobex.printsdk.core;

import com.zalvobex.printsdk.core.ble.BleScanner;
import com.zalvobex.printsdk.core.classic.ClassicScanner;
import com.zalvobex.printsdk.core.connection.PrintStateController;

public class CompositeScanner implements Scanner {
    private BleScanner bleScanner;
    private PrintStateController wifiScanner;
    private ClassicScanner classicScanner;

    public CompositeScanner(BleScanner bleScanner, PrintStateController wifiScanner, ClassicScanner classicScanner) {
        this.bleScanner = bleScanner;
        this.wifiScanner = wifiScanner;
        this.classicScanner = classicScanner;
    }

    @Override
    public void stop() {
        bleScanner.stop();
        wifiScanner.stop();
        classicScanner.stop();
    }

    @Override
    public boolean search(int timeout) {
        // Starts the three in turn with the same timeout and ignores their results, so this always
        // returns true.
        bleScanner.search(timeout);
        wifiScanner.search(timeout);
        classicScanner.search(timeout);
        return true;
    }
}
