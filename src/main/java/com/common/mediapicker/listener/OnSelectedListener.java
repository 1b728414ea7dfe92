/*
 * Callback that delivers the processed results as source URIs and output strings.
 */
package com.common.mediapicker.listener;

import android.net.Uri;

import java.util.List;

public interface OnSelectedListener {
    /**
     * 处理好的结果经由这个回调返回
     */
    void onSelected(List<Uri> mediaUris, List<String> outUris);
}
