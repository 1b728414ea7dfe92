package com.elnora.ydp.scan;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * 相机扫码: 结果交给宿主的 OnBarcodeListener; 非连续扫码时扫到后通过 OnCameraListener 收起相机
 */
public class BarcodeFragment extends Fragment implements ZXingScannerView.ResultHandler {
    public static final int TYPE_ALL = 0;
    public static final int TYPE_QR_CODE = 1;
    public static final int TYPE_BAR_CODE = 2;
    // 连续扫码时, 两次识别的间隔
    private static final long RESUME_DELAY = 1000;

    private ZXingScannerView mScannerView;
    private boolean mManual;

    public static BarcodeFragment newInstance(int type, boolean manual) {
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putBoolean("manual", manual);
        BarcodeFragment fragment = new BarcodeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        mManual = args.getBoolean("manual", true);
        mScannerView = new ZXingScannerView(requireContext());
        mScannerView.setFormats(getFormats(args.getInt("type", TYPE_ALL)));
        return mScannerView;
    }

    static List<BarcodeFormat> getFormats(int type) {
        List<BarcodeFormat> formats = new ArrayList<>(ZXingScannerView.ALL_FORMATS);
        List<BarcodeFormat> twoDimension = Arrays.asList(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
                BarcodeFormat.AZTEC, BarcodeFormat.PDF_417, BarcodeFormat.MAXICODE);
        if (type == TYPE_QR_CODE) {
            formats.retainAll(twoDimension);
        } else if (type == TYPE_BAR_CODE) {
            formats.removeAll(twoDimension);
        }
        return formats;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            startCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        stopCamera();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            stopCamera();
        } else if (isResumed()) {
            startCamera();
        }
    }

    private void startCamera() {
        if (mScannerView != null) {
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
        }
    }

    public void stopCamera() {
        if (mScannerView != null) {
            mScannerView.stopCamera();
        }
    }

    @Override
    public void handleResult(Result result) {
        if (getActivity() instanceof OnBarcodeListener) {
            ((OnBarcodeListener) getActivity()).updateBarcode(result.getText());
        }
        if (!mManual && getActivity() instanceof OnCameraListener) {
            ((OnCameraListener) getActivity()).hideCamera();
        } else if (mScannerView != null) {
            final ZXingScannerView.ResultHandler handler = this;
            mScannerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mScannerView != null && isResumed() && !isHidden()) {
                        mScannerView.resumeCameraPreview(handler);
                    }
                }
            }, RESUME_DELAY);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mScannerView = null;
    }
}
