/*
 * Decides whether a feature that needs a runtime permission may go ahead, and explains the
 * permission with a PermissionDialog when it is missing. Most checks first ask PermissionUtils and
 * call onSucceed at once if the permission is held. Otherwise a per-permission flag in
 * SharedPrefUtils picks the dialog. On the first miss the flag is set and a one-button notice is
 * shown whose button reports onSucceed. On later misses a two-button dialog offers cancel or the
 * app's system settings page, and both buttons report onFailed. The boolean variants return true
 * only when the result is known at once; dialog outcomes arrive only through the listener.
 */
package com.elnora.ydh.hybrid.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;

import com.elnora.ydh.common.R;
import com.elnora.ydh.hybrid.dialog.PermissionDialog;

/**
 * Holds only static helpers and no fields; the only state that lasts between calls is the flags
 * kept through SharedPrefUtils.
 */
public class PermissionCheckUtils {

    /**
     * 检查存储权限
     */
    public static boolean checkStoragePermissions(final Activity activity, final PermissionCheckListener permissionCheckListener) {
        // 检测是否具有存储权限
        if (PermissionUtils.hasPermission(activity, PermissionGroup.ABS_STORAGE)) {// 已经有存储权限了
            // On this path the listener is called without a null check, so callers must pass one
            // whenever the permission may already be held. The dialog callbacks below do check for
            // null.
            permissionCheckListener.onSucceed(0, null);
            return true;
        } else {
            // The flag records only that the first notice has been shown. It is set before the
            // dialog appears, so if the user closes the notice with back or an outside touch (it
            // is cancelable both ways), the next call goes straight to the two-button dialog.
            // Closing it that way calls neither onSucceed nor onFailed.
            if (!SharedPrefUtils.getInstance(activity).getStoragePermissionRationale()) { // 申请存储权限，单按钮
                SharedPrefUtils.getInstance(activity).setStoragePermissionRationale(true);
                PermissionDialog mDialog = new PermissionDialog(activity, s(activity, R.string.storage_permission_title),
                        s(activity, R.string.storage_permission_content), s(activity, R.string.i_know), view -> {
                    // Success here means only that the user acknowledged the notice; the
                    // permission itself is still not held.
                    if (permissionCheckListener != null) {
                        permissionCheckListener.onSucceed(0, null);
                    }
                }, true, true);
                mDialog.show();
            } else { //双按钮
                // This dialog does not change cancelability, so if the user dismisses it without
                // pressing a button, no callback fires.
                PermissionDialog mDialog = new PermissionDialog(activity, s(activity, R.string.storage_permission_title),
                        s(activity, R.string.storage_permission_content), activity.getString(R.string.permission_cancel), view -> {
                    if (permissionCheckListener != null) {
                        permissionCheckListener.onFailed(0, null);
                    }
                }, activity.getString(R.string.permission_setting), view -> {
                    try {

                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // Builds a package URI for this app, which the application-details
                        // settings screen uses to open this app's page. FLAG_ACTIVITY_NEW_TASK
                        // lets the screen start in its own task.
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // If no activity handles the settings intent, the error is only logged and
                        // the flow still reaches onFailed.
                        e.printStackTrace();
                    }
                    if (permissionCheckListener != null) {
                        // Failure is reported right after settings are launched, because nothing
                        // here watches what the user changes there. A later call checks the
                        // permission again.
                        permissionCheckListener.onFailed(0, null);
                    }
                });
                mDialog.show();
            }
        }
        // False means the outcome is still pending in the dialog, not that the permission was
        // refused.
        return false;
    }

    /**
     * 检查相机权限
     */
    public static boolean checkCameraPermissions(final Activity activity, final PermissionCheckListener permissionCheckListener) {
        // 检测是否具有相机权限
        if (PermissionUtils.hasPermission(activity, "android.permission.CAMERA")) {// 已经有相机权限了
            // Same flow as the storage check, but for the single camera permission string and with
            // its own flag, so each permission gets its own first-time notice.
            permissionCheckListener.onSucceed(0, null);
            return true;
        } else {
            if (!SharedPrefUtils.getInstance(activity).getCameraPermissionRationale()) { // 申请相机权限，单按钮
                // Setting the camera flag here affects only later camera checks, not the other
                // permission types.
                SharedPrefUtils.getInstance(activity).setCameraPermissionRationale(true);
                PermissionDialog mDialog = new PermissionDialog(activity, s(activity, R.string.camera_permission_title),
                        s(activity, R.string.camera_permission_content), s(activity, R.string.i_know), view -> {
                    if (permissionCheckListener != null) {
                        permissionCheckListener.onSucceed(0, null);
                    }
                }, true, true);
                mDialog.show();
            } else { // 申请相机权限，双按钮对话框
                PermissionDialog mDialog = new PermissionDialog(activity, s(activity, R.string.camera_permission_title),
                        s(activity, R.string.camera_permission_content), activity.getString(R.string.permission_cancel), view -> {
                    if (permissionCheckListener != null) {
                        permissionCheckListener.onFailed(0, null);
                    }
                }, activity.getString(R.string.permission_setting), view -> {
                    try {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(uri);
                        // Opens this app's details page so the user can grant the camera
                        // permission by hand; the listener still receives onFailed.
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (permissionCheckListener != null) {
                        permissionCheckListener.onFailed(0, null);
                    }
                });
                mDialog.show();
            }
        }
        // Returns false for both dialog branches; the listener carries the real result.
        return false;
    }

    /**
     * 检查麦克风权限
     */
    public static boolean checkAudioPermissions(final Activity activity, final PermissionCheckListener permissionCheckListener) {
        // 检测是否具有麦克风权限
        if (PermissionUtils.hasPermission(activity, "android.permission.RECORD_AUDIO")) {// 已经有麦克风权限了
            // The microphone uses a separate rationale flag, so having seen the storage or camera
            // notice does not skip this one.
            permissionCheckListener.onSucceed(0, null);
            return true;
        } else {
            if (!SharedPrefUtils.getInstance(activity).getAudioPermissionRationale()) { // 申请麦克风权限，单按钮
                SharedPrefUtils.getInstance(activity).setAudioPermissionRationale(true);
                PermissionDialog mDialog = new PermissionDialog(activity, s(activity, R.string.audio_permission_title),
                        s(activity, R.string.audio_permission_content), s(activity, R.string.i_know), view -> {
                    if (permissionCheckListener != null) {
                        permissionCheckListener.onSucceed(0, null);
                    }
                }, true, true);
                mDialog.show();
            } else { // 申请麦克风权限，双按钮对话框
                PermissionDialog mDialog = new PermissionDialog(activity, s(activity, R.string.audio_permission_title),
                        s(activity, R.string.audio_permission_content), activity.getString(R.string.permission_cancel), view -> {
                    if (permissionCheckListener != null) {
                        permissionCheckListener.onFailed(0, null);
                    }
                }, activity.getString(R.string.permission_setting), view -> {
                    try {

                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (permissionCheckListener != null) {
                        permissionCheckListener.onFailed(0, null);
                    }
                });
                // Shows the dialog without waiting; the method returns false before any button is
                // pressed.
                mDialog.show();
            }
        }
        return false;
    }

    /**
     * 检查视频权限
     *
     * @param activity                申请视频权限的页面
     * @param permissionCheckListener 权限申请结果回调
     */
    public static void checkVideoPermissions(final Activity activity, final PermissionCheckListener permissionCheckListener) {
        // 检测是否具有视频权限
        if (PermissionUtils.hasPermission(activity, PermissionGroup.ABS_VIDEO)) {// 已经有视频权限了
            // This method returns nothing, so callers learn every result only through the
            // listener, including this immediate onSucceed when the permission is already held.
            permissionCheckListener.onSucceed(0, null);
        } else {
            if (!SharedPrefUtils.getInstance(activity).getVideoPermissionRationale()) { // 申请视频权限，单按钮
                // The video flag is kept apart from the camera and audio flags, even though it is
                // checked against a permission group.
                SharedPrefUtils.getInstance(activity).setVideoPermissionRationale(true);
                PermissionDialog mDialog = new PermissionDialog(activity, s(activity, R.string.video_permission_title),
                        s(activity, R.string.video_permission_content), s(activity, R.string.i_know), view -> {
                    if (permissionCheckListener != null) {
                        permissionCheckListener.onSucceed(0, null);
                    }
                }, true, true);
                mDialog.show();
            } else { // 申请视频权限，双按钮对话框
                PermissionDialog mDialog = new PermissionDialog(activity, s(activity, R.string.video_permission_title),
                        s(activity, R.string.video_permission_content), activity.getString(R.string.permission_cancel), view -> {
                    if (permissionCheckListener != null) {
                        permissionCheckListener.onFailed(0, null);
                    }
                }, activity.getString(R.string.permission_setting), view -> {
                    try {

                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (permissionCheckListener != null) {
                        permissionCheckListener.onFailed(0, null);
                    }
                });
                mDialog.show();
            }
        }
    }

    /**
     * 检查定位权限
     */
    public static void checkLocationPermissions(final Activity activity, final PermissionCheckListener permissionCheckListener) {
        // The system location switch is checked before the app permission. If both GPS and network
        // providers are off, only the location-settings dialog is shown and the method returns, so
        // the location flag is neither read nor set on that call.
        if (!isLocServiceEnable(activity)) { // 打开系统位置接口
            PermissionDialog mDialog = new PermissionDialog(activity, s(activity, R.string.loc_sys_permission_title),
                    s(activity, R.string.loc_sys_permission_content), activity.getString(R.string.permission_cancel), view -> {
                if (permissionCheckListener != null) {
                    permissionCheckListener.onFailed(0, null);
                }
            }, activity.getString(R.string.permission_setting), view -> {
                try {
                    // Opens the system location source screen rather than the app's details page,
                    // so no package URI is attached.
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                if (permissionCheckListener != null) {
                    // Reported as failure even if the user turns location on there; the caller
                    // must call again to reach the permission check.
                    permissionCheckListener.onFailed(0, null);
                }
            });
            mDialog.show();
            return;
        }

        // 检测是否具有定位权限
        if (PermissionUtils.hasPermission(activity, PermissionGroup.ABS_LOCATION)) {// 已经有定位权限了
            // Reached only when at least one location provider is enabled.
            permissionCheckListener.onSucceed(0, null);
        } else {
            if (!SharedPrefUtils.getInstance(activity).getLocationPermissionRationale()) { // 申请定位权限，单按钮
                // From here on the flow matches the other checks, with a flag used only for
                // location.
                SharedPrefUtils.getInstance(activity).setLocationPermissionRationale(true);
                PermissionDialog mDialog = new PermissionDialog(activity, s(activity, R.string.location_permission_title),
                        s(activity, R.string.location_permission_content), s(activity, R.string.i_know), view -> {
                    if (permissionCheckListener != null) {
                        permissionCheckListener.onSucceed(0, null);
                    }
                }, true, true);
                mDialog.show();
            } else { // 申请定位权限，双按钮对话框
                PermissionDialog mDialog = new PermissionDialog(activity, s(activity, R.string.location_permission_title),
                        s(activity, R.string.location_permission_content), activity.getString(R.string.permission_cancel), view -> {
                    if (permissionCheckListener != null) {
                        permissionCheckListener.onFailed(0, null);
                    }
                }, activity.getString(R.string.permission_setting), view -> {
                    try {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (permissionCheckListener != null) {
                        permissionCheckListener.onFailed(0, null);
                    }
                });
                mDialog.show();
            }
        }
    }

    /**
     * (网络定位和gps定位)检查系统定位功能是否打开
     */
    public static boolean isLocServiceEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider is enough. For example, GPS off and network on gives true; both off
        // gives false. No other provider is consulted.
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);// GPS定位开关状态
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);// 网络定位开关状态
        return (gps || network);
    }

    /**
     * 日历权限
     */
    public static void checkCalendarPermissions(final Activity activity, final PermissionCheckListener permissionCheckListener) {
        // 检测是否具有日历权限
        if (PermissionUtils.hasPermission(activity, PermissionGroup.ABS_CALENDAR)) {// 已经有日历权限了
            // Same flow as the other permission checks, keyed on the calendar permission group and
            // its own flag.
            permissionCheckListener.onSucceed(0, null);
        } else {
            if (!SharedPrefUtils.getInstance(activity).getCalendarPermissionRationale()) { // 申请日历权限，单按钮
                SharedPrefUtils.getInstance(activity).setCalendarPermissionRationale(true);
                PermissionDialog mDialog = new PermissionDialog(activity, s(activity, R.string.calendar_permission_title),
                        s(activity, R.string.calendar_permission_content), s(activity, R.string.i_know), view -> {
                    if (permissionCheckListener != null) {
                        permissionCheckListener.onSucceed(0, null);
                    }
                }, true, true);
                mDialog.show();
            } else {
                // Second and later misses land here; the notice is never shown again once its flag
                // is set.
                PermissionDialog mDialog = new PermissionDialog(activity, s(activity, R.string.calendar_permission_title),
                        s(activity, R.string.calendar_permission_content), activity.getString(R.string.permission_cancel), view -> {
                    if (permissionCheckListener != null) {
                        permissionCheckListener.onFailed(0, null);
                    }
                }, activity.getString(R.string.permission_setting), view -> {
                    try {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);

                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (permissionCheckListener != null) {
                        permissionCheckListener.onFailed(0, null);
                    }
                });
                mDialog.show();
            }
        }
    }

    /**
     * 添加联系人权限
     */
    public static void checkContactPermissions(final Activity activity, final PermissionCheckListener permissionCheckListener) {
        // 检测是否具有添加联系人权限
        if (PermissionUtils.hasPermission(activity, "android.permission.WRITE_CONTACTS")) {// 已经有添加联系人权限了
            // Only the write-contacts permission string is tested here.
            permissionCheckListener.onSucceed(0, null);
        } else {
            if (!SharedPrefUtils.getInstance(activity).getContactPermissionRationale()) { // 申请添加联系人权限，单按钮
                SharedPrefUtils.getInstance(activity).setContactPermissionRationale(true);
                PermissionDialog mDialog = new PermissionDialog(activity, s(activity, R.string.contact_permission_title),
                        s(activity, R.string.contact_permission_content), s(activity, R.string.i_know), view -> {
                    if (permissionCheckListener != null) {
                        permissionCheckListener.onSucceed(0, null);
                    }
                }, true, true);
                mDialog.show();
            } else { // 双按钮
                PermissionDialog mDialog = new PermissionDialog(activity, s(activity, R.string.contact_permission_title),
                        s(activity, R.string.contact_permission_content), activity.getString(R.string.permission_cancel), view -> {
                    if (permissionCheckListener != null) {
                        permissionCheckListener.onFailed(0, null);
                    }
                }, activity.getString(R.string.permission_setting), view -> {
                    try {

                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setData(uri);
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    if (permissionCheckListener != null) {
                        permissionCheckListener.onFailed(0, null);
                    }
                });
                // As in the other checks, both buttons of this dialog end in onFailed.
                mDialog.show();
            }
        }
    }

    /**
     * 打电话权限
     */
    public static boolean checkCallPhonePermissions(final Activity activity, final PermissionCheckListener permissionCheckListener) {
        // 首次提示打电话权限，双按钮
        if (!SharedPrefUtils.getInstance(activity).getCallPhonePermissionRationale()) {
            // Unlike the other checks, no runtime permission is tested; the flag alone decides.
            // While it is unset, every call shows a two-button consent dialog. Cancel, back or an
            // outside touch leaves the flag unset, so the dialog appears again on the next call.
            PermissionDialog mDialog = new PermissionDialog(activity, s(activity, R.string.call_phone_permission_title),
                    s(activity, R.string.call_phone_permission_content), activity.getString(R.string.permission_cancel), view -> {
                if (permissionCheckListener != null) {
                    permissionCheckListener.onFailed(0, null);
                }
            }, activity.getString(R.string.permission_ok), view -> {
                // The flag is set only inside the OK handler, not before the dialog is shown, so
                // consent is remembered only after the user accepts.
                SharedPrefUtils.getInstance(activity).setCallPhonePermissionRationale(true);
                if (permissionCheckListener != null) {
                    permissionCheckListener.onSucceed(0, null);
                }
            });
            mDialog.show();
        } else {
            // Once consent is stored, later calls succeed at once and return true without showing
            // any dialog.
            if (permissionCheckListener != null) {
                permissionCheckListener.onSucceed(0, null);
            }
            return true;
        }
        // False here means only that the consent dialog is showing.
        return false;
    }

    /**
     * Resolves a string resource through the given context's resources; an unknown id makes
     * getString throw.
     */
    public static String s(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
