package com.zalvobex.printsdk.bean;

import java.util.List;

public interface SearchCallback {
    /**
     * findDevices reports one device; stopDevices receives the collected list.
     */
    void startDevices();

    /**
     * call back when found a device
     * @param deviceInfo device info
     */
    void findDevices(DeviceInfo deviceInfo);

    /**
     * call back when search stop
     */
    void stopDevices(List<DeviceInfo> list);

}
