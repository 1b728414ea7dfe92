package com.common.mediapicker.business.impl;

import com.common.mediapicker.bean.MediaFolder;

/**
 * Description:
 * 媒体文件夹选择界面
 */
public interface IFolderListener {

    /**
     * 切换文件夹
     * @param folder 选择的文件夹
     * @param position 文件夹位置
     */
    void switchFolder(MediaFolder folder, int position);

    /**
     * 文件夹切换界面关闭回调
     */
    void onFolderChooseWindowClosed();
}
