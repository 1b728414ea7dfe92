/*
 * Runs on the looper it is given and turns SEARCH_DEVICE messages into search results for
 * PrintManager. A device is kept only while a search callback is set and no entry already has the
 * same address and transport type; it is then appended and reported while the list is locked.
 */
package com.zalvobex.printsdk.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalvobex.printsdk.bean.DeviceInfo;

class SearchHandler extends Handler {
    final PrintManager manager;

    public SearchHandler(PrintManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    public void handleMessage(Message message) {
        if(message.what == States.SEARCH_DEVICE) {
            DeviceInfo device = (DeviceInfo) message.obj;

            if ((manager.searchCallback != null) &&
                    (!manager.isDeviceFound(device))) {
                synchronized (manager.devices) {
                    manager.devices.add(device);
                    manager.searchCallback.findDevices(device);
                }
            }
        }
    }
}
