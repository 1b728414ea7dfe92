/*
 * Drives the picker screen. It takes the shared MediaConfig, starts the album scan through
 * MediaChooseModel, stores the first returned folder in MediaConfigManager on success and hands
 * the folders to the view. onActivityResult handles three returns: a finished image edit swaps the
 * selected file and reloads the album; a preview result sends the chosen files, or reloads after a
 * capture; a camera capture adds the photo to the shared selection, then sends it or previews it.
 * onCreate must run first so the EventBus subscribers receive events. onDestroy unregisters them
 * and releases the model and the shared selection state.
 */
package com.common.mediapicker.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.bean.MediaFolder;
import com.common.mediapicker.bean.PictureFile;
import com.common.mediapicker.business.event.EditImageEvent;
import com.common.mediapicker.business.event.OpenOriginEvent;
import com.common.mediapicker.business.event.SelectEvent;
import com.common.mediapicker.business.impl.IMediaChooseListener;
import com.common.mediapicker.business.model.MediaChooseModel;
import com.common.mediapicker.manage.core.MPResult;
import com.common.mediapicker.manage.core.MediaConfig;
import com.common.mediapicker.manage.core.MediaConfigManager;
import com.common.mediapicker.manage.core.MediaPickerConstants;
import com.common.mediapicker.util.FunctionUtil;
import com.common.mediapicker.util.MediaConstant;
import com.elnora.mediapicker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 媒体选取页面的 Presenter，负责加载相册、拍照和处理各页面返回的结果
 */
public class MediaChoosePresenter implements IMediaChooseListener.Presenter {

    /**
     * Taken from the singleton in the constructor; it stays null if the activity or its intent was
     * null then, and fetchLocalGallery then does nothing.
     */
    private MediaConfig mMediaConfig;
    protected IMediaChooseListener.View mView;
    protected MediaChooseModel mScanModel;

    /**
     * Target file set by openCameraCapture and read when REQ_TAKE_PHOTO returns; it is null if
     * this presenter has started no capture.
     */
    private File mTakePhotoFile;

    public MediaChoosePresenter(IMediaChooseListener.View view) {
        mView = view;
        handleIntent(mView.getActivity());
        mScanModel = new MediaChooseModel(this);
    }

    /**
     * 处理传过来的 intent
     *
     * @param activity Activity
     */
    private void handleIntent(Activity activity) {
        // Only checks that an activity with an intent exists; no extras are read, and the config
        // comes from the singleton.
        if (activity != null && activity.getIntent() != null) {
            if (MediaConfig.getInstance() != null) {
                mMediaConfig = MediaConfig.getInstance();
            }
        }
    }

    public Activity getActivity() {
        return mView.getActivity();
    }

    public MediaConfig getMediaConfig() {
        return mMediaConfig;
    }

    public List<MediaFolder> getFolderList() {
        return mScanModel.getMediaFolders();
    }

    public HashMap<String, String> getEditMapHistory() {
        return MediaConfigManager.getInstance().getStoredEditedImageMap();
    }

    /**
     * 获取存储的 原图标识
     *
     * @return true 原图 false 小图
     */
    public boolean isOpenOrigin() {
        return MediaConfigManager.getInstance().isOpenOriginal();
    }

    public void setOpenOrigin(boolean isOriginal) {
        MediaConfigManager.getInstance().setOpenOriginal(isOriginal);
    }

    /**
     * 获取本地相册下的资源
     *
     * @param needRestart boolean // 是否需要重新加载
     */
    public void fetchLocalGallery(boolean needRestart) {
        if (mMediaConfig == null) {
            return;
        }
        // Camera-only mode skips the scan and launches the camera at once; the photo comes back
        // through the REQ_TAKE_PHOTO branch.
        if (mMediaConfig.showMode == MediaPickerConstants.MODE_ONLY_TOKEN_PHONE) {
            openCameraCapture(mView.getActivity());
            return;
        }
        mScanModel.startScanTaskDueMediaConfig(getActivity(), mMediaConfig, needRestart, 0);
    }

    /**
     * 根据缓存 获取当前的已选列表
     *
     * @return AbsMediaFile的list
     */
    public List<AbsMediaFile> getSelectedList() {
        return MediaConfigManager.getInstance().getSelectionList();
    }

    @Override
    public void onCreate() {
        // Pairs with unregister in onDestroy; the @Subscribe methods below receive nothing before
        // this call.
        EventBus.getDefault().register(this);
        mView.initViewProvider();
    }

    @Override
    public void onLoadMediaSuccess(ConcurrentHashMap<String, MediaFolder> data, boolean fromRescan) {
        // The first folder of the returned list is stored so later screens can restore it. An
        // empty result stores nothing and leaves any earlier folder in place.
        final List<MediaFolder> foldersSortAhead = MediaChooseModel.getMediaFolders(data);
        if (!FunctionUtil.isCollectionEmpty(foldersSortAhead)) {
            final MediaFolder folder = foldersSortAhead.get(0);
            MediaConfigManager.getInstance().storeMediaFolderToStack(folder);
        }
        mView.onViewInitForLoadMediaSuccess(foldersSortAhead, fromRescan);
    }

    @Override
    public void onDestroy() {
        // Also releases the shared MediaConfigManager, so the selection, folder, edit map and
        // original flag are gone for any screen that reads them afterwards.
        EventBus.getDefault().unregister(this);
        mScanModel.onRelease();
        MediaConfigManager.getInstance().onRelease();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MediaConstant.REQ_CODE_FINISH_PIC_EDIT) {
            if (resultCode == Activity.RESULT_OK) {
                final Uri fromUri = data.getParcelableExtra(MediaConstant.EXTRA_IMAGE_EDIT_URI);
                // The file is swapped only when the edit source URI has a non-empty path and the
                // save-path extra is non-empty; otherwise the result is dropped.
                if (fromUri != null && !TextUtils.isEmpty(fromUri.getPath())
                        && data.hasExtra(MediaConstant.EXTRA_IMAGE_EDIT_SAVE_PATH) &&
                        !TextUtils.isEmpty(data.getStringExtra(MediaConstant.EXTRA_IMAGE_EDIT_SAVE_PATH))) {
                    final String toPath = data.getStringExtra(MediaConstant.EXTRA_IMAGE_EDIT_SAVE_PATH);
                    //发广播更新Gallery
                    FunctionUtil.sendBroadcastToUpdateGallery(getActivity(), toPath);
                    updateSelectionListAfterEdit(fromUri, toPath);
                    // The reload happens 500 ms later on the main thread, after the broadcast for
                    // the saved file.
                    refreshGalleryAsync();
                }
            }
        } else if (requestCode == MediaPickerConstants.REQ_PREVIEW_MEDIA) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // Falls back to small-image mode when the extra is absent.
                    final boolean isOriginal = data.getBooleanExtra(MPResult.EXTRA_OPEN_ORIGIN, false);
                    final ArrayList<AbsMediaFile> files = FunctionUtil
                            .cast(data.getSerializableExtra(MPResult.EXTRA_MEDIA_PICK_DATA));
                    mView.onSendSelectedMediaFile(isOriginal, files);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // A cancelled preview reloads the album only when it reports that a capture
                // launched it.
                if (data != null && data.getBooleanExtra(MPResult.EXTRA_LAUNCHED_CAPTURE, false)) {
                    forceReloadLocalGallery();
                }
            }
        } else if (requestCode == MediaPickerConstants.REQ_TAKE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                // If there is no target file, or it does not exist on disk, handling ends quietly
                // with the selection unchanged.
                if (mTakePhotoFile == null || !mTakePhotoFile.exists()) {
                    return;
                }
                final String path = mTakePhotoFile.getAbsolutePath();
                FunctionUtil.sendBroadcastToUpdateGallery(getActivity(), path);
                PictureFile file = new PictureFile();
                file.setPath(path);
                // The photo's date token is the file's last-modified time.
                file.setDateToken(FunctionUtil.getFileLastModified(mTakePhotoFile));
                final List<AbsMediaFile> list = getSelectedList();
                // In single-type mode a capture replaces the whole existing selection.
                if (mMediaConfig.singleType) {
                    list.clear();
                }
                // Example: with maxCount 9 and 9 files already selected, the limit toast shows and
                // the album reloads instead of the photo being added. With singleType the list was
                // just cleared, so its size of 0 passes whenever maxCount is at least 1.
                if (list.size() >= mMediaConfig.maxCount) {
                    Toast.makeText(getActivity(), FunctionUtil.s(getActivity(), R.string.mp_max_select_count_limit,
                            String.valueOf(mMediaConfig.maxCount)), Toast.LENGTH_SHORT).show();
                    forceReloadLocalGallery();
                    return;
                }
                list.add(file);
                // Camera-only mode sends the selection at once with the original flag set to true;
                // other modes open the preview of the selected files.
                if (mMediaConfig.showMode == MediaPickerConstants.MODE_ONLY_TOKEN_PHONE) {
                    mView.onSendSelectedMediaFile(true, (ArrayList<AbsMediaFile>) list);
                } else {
                    mView.gotoSelectFilesPreview(true);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // In camera-only mode no album was loaded, so cancelling the camera closes the
                // activity.
                if (mMediaConfig.showMode == MediaPickerConstants.MODE_ONLY_TOKEN_PHONE) {
                    mView.getActivity().finish();
                }
            }
        }
    }

    /**
     * 延迟一个时间间隔，重新刷新加载 相册资源
     */
    private void refreshGalleryAsync() {
        Handler handler = new Handler(Looper.getMainLooper());
        // The Handler is tied to the main looper, so the reload runs on the UI thread whichever
        // thread calls this.
        handler.postDelayed(this::forceReloadLocalGallery, 500L);
    }

    private void updateSelectionListAfterEdit(Uri uri, String toPath) {
        // 用编辑后的图片替换已选列表中的原图
        final List<AbsMediaFile> list = getSelectedList();
        // Finds the first selected item whose path equals the edit source path. Example: with
        // selection [/a.jpg, /b.jpg] and source /b.jpg, index 1 is replaced and keeps /b.jpg's
        // date token; a source path that matches nothing leaves the list unchanged.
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
            // Setting at the same index keeps the selection order.
            list.set(replaceIndex, file);
        }
    }

    /**
     * 强制重新加载相册
     */
    private void forceReloadLocalGallery() {
        // In camera-only mode this opens the camera again instead of scanning, for example after
        // the max-count toast.
        fetchLocalGallery(true);
    }


    /**
     * 选择Item的事件
     *
     * @param event SelectEvent {@link SelectEvent}
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectItemEvent(SelectEvent event) {
        // The event's contents are not read; the view is only told that a selection changed.
        mView.onSelectItemEvent();
    }

    /**
     * 编辑后刷新列表
     *
     * @param imageEditEvent EditImageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEditImageEvent(EditImageEvent imageEditEvent) {
        // MediaPreviewPresenter posts this event after an edit, so the chooser runs the same
        // delayed reload it uses for its own edits.
        refreshGalleryAsync();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenOriginalEvent(OpenOriginEvent originalEvent) {
        mView.onOpenOriginEvent(originalEvent.isAddElement());
    }

    /**
     * 打开相机拍照界面
     *
     * @param context Context
     */
    public void openCameraCapture(Context context) {
        // A new target file is made for each capture. Starting a second capture before the first
        // returns replaces the file that the REQ_TAKE_PHOTO branch will check.
        mTakePhotoFile = FunctionUtil.getPhotoFile(context);
        FunctionUtil.openCameraCapture(getActivity(), MediaPickerConstants.REQ_TAKE_PHOTO, mTakePhotoFile, false, MediaConstant.EDIT_FROM_COMMON);
    }


}
