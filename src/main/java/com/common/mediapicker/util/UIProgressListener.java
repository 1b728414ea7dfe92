package com.common.mediapicker.util;

// 主线程的下载进度回调
public interface UIProgressListener {
    void onProgress(long bytesRead, long contentLength);

    /**
     * @return 回调的最小进度间隔（百分比），0 为每次都回调
     */
    float getGranualityPercentage();
}
