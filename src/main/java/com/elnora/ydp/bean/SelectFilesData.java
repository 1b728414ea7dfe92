package com.elnora.ydp.bean;

import java.util.List;

/**
 * 选择的文件, 回调给H5
 */
public class SelectFilesData {
    private List<SelectedFile> files;

    public SelectFilesData(List<SelectedFile> files) {
        this.files = files;
    }

    public List<SelectedFile> getFiles() {
        return files;
    }

    public static class SelectedFile {
        // 文件的content Uri
        private String filePath;
        private String fileName;
        private long fileSize;
        private String mimeType;

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public long getFileSize() {
            return fileSize;
        }

        public void setFileSize(long fileSize) {
            this.fileSize = fileSize;
        }

        public String getMimeType() {
            return mimeType;
        }

        public void setMimeType(String mimeType) {
            this.mimeType = mimeType;
        }
    }
}
