package com.elnora.ydh.hybrid.utils;

import android.Manifest;

/**
 * 按用途分组的危险权限
 */
public final class PermissionGroup {

    public static final String[] ABS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public static final String[] ABS_VIDEO = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};

    public static final String[] ABS_LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    public static final String[] ABS_CALENDAR = {Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR};

    private PermissionGroup() {
    }
}
