/*
 * Backs the preview screen. It takes the shared MediaPreviewConfig and works on the same selection
 * list, edit map and original flag that MediaChoosePresenter uses through MediaConfigManager. Its
 * only result handling is a finished image edit. That handling broadcasts the saved file to the
 * gallery, swaps the edited item in the shared selection, gives the view the source and saved
 * paths, and posts EditImageEvent, on which MediaChoosePresenter reloads its album after a delay.
 */
package com.common.mediapicker.presenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.bean.PictureFile;
import com.common.mediapicker.business.event.EditImageEvent;
import com.common.mediapicker.business.impl.IMediaPreviewListener;
import com.common.mediapicker.manage.core.MediaConfigManager;
import com.common.mediapicker.manage.core.MediaPreviewConfig;
import com.common.mediapicker.util.FunctionUtil;
import com.common.mediapicker.util.MediaConstant;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MediaPreviewPresenter implements IMediaPreviewListener.Presenter {

    /**
     * Taken from the singleton in the constructor; it stays null if the activity or its intent was
     * null at that time.
     */
    private MediaPreviewConfig mPreviewConfig;
    protected IMediaPreviewListener.View mView;


    public MediaPreviewPresenter(IMediaPreviewListener.View view) {
        mView = view;
        handleIntent(mView.getActivity());
    }

    public Activity getActivity() {
        return mView.getActivity();
    }

    /**
     * 处理传过来的 intent
     *
     * @param activity Activity
     */
    private void handleIntent(Activity activity) {
        // Only checks that an activity with an intent exists; the config comes from the singleton,
        // not from intent extras.
        if (activity != null && activity.getIntent() != null) {
            if (MediaPreviewConfig.getInstance() != null) {
                mPreviewConfig = MediaPreviewConfig.getInstance();
            }
        }
    }

    /**
     * 获取存储的 被选中的列表（已选择的）
     *
     * @return 已选列表
     */
    public List<AbsMediaFile> getSelectionList() {
        // The same live list that the chooser's getSelectedList returns, so changes made here show
        // there.
        return MediaConfigManager.getInstance().getSelectionList();
    }

    /**
     * 获取缓存的 图片编辑结果
     *
     * @return HashMap
     */
    public HashMap<String, String> getEditMapHistory() {
        return MediaConfigManager.getInstance().getStoredEditedImageMap();
    }

    public MediaPreviewConfig getPreviewConfig() {
        return mPreviewConfig;
    }

    /**
     * 获取存储的 原图标识
     *
     * @return true 原图 false 小图
     */
    public boolean isOpenOrigin() {
        return MediaConfigManager.getInstance().isOpenOriginal();
    }

    public void setOpenOrigin(boolean isOriginal){
        // Writes the shared flag that the chooser's isOpenOrigin also reads.
        MediaConfigManager.getInstance().setOpenOriginal(isOriginal);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored.
        if (requestCode == MediaConstant.REQ_CODE_FINISH_PIC_EDIT) {
            if (resultCode == Activity.RESULT_OK) {
                final Uri fromUri = data.getParcelableExtra(MediaConstant.EXTRA_IMAGE_EDIT_URI);
                // Needs a non-empty source path and a non-empty save-path extra; otherwise the
                // result is dropped with nothing changed.
                if (fromUri != null && !TextUtils.isEmpty(fromUri.getPath())
                        && data.hasExtra(MediaConstant.EXTRA_IMAGE_EDIT_SAVE_PATH) &&
                        !TextUtils.isEmpty(data.getStringExtra(MediaConstant.EXTRA_IMAGE_EDIT_SAVE_PATH))) {
                    final String toPath = data.getStringExtra(MediaConstant.EXTRA_IMAGE_EDIT_SAVE_PATH);
                    //发广播更新Gallery
                    FunctionUtil.sendBroadcastToUpdateGallery(getActivity(), toPath);
                    updateSelectionListAfterEdit(fromUri, toPath);
                    // This screen does not reload the album itself; the view gets the path pair,
                    // and reloading is left to the event subscriber.
                    mView.onRefreshEditedMapEvent(fromUri.getPath(), toPath);
                    // Posted after the shared list is updated, so the chooser reloading on this
                    // event sees the swapped item.
                    EventBus.getDefault().post(new EditImageEvent());
                }
            }
        }
    }

    /**
     * Swaps the first item whose path matches the edit source for a PictureFile at the saved path.
     * The item keeps its date token when that is above 0; otherwise the saved file's last-modified
     * time is used. If nothing matches, the list is unchanged.
     */
    private void updateSelectionListAfterEdit(Uri uri, String toPath) {
        final List<AbsMediaFile> list = getSelectionList();
        int replaceIndex = -1;
        long dateToken = -1;
        for (int i = 0; i < list.size(); i++) {
            final AbsMediaFile item = list.get(i);
            if (TextUtils.equals(item.getPath(), uri.getPath())) {
                replaceIndex = i;
                dateToken = item.getDateToken();
                break;
            }
        }
        if (replaceIndex != -1) {
            PictureFile file = new PictureFile();
            file.setPath(toPath);
            //原图没有有效时间时，使用编辑后文件的最后修改时间
            final long currentTimeMillis = FunctionUtil.getFileLastModified(toPath);
            if (dateToken <= 0) {
                dateToken = currentTimeMillis;
            }
            file.setDateToken(dateToken);
            list.set(replaceIndex, file);
        }
    }

}
