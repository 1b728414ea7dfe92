/*
 * Binds the media-picker screen to a presenter: it finds the gallery grid, the title bar and the
 * bottom bar in the activity, and fills a four-column grid adapter with folder contents. Clicks
 * become selection changes, previews, image edits, folder switches or a final result. The
 * selection lives in the presenter's selected list, which onSelectItem changes in place and then
 * mirrors in the bottom-bar counts and in the check marks of visible cells. The constructor runs
 * findView. initView must run before initTitleBar and before any selection, send or preview path,
 * because those read mGalleryConfig, which only initView assigns.
 */
package com.common.mediapicker.ui.provider;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.bean.MediaFolder;
import com.common.mediapicker.business.builder.MediaPreview;
import com.common.mediapicker.business.impl.IFolderListener;
import com.common.mediapicker.helper.MediaHelper;
import com.common.mediapicker.listener.OnGalleryItemListener;
import com.common.mediapicker.manage.core.MediaConfig;
import com.common.mediapicker.manage.core.MediaConfigManager;
import com.common.mediapicker.presenter.MediaChoosePresenter;
import com.common.mediapicker.ui.adapter.MediaPickerAdapter;
import com.common.mediapicker.ui.controller.FolderPopController;
import com.common.mediapicker.ui.viewholder.BaseMpVHolder;
import com.common.mediapicker.util.FunctionUtil;
import com.elnora.mediapicker.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * @Fuction: 本地媒体文件以及相机操作事件开放接口，仅依赖界面所需要实现的操作
 **/
public class MChooseViewProvider implements View.OnClickListener, IFolderListener, OnGalleryItemListener {

    private RecyclerView mGalleryView;
    private TextView tvSendImage;
    private TextView tvPreview;
    private TextView tvEdit;

    private ImageView ivOriginalChoose;
    private TextView tvOrigin;
    private LinearLayout mTitleBar;
    private View mFolderMaskView;

    private Activity mActivity;
    private MediaChoosePresenter mPresenter;

    /**
     * top title btn
     */
    private TextView topLeftBtn;
    private TextView topTitleBtn;
    private ImageView arrowIv;
    private View center_text_layout;


    /**
     * Assigned only in initView, and only when the presenter returns a config; the title bar,
     * bottom bar, selection, send and preview code all read it.
     */
    private MediaConfig mGalleryConfig;
    private MediaPickerAdapter mGalleryAdapter;

    private TextView tvScrollTip;
    private TextView btn_right;
    /**
     * Created lazily on the first folder load or title tap; later calls refresh its folder list
     * instead of creating a new pop-up.
     */
    private FolderPopController mFolderController;
    private GridLayoutManager mGridLayoutManager;

    /**
     * The activity is taken from the presenter before findView runs, since every view lookup goes
     * through it.
     */
    public MChooseViewProvider(MediaChoosePresenter presenter) {
        this.mPresenter = presenter;

        this.mActivity = presenter.getActivity();
        findView(mActivity);
    }

    public void findView(Activity activity) {
        this.tvScrollTip = activity.findViewById(R.id.tvScrollTip);
        this.mTitleBar = activity.findViewById(R.id.titlebar_root_ll);
        this.topLeftBtn = activity.findViewById(R.id.btn_left);
        this.topTitleBtn = activity.findViewById(R.id.tv_title);
        this.arrowIv = activity.findViewById(R.id.msg_filter_arrow);
        this.btn_right = activity.findViewById(R.id.btn_right);
        this.center_text_layout = activity.findViewById(R.id.center_text_layout);
        this.mFolderMaskView = activity.findViewById(R.id.folderMaskView);

        this.mGalleryView = activity.findViewById(R.id.rvGallery);
        this.tvPreview = activity.findViewById(R.id.tvPreview);
        this.tvPreview.setOnClickListener(this);
        this.tvEdit = activity.findViewById(R.id.tvEdit);
        this.tvEdit.setOnClickListener(this);
        this.tvOrigin = activity.findViewById(R.id.tvOriginal);
        this.tvOrigin.setOnClickListener(this);
        this.ivOriginalChoose = activity.findViewById(R.id.ivOriginalPic);
        this.ivOriginalChoose.setOnClickListener(this);
        this.tvSendImage = activity.findViewById(R.id.tvSendImage);
        // Send starts disabled; updateSelectCountForBottomBar enables it once the selection holds
        // at least one file.
        this.tvSendImage.setEnabled(false);
        this.tvSendImage.setOnClickListener(this);

        // The grid manager is kept in a field because the scroll tip and the partial refreshes
        // query its first and last visible positions.
        this.mGridLayoutManager = new GridLayoutManager(activity, 4);
        this.mGalleryView.setLayoutManager(mGridLayoutManager);
        this.mGalleryView.setHasFixedSize(true);

        // The date tip appears when the user starts dragging and hides when scrolling goes idle;
        // in the settling state neither branch runs, so the tip keeps its current visibility.
        this.mGalleryView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_DRAGGING) {//拖动
                    if(tvScrollTip.getVisibility() == View.GONE) tvScrollTip.setVisibility(View.VISIBLE);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {//静止
                    if(tvScrollTip.getVisibility() == View.VISIBLE) tvScrollTip.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll step refreshes the tip text from whichever item is now first
                // visible.
                handleTipScroll(mGridLayoutManager);
            }
        });
        // The adapter starts empty; onViewInitForLoadMediaSuccess and switchFolder fill it later
        // through notifyChange.
        this.mGalleryAdapter = new MediaPickerAdapter(mPresenter, new ArrayList<AbsMediaFile>());
        this.mGalleryAdapter.setOnGalleryItemListener(this);
        this.mGalleryView.setAdapter(mGalleryAdapter);
    }

    /**
     * The first visible position is -1 when nothing is laid out, so it is bounds-checked against
     * the item count before the lookup; a null item or an empty date leaves the previous tip text
     * in place.
     */
    private void handleTipScroll(GridLayoutManager mGridLayoutManager) {
        if(mGalleryAdapter != null) {
            int firstVisiblePosition = mGridLayoutManager.findFirstVisibleItemPosition();
            if(firstVisiblePosition < mGalleryAdapter.getItemCount() && firstVisiblePosition >= 0) {
                AbsMediaFile mediaFile = mGalleryAdapter.getItem(firstVisiblePosition);
                if(mediaFile != null) {
                    String date = mediaFile.getDisplayDateModify();
                    if(!TextUtils.isEmpty(date)) tvScrollTip.setText(date);
                }
            }
        }
    }

    public void initView() {
        MediaConfig galleryConfig = mPresenter.getMediaConfig();
        if (galleryConfig != null) {
            this.mGalleryConfig = galleryConfig;
            tvSendImage.setText(R.string.mp_confirm);
            // The original-image toggle uses INVISIBLE so the bar keeps its layout when hidden,
            // while edit uses GONE and frees its space.
            this.ivOriginalChoose.setVisibility(galleryConfig.showOrigin ? View.VISIBLE : View.INVISIBLE);
            this.tvOrigin.setVisibility(galleryConfig.showOrigin ? View.VISIBLE : View.INVISIBLE);
            this.tvEdit.setVisibility(galleryConfig.showEdit ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // The original-image icon and its label share one handler; the title centre and left
        // button get this listener only in initTitleBar, so those two branches fire only after it
        // has run.
        int i = view.getId();
        if (i == R.id.ivOriginalPic || i == R.id.tvOriginal) {
            clickChooseOrigin();
            return;
        } else if (i == R.id.tvPreview) {
            clickPreview();
            return;
        } else if (i == R.id.tvEdit) {
            clickImageEdit();
            return;
        } else if (i == R.id.tvSendImage) {
            clickSendMediaFile();
            return;
        } else if(i == R.id.center_text_layout) {
            showOrDismissFolderWindow();
        } else if (i == R.id.btn_left) {
            mActivity.finish();
        }
    }

    private void clickSendMediaFile() {
        // The presenter's list is copied into a new ArrayList so the Intent extra is a separate
        // list from the live selection.
        ArrayList list = new ArrayList<>(mPresenter.getSelectedList());
        sendSelectedMediaFile(mPresenter.isOpenOrigin(), list);
    }


    /**
     * For each selected file, its path and a file Uri built from that path are appended in the
     * same order, so index i in both lists names the same file. The optional result listener gets
     * both lists before the activity result is set and the activity finishes. An empty selection
     * yields two empty lists.
     */
    public void sendSelectedMediaFile( boolean openOriginal, ArrayList<AbsMediaFile> selectedFiles) {
        Intent result = new Intent();
        result.putExtra("EXTRA_MEDIA_PICK_DATA", selectedFiles);
        result.putExtra("EXTRA_OPEN_ORIGIN", openOriginal);
        ArrayList<String> pathList = new ArrayList<>();
        ArrayList<Uri> uriList = new ArrayList<>();
        for(AbsMediaFile mediaFile : selectedFiles) {
            pathList.add(mediaFile.getPath());
            uriList.add(Uri.fromFile(new File(mediaFile.getPath())));
        }
        if(mGalleryConfig.onResultListener != null) mGalleryConfig.onResultListener.onHandleResult(uriList, pathList);

        mActivity.setResult(Activity.RESULT_OK, result);
        mActivity.finish();
    }

    private void clickImageEdit() {
        List<AbsMediaFile> selectedFiles = mPresenter.getSelectedList();
        // An index of -1 means no selected file qualifies as a single image cell, and the tap does
        // nothing.
        int index = MediaHelper.findSingleImageCellInSelections(selectedFiles);
        if(index > -1) {
            AbsMediaFile mediaFile = selectedFiles.get(index);
            if (mediaFile != null)
                FunctionUtil.startMediaImageEditPageDefault(mActivity, mediaFile.getPath());

        }
    }

    private void clickPreview() {
        gotoGallerySelectedItemPreview(false);
    }


    /**
     * The on/off state is kept in the view tag; a null tag counts as off, so the first tap turns
     * it on and each later tap flips it. The presenter and the check drawable then follow the new
     * value, and onOpenOriginEvent writes the same tag so both paths agree.
     */
    private void clickChooseOrigin() {
        boolean flag = true;
        Object tag = ivOriginalChoose.getTag();
        if (tag != null && (boolean) tag) flag = false;
        ivOriginalChoose.setTag(flag);
        mPresenter.setOpenOrigin(flag);
        ivOriginalChoose.setBackgroundResource(
                (flag ? R.drawable.common_select_check : R.drawable.common_select_uncheck));
    }


    /**
     * Same create-or-refresh step as showOrDismissFolderWindow, but without showing or hiding the
     * pop-up.
     */
    private void updateFolderToPopController() {
        if(mFolderController == null) {
            mFolderController = new FolderPopController(mActivity, mPresenter.getFolderList(), this);
        } else {
            mFolderController.updateAdapterFolders(mPresenter.getFolderList());
        }
    }

    private void showOrDismissFolderWindow() {
        if(mFolderController == null) {
            mFolderController = new FolderPopController(mActivity, mPresenter.getFolderList(), this);
        } else {
            mFolderController.updateAdapterFolders(mPresenter.getFolderList());
        }
        // Each tap toggles the pop-up, which drops below the whole title bar rather than below the
        // tapped centre area.
        if(mFolderController.isShowing()) {
            mFolderController.dismiss();
        } else {
            mFolderController.showAsDropDown(mTitleBar);
        }
    }

    public void initTitleBar() {
        Activity cxt = mPresenter.getActivity();
        this.topLeftBtn.setTextColor(ResourcesCompat.getColor(cxt.getResources(), android.R.color.white, null));
        // The title depends on showMode, so mGalleryConfig must already be set by initView.
        String title = MediaHelper.getFirstInitPageTitle(cxt, mGalleryConfig.showMode);
        this.topTitleBtn.setText(title);
        this.topTitleBtn.setVisibility(View.VISIBLE);

        this.arrowIv.setImageResource(R.drawable.gallery_select_folder_indicator_mp);
        this.arrowIv.setVisibility(View.VISIBLE);

        this.topLeftBtn.setVisibility(View.VISIBLE);
        topLeftBtn.setText(R.string.btn_dialog_cancel);

        this.center_text_layout.setOnClickListener(this);
        this.topLeftBtn.setOnClickListener(this);
    }

    @Override
    public void switchFolder(MediaFolder mediaFolder, int lastSelected) {
        topTitleBtn.setText(mediaFolder.getFolderName());
        mGalleryAdapter.notifyChange(mediaFolder.getMediaFileList(), 0, false);
        MediaConfigManager.getInstance().storeMediaFolderToStack(mediaFolder.copy());
    }

    @Override
    public void onFolderChooseWindowClosed() {
        //do nothing now
    }



    /**
     * A null or empty folder list changes nothing. Otherwise only the first folder is shown: its
     * files are passed with the current item count as the start position and isInitPage as given.
     * If that folder has no files the adapter is skipped, but the pop-up still marks folder 0 and
     * the title and bottom bar are still updated.
     */
    public void onViewInitForLoadMediaSuccess(List<MediaFolder> mMediaFolders, boolean isInitPage) {
        if(!FunctionUtil.isCollectionEmpty(mMediaFolders)) {
            updateFolderToPopController();

            MediaFolder mediaFolder = mMediaFolders.get(0);
            if(mediaFolder != null) {
                if(!FunctionUtil.isCollectionEmpty(mediaFolder.getMediaFileList())) {
                    mGalleryAdapter.notifyChange(mediaFolder.getMediaFileList(),
                            mGalleryAdapter.getItemCount(), isInitPage);
                }
                // mFolderController is non-null here because updateFolderToPopController has just
                // created or refreshed it.
                mFolderController.setSelectedPosition(0);
                topTitleBtn.setText(mediaFolder.getFolderName());
                updateSelectCountForBottomBar(mPresenter.getSelectedList());
            }

        }
    }

    @Override
    public void onGalleryItemClick(AbsMediaFile mediaFile, int position, View view) {
        if(mGalleryAdapter == null) return;

        // With capture enabled, adapter position 0 is the camera cell and every media position
        // shifts by one; for example, tapping position 5 previews media index 4.
        if(position == 0 && mGalleryAdapter.isEnableCapture()){
            mPresenter.openCameraCapture(mPresenter.getActivity());
            return;
        }

        if(mediaFile == null) return;

        int index = mGalleryAdapter.isEnableCapture() ? (position-1) : position;

        gotoGalleryItemPreview(index);
    }

    private void gotoGalleryItemPreview(int position) {
        // pageFrom(1) opens the preview on the folder's media at the tapped index; request code
        // 257 is also used by the selected-files preview.
        MediaPreview.create(mActivity).maxCount(mGalleryConfig.maxCount).anchorPosition(position)
                .pageFrom(1)
                .showOriginal(mGalleryConfig.showOrigin).showEdit(mGalleryConfig.showEdit)
                .showType(mGalleryConfig.showMode).hideBottomBar(mGalleryConfig.hideBottomBar)
                .hideTopBar(mGalleryConfig.hideTopBar).setSingleType(mGalleryConfig.singleType)
                .maxVideoDuration(mGalleryConfig.maxVideoDuration).minVideoDuration(mGalleryConfig.minVideoDuration)
                .maxSize(mGalleryConfig.maxSize)
                .start(257);
    }

    private void gotoGallerySelectedItemPreview(boolean launchedByCapture) {
        MediaPreview mediaPreview = MediaPreview.create(mActivity);
        // Copied so the preview gets its own list rather than the presenter's live selection.
        ArrayList list = new ArrayList<>(mPresenter.getSelectedList());
        //相机拍摄过来的，定位在最末尾的一个文件
        int position = launchedByCapture ? Math.max(0, list.size()-1) : 0;
        mediaPreview.maxCount(mGalleryConfig.maxCount).anchorPosition(position)
                .pageFrom(2)
                .showOriginal(mGalleryConfig.showOrigin).showEdit(mGalleryConfig.showEdit)
                .setSingleType(mGalleryConfig.singleType)
                .setDisplayList(list)
                .showType(mGalleryConfig.showMode).launchedByCapture(launchedByCapture)
                .maxVideoDuration(mGalleryConfig.maxVideoDuration).minVideoDuration(mGalleryConfig.minVideoDuration)
                .maxSize(mGalleryConfig.maxSize)
                .hideBottomBar(mGalleryConfig.hideBottomBar).hideTopBar(mGalleryConfig.hideTopBar)
                .start(257);
    }


    @Override
    public void onSelectItem(AbsMediaFile mediaFile, int position, View view, BaseMpVHolder<AbsMediaFile> baseMpVHolder) {
        TextView checkText = view.findViewById(R.id.tvCheck);
        ImageView checkImage = view.findViewById(R.id.ivCheck);
        List<AbsMediaFile> selectedFiles = mPresenter.getSelectedList();
        // -1 means the tapped file is not yet in the selection.
        int selectedIndex = MediaHelper.findIndexFromSelections(mediaFile, selectedFiles);
        if (selectedIndex == -1) {//表示未选中
            if(mGalleryConfig.singleType) {//仅允许单选
                //更新旧的单选项
                notifySingleTypePartial(new ArrayList<>(selectedFiles));
                selectedFiles.clear();
                selectedFiles.add(mediaFile);
                checkText.setVisibility(View.GONE);
                checkImage.setVisibility(View.VISIBLE);
                checkImage.setImageResource(R.drawable.common_select_check);
            }
            else{
                // With maxCount 9 and nine files already chosen, a toast shows and the method
                // returns before any view or list change, so the bottom bar is not refreshed
                // either.
                if (mGalleryConfig.maxCount <= selectedFiles.size()) {
                    Toast.makeText(mActivity,
                            mActivity.getResources().getString(R.string.mp_max_select_count_limit,
                                    String.valueOf(mGalleryConfig.maxCount))
                            , Toast.LENGTH_SHORT).show();
                    return;
                }
                // The badge shows the 1-based order the file is about to take: with two files
                // selected, the new one shows 3 and is appended at index 2.
                checkText.setText(String.valueOf(selectedFiles.size() + 1));
                checkText.setBackgroundResource(R.drawable.bg_theme_galley_checked_mp);
                checkImage.setImageResource(R.drawable.common_select_check);
                selectedFiles.add(mediaFile);//调整选中项
            }
        } else {//表示已经选中
            if(mGalleryConfig.singleType) {//仅允许单选
                cancelSelection(checkText, checkImage);
                selectedFiles.clear();
            }
            else{
                cancelSelection(checkText, checkImage);
                // Removing the last selection leaves the other badges correct. Removing one from
                // the middle shifts every later file down by one, so visible cells are renumbered;
                // for example, with A, B and C selected, removing B leaves A at 1 and C at 2.
                boolean isLastSelected = (selectedIndex == selectedFiles.size()-1);
                //移除已选中元素
                selectedFiles.remove(selectedIndex);
                //非最末元素，后续会有影响
                if(!isLastSelected) {
                    notifyAdapterPartial(selectedFiles);
                }
            }
        }

        //更新底部条选中项以显示已选中数字标识
        updateSelectCountForBottomBar(selectedFiles);
    }

    /**
     * 更新可视区域内单选项选择状态
     * @param selectedFiles
     */
    private void notifySingleTypePartial(ArrayList<AbsMediaFile> selectedFiles) {
        // Scans only the visible positions, stops at the first cell whose bound item is in the
        // given list, and calls setItemSelected(true, false, 0) on that cell.
        int first = mGridLayoutManager.findFirstVisibleItemPosition();
        int last = mGridLayoutManager.findLastVisibleItemPosition();
        for(int i = first; i <= last; i++) {
            BaseMpVHolder vHolder = FunctionUtil.cast(mGalleryView.findViewHolderForAdapterPosition(i));
            // Cells without the item-data tag have no bound media file and are skipped.
            if(vHolder != null && vHolder.itemView.getTag(R.id.tag_media_item_data) != null) {
                int index = MediaHelper.findIndexFromSelections((AbsMediaFile)vHolder.itemView.getTag(R.id.tag_media_item_data),
                        selectedFiles);
                if(index > -1) {
                    vHolder.setItemSelected(true, false, 0);
                    break;
                }
            }
        }
    }

    private void cancelSelection(TextView checkText, ImageView checkImage) {
        checkText.setText("");
        checkText.setBackgroundResource(R.drawable.bg_gallery_item_uncheck_mp);
        checkImage.setImageResource(R.drawable.common_select_uncheck);
    }

    /**
     * 部分刷新界面 刷新可见区域内view(非最末选中元素触发) 选中序号互不重复
     */
    private void notifyAdapterPartial(List<AbsMediaFile> selectedFiles) {
        // count stops the scan once every remaining selected file has been matched. Each matched
        // visible cell gets its position in the list plus one, so the badges stay distinct and
        // consecutive.
        int size = selectedFiles.size();
        int first = mGridLayoutManager.findFirstVisibleItemPosition();
        int last = mGridLayoutManager.findLastVisibleItemPosition();
        int count = 0;
        for(int i = first; i <= last; i++) {
            if(count >= size) break;
            BaseMpVHolder vHolder = FunctionUtil.cast(mGalleryView.findViewHolderForAdapterPosition(i));
            if(vHolder != null && vHolder.itemView.getTag(R.id.tag_media_item_data) != null) {
                int index = MediaHelper.findIndexFromSelections((AbsMediaFile)vHolder.itemView.getTag(R.id.tag_media_item_data),
                        selectedFiles);
                if(index > -1) {
                    vHolder.setItemSelected(false, true, Math.max(1, index+1));
                    count++;
                }
            }
        }
    }

    /**
     * 更新底部TopBar已选择媒体文件的数量显示
     */
    private void updateSelectCountForBottomBar(List<AbsMediaFile> selectedFiles) {
        // An empty selection disables preview, send and edit and restores their default labels.
        // Otherwise send and preview are enabled, and unless singleType is set their labels get
        // the count appended; for example, three files give the confirm text followed by "(3)".
        int size = selectedFiles.size();
        String sendDefaultText = FunctionUtil.s(mPresenter.getActivity(), R.string.mp_confirm);
        String preDefaultText = FunctionUtil.s(mPresenter.getActivity(), R.string.mp_preview);
        this.tvEdit.setVisibility(mGalleryConfig.showEdit ? View.VISIBLE: View.GONE);
        if (size <= 0) {
            tvPreview.setEnabled(false);
            tvPreview.setText(preDefaultText);
            tvSendImage.setText(sendDefaultText);
            tvSendImage.setEnabled(false);
            tvEdit.setEnabled(false);
            return;
        }
        tvSendImage.setEnabled(true);
        if(!mGalleryConfig.singleType)  sendDefaultText = sendDefaultText + "(" + size + ")";
        tvSendImage.setText(sendDefaultText);
        tvPreview.setEnabled(true);
        if(!mGalleryConfig.singleType) preDefaultText = preDefaultText  + "(" + size + ")";
        tvPreview.setText(preDefaultText);

        // Edit is enabled only when the selection contains a single image cell, meaning the helper
        // returned an index other than -1.
        int index = MediaHelper.findSingleImageCellInSelections(selectedFiles);
        tvEdit.setEnabled(index == -1 ? false : true);
    }


    /**
     * Destroys the presenter first, then releases the adapter if one exists.
     */
    public void onRelease() {
        this.mPresenter.onDestroy();
        if(mGalleryAdapter != null) mGalleryAdapter.onRelease();
    }

    /**
     * Rebinds every grid cell and recounts the bottom bar from the presenter's current selection,
     * for changes that did not go through onSelectItem.
     */
    public void onSelectItemEvent() {
        this.mGalleryAdapter.notifyDataSetChanged();
        updateSelectCountForBottomBar(mPresenter.getSelectedList());
    }

    public void onOpenOriginEvent(boolean notifyAdapterChange) {
        // The state is read from MediaConfigManager, not the presenter. Writing it to the tag
        // makes the next clickChooseOrigin flip from this value.
        boolean connected = MediaConfigManager.getInstance().isOpenOriginal();
        ivOriginalChoose.setBackgroundResource(
                connected ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
        ivOriginalChoose.setTag(connected);
        // When the flag is false, only the original-image toggle is redrawn; the grid and bottom
        // bar stay as they are.
        if(notifyAdapterChange) {
            mGalleryAdapter.notifyDataSetChanged();
            updateSelectCountForBottomBar(mPresenter.getSelectedList());
        }
    }

    /**
     * Public entry to the selected-files preview; passing true anchors the preview on the last
     * selected file.
     */
    public void gotoSelectFilesPreview(boolean launchedByCamera) {
        gotoGallerySelectedItemPreview(launchedByCamera);
    }
}
