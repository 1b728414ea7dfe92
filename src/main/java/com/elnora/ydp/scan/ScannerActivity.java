package com.elnora.ydp.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.soldevel.common.mvp.MvpPresenter;
import com.elnora.ydp.AppActivity;
import com.elnora.ydp.R;

/**
 * 全屏扫码, 扫到后以 RESULT_OK 返回, 结果在 extra "barcode"
 */
public class ScannerActivity extends AppActivity implements OnBarcodeListener {

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, ScannerActivity.class), requestCode);
    }

    @Override
    public int getLayoutId() {
        return -1;
    }

    @Override
    protected MvpPresenter initPresenter() {
        return null;
    }

    @Override
    protected boolean isShowActionBar() {
        return true;
    }

    @Override
    protected String setTitleText() {
        return getString(R.string.scanner_title);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setLeftImage(R.drawable.common_ic_back);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.common_container, BarcodeFragment.newInstance(BarcodeFragment.TYPE_ALL, false))
                    .commit();
        }
    }

    @Override
    public void updateBarcode(String barcode) {
        if (isFinishing()) {
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("barcode", barcode));
        finish();
    }
}
