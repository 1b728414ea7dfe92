/*
 * Image entry in the media list, adding a thumbnail location, a display name and an optional
 * header string to the shared media-file fields; all three are stored as given, with no checks.
 */
package com.common.mediapicker.bean;

import java.io.Serializable;

/**
 * Description:
 * 媒体内容的图片文件
 */
public class PictureFile extends AbsMediaFile implements Serializable {
    /**
     * 缩略图地址
     */
    private String imgThumbUrl;
    /**
     * 图片名
     */
    private String displayName;
    /**
     * 自定义图片头部标识
     */
    private String mHeaders;

    public String getImgThumbUrl() {
        return imgThumbUrl;
    }

    public void setImgThumbUrl(String imgThumbUrl) {
        this.imgThumbUrl = imgThumbUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * 设置头部标识
     * 可为null
     */
    public void setHeaders(String mHeaders) {
        this.mHeaders = mHeaders;
    }

    /**
     * Returns whatever setHeaders last stored, which is null if it was never called.
     */
    public String getHeaders() {
        return mHeaders;
    }
}
