package com.common.mediapicker.util;

import okhttp3.HttpUrl;

// 网络响应体的读取进度
public interface ResponseProgressListener {
    void update(HttpUrl url, long bytesRead, long contentLength);
}
