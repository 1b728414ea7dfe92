package com.soldevel.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.soldevel.common.dialog.BaseDialog;
import com.soldevel.common.dialog.PermissionDialog;
import com.soldevel.common.permission.BaseContext;
import com.soldevel.common.permission.PermissionManager;
import com.soldevel.common.util.ToastUtil;
import com.soldevel.logger.log.CommonLogger;

public abstract class PermissionFragment extends Fragment implements BaseContext {
    private static final String TAG = "PermissionFragment";
    private PermissionDialog permissionDialog;
    private int permissionDialogRequestCode;

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        requestPermissionAutomatically(requestCode);
    }

    private void requestPermissionAutomatically(int requestCode) {
        if (requestCode == 106) {
            PermissionManager.requestPermission(PermissionFragment.this, 106, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        } else if (requestCode == 105) {
            PermissionManager.requestPermission(PermissionFragment.this, 105, new String[]{Manifest.permission.READ_PHONE_STATE});
        } else if (requestCode == 103) {
            PermissionManager.requestPermission(PermissionFragment.this, 103, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION});
        } else if (requestCode == 101) {
            PermissionManager.requestPermission(PermissionFragment.this, 101, new String[]{Manifest.permission.CAMERA});
        }
    }

    /**
     * 处理运行时请求权限结果
     *
     * @param requestCode  请求码
     * @param permissions  请求的权限
     * @param grantResults 请求权限的结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.handleRequestPermissionResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        CommonLogger.d(TAG, "onPermissionGranted: requestCode:" + requestCode);
    }

    /**
     * 权限被永久拒绝回调
     *
     * @param requestCode 请求码
     */
    @Override
    public void onPermissionPermanentlyDenied(final int requestCode) {
        CommonLogger.d(TAG, "onPermissionPermanentlyDenied: requestCode:" + requestCode);
        permissionDialogRequestCode = requestCode;
        if (null == permissionDialog) {
            permissionDialog = new PermissionDialog.Builder(getContext())
                    .setTitle(getString(R.string.common_text_tips))
                    .setMessage(getString(R.string.common_text_rationale))
                    .setPositiveText(getString(R.string.common_text_setting))
                    .setNegativeText(getString(R.string.common_text_cancel))
                    .setCancelableType(3)
                    .setOnDialogClickListener(new BaseDialog.OnDialogClickListener() {
                        @Override
                        public void onPositive() {
                            startForResult(permissionDialogRequestCode);
                        }

                        @Override
                        public void onNegative() {
                            ToastUtil.toast(R.string.common_text_no_permission);
                        }
                    })
                    .build();
        }
        permissionDialog.show();
    }

    private void startForResult(int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", getContext().getPackageName(), null));
        startActivityForResult(intent, requestCode);
    }

    /**
     * 权限被拒绝回调
     *
     * @param requestCode 请求码
     */
    @Override
    public void onPermissionDenied(int requestCode) {
        CommonLogger.d(TAG, "onPermissionDenied: requestCode:" + requestCode);
        requestPermissionAutomatically(requestCode);
    }
}
