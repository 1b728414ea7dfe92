package com.common.mediapicker.listener;

import android.net.Uri;

import java.util.List;

/**
 * Sources arrive as Uri objects, while results arrive as plain strings.
 */
public interface OnResultListener {
    /**
     * :处理完成,返回结果
     * @param mediaUris     :处理好的原始URI
     * @param outUris       :处理完成的结果URI
     */
    void onHandleResult(List<Uri> mediaUris, List<String> outUris);
}
