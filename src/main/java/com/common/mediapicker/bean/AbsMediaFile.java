package com.common.mediapicker.bean;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Description:
 * 媒体文件基类（图片、视频）
 */
public abstract class AbsMediaFile implements Serializable {
    /**
     * 本地路径
     */
    private String path;
    private String mime;
    /**
     * 所在文件夹（bucket）
     */
    private String folderId;
    private String folderName;
    /**
     * 拍摄时间，毫秒
     */
    private long dateToken;
    /**
     * 修改时间，秒（MediaStore DATE_MODIFIED）
     */
    private long dataModify;
    private long localId;
    private long size;
    /**
     * 视频时长，毫秒
     */
    private long duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMime() {
        return mime;
    }

    public void setMime(String mime) {
        this.mime = mime;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public long getDateToken() {
        return dateToken;
    }

    public void setDateToken(long dateToken) {
        this.dateToken = dateToken;
    }

    public void setDataModify(long dataModify) {
        this.dataModify = dataModify;
    }

    /**
     * 滑动时提示的日期，没有修改时间时为空
     */
    public String getDisplayDateModify() {
        if (dataModify <= 0) {
            return "";
        }
        return new SimpleDateFormat("yyyy年MM月", Locale.CHINA).format(new Date(dataModify * 1000L));
    }

    public void setLocalId(long localId) {
        this.localId = localId;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
