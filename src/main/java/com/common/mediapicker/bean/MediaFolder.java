/*
 * Holds one folder's metadata and the media files in it, with a selection flag and a rank used for
 * ordering. Sorting a list of these puts higher ranks first, and copy() returns a new folder that
 * shares its file list with the original.
 */
package com.common.mediapicker.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:
 * 媒体文件文件夹信息类
 */
public class MediaFolder implements Serializable, Comparable<MediaFolder> {
    /**
     * 文件夹id
     */
    private String folderId;
    /**
     * 文件夹名
     */
    private String folderName;
    /**
     * 文件夹封面
     */
    private String folderCover;
    /**
     * 封面文件类型
     */
    private int coverType;
    /**
     * 排序值，按降序排列
     */
    private int rank;
    /**
     * 文件夹是否被选中
     */
    private boolean isCheck;
    /**
     * 文件夹下包含的所有文件
     */
    private List<AbsMediaFile> mediaFileList;

    public MediaFolder() {
    }

    /**
     * Leaves coverType and rank at 0 and isCheck false; those are set separately through their
     * setters.
     */
    public MediaFolder(String folderId, String folderName, String folderCover, List<AbsMediaFile> mediaFileList) {
        this.folderId = folderId;
        this.folderName = folderName;
        this.folderCover = folderCover;
        this.mediaFileList = mediaFileList;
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

    public String getFolderCover() {
        return folderCover;
    }

    public void setFolderCover(String folderCover) {
        this.folderCover = folderCover;
    }

    public void setCoverType(int coverType) {
        this.coverType = coverType;
    }

    public int getCoverType() {
        return coverType;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public List<AbsMediaFile> getMediaFileList() {
        return mediaFileList;
    }

    public void setMediaFileList(ArrayList<AbsMediaFile> mediaFileList) {
        this.mediaFileList = mediaFileList;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Copies each scalar field into a fresh folder but assigns the same list reference, so adding,
     * removing or clearing files through either folder shows in both; release() on the copy
     * empties the original's list too.
     */
    public MediaFolder copy() {
        MediaFolder tempMediaFolder = new MediaFolder();
        tempMediaFolder.setCoverType(coverType);
        tempMediaFolder.setFolderName(folderName);
        tempMediaFolder.setFolderId(folderId);
        tempMediaFolder.setRank(rank);
        tempMediaFolder.setCheck(isCheck);
        tempMediaFolder.setFolderCover(folderCover);
        // 共享同一个文件列表
        tempMediaFolder.mediaFileList = mediaFileList;
        return tempMediaFolder;
    }

    /**
     * Empties the list in place rather than dropping the reference, so every folder that shares
     * this list through copy() sees it emptied; a null list is skipped.
     */
    public void release() {
        if (mediaFileList != null) {
            mediaFileList.clear();
        }
    }

    @Override
    public int compareTo(MediaFolder another) {
        // Arguments are swapped to give descending order: with this rank 5 and another rank 3,
        // Integer.compare(3, 5) returns -1, so this folder sorts first. Equal ranks compare as 0.
        return Integer.compare(another.getRank(), rank);
    }
}
