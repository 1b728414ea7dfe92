package com.zalvobex.printsdk.util;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

public class ReflectUtils {

    /**
     * 反射调用 setPairingConfirmation，确认配对
     */
    public static boolean invokeMethod(Class<? extends BluetoothDevice> clazz, Object device, boolean value) throws Exception {
        Method method = clazz.getMethod("setPairingConfirmation", boolean.class);
        return (Boolean) method.invoke(device, value);
    }
}
