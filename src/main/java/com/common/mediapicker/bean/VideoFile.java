/*
 * Video entry in the media list, adding a thumbnail id to the shared media-file fields; the id is
 * 0 until setVideoThumbId is called.
 */
package com.common.mediapicker.bean;

import java.io.Serializable;

/**
 * Description:
 * 媒体内容的视频文件
 */
public class VideoFile extends AbsMediaFile implements Serializable {
    /**
     * 视频缩略图id
     */
    private long videoThumbId;


    public long getVideoThumbId() {
        return videoThumbId;
    }

    public void setVideoThumbId(long videoThumbId) {
        this.videoThumbId = videoThumbId;
    }

}
