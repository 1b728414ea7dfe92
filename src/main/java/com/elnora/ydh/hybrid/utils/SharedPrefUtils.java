package com.elnora.ydh.hybrid.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录各权限的说明弹框是否已经展示过
 */
public class SharedPrefUtils {
    private static final String NAME = "ydh_permission";
    private final SharedPreferences sp;

    private SharedPrefUtils(Context context) {
        sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static SharedPrefUtils getInstance(Context context) {
        return new SharedPrefUtils(context);
    }

    private boolean get(String key) {
        return sp.getBoolean(key, false);
    }

    private void set(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public boolean getStoragePermissionRationale() {
        return get("storage");
    }

    public void setStoragePermissionRationale(boolean value) {
        set("storage", value);
    }

    public boolean getCameraPermissionRationale() {
        return get("camera");
    }

    public void setCameraPermissionRationale(boolean value) {
        set("camera", value);
    }

    public boolean getAudioPermissionRationale() {
        return get("audio");
    }

    public void setAudioPermissionRationale(boolean value) {
        set("audio", value);
    }

    public boolean getVideoPermissionRationale() {
        return get("video");
    }

    public void setVideoPermissionRationale(boolean value) {
        set("video", value);
    }

    public boolean getLocationPermissionRationale() {
        return get("location");
    }

    public void setLocationPermissionRationale(boolean value) {
        set("location", value);
    }

    public boolean getCalendarPermissionRationale() {
        return get("calendar");
    }

    public void setCalendarPermissionRationale(boolean value) {
        set("calendar", value);
    }

    public boolean getContactPermissionRationale() {
        return get("contact");
    }

    public void setContactPermissionRationale(boolean value) {
        set("contact", value);
    }

    public boolean getCallPhonePermissionRationale() {
        return get("call_phone");
    }

    public void setCallPhonePermissionRationale(boolean value) {
        set("call_phone", value);
    }
}
