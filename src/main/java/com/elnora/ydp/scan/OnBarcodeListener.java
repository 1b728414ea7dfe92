package com.elnora.ydp.scan;

/**
 * 扫码结果回调 (由宿主 Activity 实现)
 */
public interface OnBarcodeListener {
    void updateBarcode(String barcode);
}
