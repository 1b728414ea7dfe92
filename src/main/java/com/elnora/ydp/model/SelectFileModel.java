package com.elnora.ydp.model;

import android.content.ClipData;
import android.net.Uri;

import com.elnora.ydp.bean.SelectFilesData;
import com.elnora.ydp.util.ContentUriUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择文件: 检查数量和大小限制, 生成回调给H5的数据
 */
public class SelectFileModel {
    private final Callback mCallback;
    private int mMaxFileCount;
    private long mMaxFileSize;

    public SelectFileModel(Callback callback) {
        mCallback = callback;
    }

    public void setMaxFileCount(int maxFileCount) {
        mMaxFileCount = maxFileCount;
    }

    /**
     * @param maxFileSize 单位: bytes
     */
    public void setMaxFileSize(long maxFileSize) {
        mMaxFileSize = maxFileSize;
    }

    public void handleSelectedFilesData(ClipData clipData) {
        List<Uri> uris = new ArrayList<>();
        for (int i = 0; i < clipData.getItemCount(); i++) {
            uris.add(clipData.getItemAt(i).getUri());
        }
        handleSelectedFilesData(uris);
    }

    public void handleSelectedFilesData(List<Uri> uris) {
        if (mMaxFileCount > 0 && uris.size() > mMaxFileCount) {
            mCallback.overMaxFileCount(mMaxFileCount);
            return;
        }
        List<SelectFilesData.SelectedFile> files = ContentUriUtils.getSelectedFileFromUris(uris);
        for (SelectFilesData.SelectedFile file : files) {
            if (mMaxFileSize > 0 && file.getFileSize() > mMaxFileSize) {
                mCallback.overMaxFileSize(mMaxFileSize);
                return;
            }
        }
        mCallback.onSelectFilesSuccess(new SelectFilesData(files));
    }

    public interface Callback {
        void overMaxFileCount(int maxFileCount);

        void overMaxFileSize(long maxFileSize);

        void onSelectFilesSuccess(SelectFilesData selectFilesData);
    }
}
