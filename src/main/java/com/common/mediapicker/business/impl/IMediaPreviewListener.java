package com.common.mediapicker.business.impl;

import android.app.Activity;
import android.content.Intent;

/**
 * Description:
 * 媒体预览事件
 */

public interface IMediaPreviewListener {

    /**
     * The preview screen passes its activity results on to the presenter.
     */
    interface Presenter {

        /**
         * 接收界面传参
         *
         * @param requestCode 请求id
         * @param resultCode  返回码
         * @param data        intent数据
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * The original path is passed with the edited path so the view can link the two.
     */
    interface View {
        Activity getActivity();

        /**
         * 编辑页回调
         *
         * @param originVideoPath  未编辑路径
         * @param editedVideoPath 编辑后的视频路径
         */
        void onRefreshEditedMapEvent(String originVideoPath, String editedVideoPath);
    }
}
