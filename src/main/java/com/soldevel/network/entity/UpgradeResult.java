/*
 * Describes an available app update read from JSON: download URL, file size, version code and
 * name, title, feature text, timestamps and three int mode codes, with unknown keys skipped.
 * Numeric fields default to 0 and the flag to false when their keys are absent, so a missing
 * versionCode reads as 0. toString prints every field on one line.
 */
package com.soldevel.network.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UpgradeResult {

    private String apkUrl;
    /**
     * A long, so sizes past the int range still fit.
     */
    private long fileSize;
    /**
     * Both timestamps are kept as raw text; nothing here parses or compares them.
     */
    private String createTime;
    /**
     * Jackson names this property from the accessors isIsAllowUpdate and setIsAllowUpdate, giving
     * isAllowUpdate to match the JSON key; renaming them to isAllowUpdate and setAllowUpdate would
     * change the key to allowUpdate, and the flag would stay false.
     */
    private boolean isAllowUpdate;
    private String modifyTime;
    private String newFeature;
    private String title;
    /**
     * netType, updateMode and updateStrategy are bare int codes with no named constants here, so
     * callers compare raw numbers.
     */
    private int netType;
    private int updateMode;
    private int updateStrategy;
    /**
     * versionCode is the numeric version; versionName is separate free text and is not derived
     * from it.
     */
    private int versionCode;
    private String versionName;
    private long id;

    public String getApkUrl() {
        return apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public boolean isIsAllowUpdate() {
        return isAllowUpdate;
    }

    public void setIsAllowUpdate(boolean isAllowUpdate) {
        this.isAllowUpdate = isAllowUpdate;
    }

    public String getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getNewFeature() {
        return newFeature;
    }

    public void setNewFeature(String newFeature) {
        this.newFeature = newFeature;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public int getUpdateMode() {
        return updateMode;
    }

    public void setUpdateMode(int updateMode) {
        this.updateMode = updateMode;
    }

    public int getUpdateStrategy() {
        return updateStrategy;
    }

    public void setUpdateStrategy(int updateStrategy) {
        this.updateStrategy = updateStrategy;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "UpgradeResult{" +
                "apkUrl='" + apkUrl + '\'' +
                ", fileSize=" + fileSize +
                ", createTime='" + createTime + '\'' +
                ", isAllowUpdate=" + isAllowUpdate +
                ", modifyTime='" + modifyTime + '\'' +
                ", newFeature='" + newFeature + '\'' +
                ", title='" + title + '\'' +
                ", netType=" + netType +
                ", updateMode=" + updateMode +
                ", updateStrategy=" + updateStrategy +
                ", versionCode=" + versionCode +
                ", versionName='" + versionName + '\'' +
                ", id=" + id +
                '}';
    }
}
