package com.elnora.ydp.scan;

/**
 * 页面内扫码相机的显示与隐藏 (由宿主 Activity 实现)
 */
public interface OnCameraListener {
    /**
     * @param marginTop 相机区域距顶部的距离 (px)
     * @param type      扫码类型, 见 {@link BarcodeFragment}
     * @param manual    是否连续扫码; 否则扫到一个码后收起相机
     */
    void showCamera(int marginTop, int type, boolean manual);

    void hideCamera();
}
