/*
 * Drives the media preview screen: it looks up the title bar, pager and bottom bar views of the
 * presenter's activity and handles their clicks, page changes, taps and drag-to-close callbacks.
 * The constructor only finds views and attaches listeners, so initView must run next to read the
 * preview config, build the adapter and position the pager. Selection changes edit the presenter's
 * selection list in place, update the right-hand check icon and the send label, and post
 * SelectEvent or OpenOriginEvent on the default EventBus. Sending builds an OK result plus path
 * and Uri lists for an optional listener, then finishes the activity.
 */
package com.common.mediapicker.ui.provider;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.bean.MediaFolder;
import com.common.mediapicker.bean.PictureFile;
import com.common.mediapicker.bean.VideoFile;
import com.common.mediapicker.business.event.OpenOriginEvent;
import com.common.mediapicker.business.event.SelectEvent;
import com.common.mediapicker.helper.MediaHelper;
import com.common.mediapicker.listener.OnPageItemListener;
import com.common.mediapicker.manage.core.MediaConfigManager;
import com.common.mediapicker.manage.core.MediaPreviewConfig;
import com.common.mediapicker.presenter.MediaPreviewPresenter;
import com.common.mediapicker.ui.adapter.MediaPreviewAdapter;
import com.common.mediapicker.util.FunctionUtil;
import com.elnora.mediapicker.R;
import com.photoview.BaseAnimCloseViewPager;
import com.photoview.HackyViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance serves as click listener, drag-close callback, page tap listener and pager change
 * listener, so every callback shares the same fields.
 */
public class MPreviewViewProvider implements View.OnClickListener, BaseAnimCloseViewPager.IAnimClose, OnPageItemListener, ViewPager.OnPageChangeListener {

    /**
     * Taken from the presenter; used for view lookup, resources, toasts, setting the result and
     * finishing.
     */
    private Activity mActivity;

    //sendLayout
    private TextView tvSend;

    //bottomLayout
    private RelativeLayout layout_bottom_bar;
    /**
     * Its tag holds the current original-image flag as a Boolean; a null tag counts as false.
     */
    private ImageView ivOriginChoose;
    private TextView tvOrigin;
    private TextView tvEdit;
    private HackyViewPager galleryViewPager;

    //titleBar
    private LinearLayout mTitleBar;
    private TextView topLeftBtn;
    private TextView topTitleBtn;
    private TextView btn_right;

    /**
     * Null until initView runs, and the click and page handlers read it without a null check.
     */
    private MediaPreviewAdapter mAdapter;

    /**
     * Assigned only in initView when the presenter returns a config; most handlers read it, so
     * they depend on initView having run.
     */
    private MediaPreviewConfig mPreviewConfig;
    private MediaPreviewPresenter mPresenter;

    /**
     * Views are looked up right away, so the activity's content view must already be set.
     */
    public MPreviewViewProvider(MediaPreviewPresenter presenter) {
        mPresenter = presenter;
        mActivity = presenter.getActivity();
        findView(mActivity);
    }

    private void findView(Activity mActivity) {
        //发送
        tvSend = (TextView) mActivity.findViewById(R.id.tv_send_image);

        //ViewPager
        galleryViewPager = (HackyViewPager) mActivity.findViewById(R.id.gallery);

        //layout bottom
        layout_bottom_bar = (RelativeLayout) mActivity.findViewById(R.id.bottom_bar);
        //编辑
        tvEdit = (TextView) mActivity.findViewById(R.id.tv_edit);
        //原图
        ivOriginChoose = (ImageView) mActivity.findViewById(R.id.bottom_original_pic);
        tvOrigin = (TextView) mActivity.findViewById(R.id.bottom_original_text);

        //titleBar
        mTitleBar = (LinearLayout) mActivity.findViewById(R.id.titlebar_root_ll);
        topLeftBtn = (TextView) mActivity.findViewById(R.id.btn_left);
        topTitleBtn = (TextView) mActivity.findViewById(R.id.tv_title);
        btn_right = (TextView) mActivity.findViewById(R.id.btn_right);
        btn_right.setOnClickListener(this);
        topLeftBtn.setOnClickListener(this);

        //点击事件
        tvSend.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        ivOriginChoose.setOnClickListener(this);
        tvOrigin.setOnClickListener(this);

        //滑动事件
        galleryViewPager.setiAnimClose(this);

    }

    @Override
    public void onClick(View v) {
        // Matches by view identity against the stored references; clicks from any other view do
        // nothing.
        if (v == tvSend) {
            clickSendMedia();
        } else if (v == tvEdit) {
            //编辑图片
            clickImageEdit();
        } else if (v == tvOrigin || v == ivOriginChoose) {
            //选择原图
            clickChooseOrigin();
        } else if (v == btn_right) {
            //右侧图标
            clickPreviewChoose();
        } else if (v == topLeftBtn) {
            mActivity.finish();
        }
    }

    /**
     * 发送媒体文件
     */
    private void clickSendMedia() {
        Intent resultIntent = new Intent();

        List<AbsMediaFile> selectList = mPresenter.getSelectionList();
        ArrayList<AbsMediaFile> mediaFileList = null;
        // With an empty selection only the item under the pager is sent, e.g. no picks while on
        // page 3 gives a one-item list holding that page's file.
        if (!FunctionUtil.isCollectionEmpty(selectList)) {
            mediaFileList = new ArrayList<AbsMediaFile>(selectList);
        } else {
            mediaFileList = new ArrayList<AbsMediaFile>();
            AbsMediaFile currentMedia = mAdapter.getCurrentItem();
            mediaFileList.add(currentMedia);
        }

        boolean isOrigin = mPresenter.isOpenOrigin();
        if (!FunctionUtil.isCollectionEmpty(mediaFileList)) {
            // A single video whose path fails the support check aborts the whole send: no result
            // is set and the activity stays open.
            for (AbsMediaFile mediaFile : mediaFileList) {
                if (mediaFile instanceof VideoFile) {
                    String path = ((VideoFile) mediaFile).getPath();
                    if (FunctionUtil.isNotSupportVideoFileSend(path)) {
                        return;
                    }
                }
            }
        }
        resultIntent.putExtra("EXTRA_MEDIA_PICK_DATA", mediaFileList);
        resultIntent.putExtra("EXTRA_OPEN_ORIGIN", isOrigin);
        // The result is set before finish so the caller receives it when the activity closes.
        mActivity.setResult(Activity.RESULT_OK, resultIntent);

        // 回调已选文件的路径及Uri
        ArrayList<String> originalFileList = new ArrayList<>();
        ArrayList<Uri> originalUriList = new ArrayList<>();
        // Builds the path list and the file Uri list in the same order as mediaFileList.
        for (AbsMediaFile mediaFile : mediaFileList) {
            originalFileList.add(mediaFile.getPath());
            originalUriList.add(Uri.fromFile(new File(mediaFile.getPath())));
        }

        // The result listener is optional; without it only the Intent result is delivered.
        if (mPresenter.getPreviewConfig().onResultListener != null)
            mPresenter.getPreviewConfig().onResultListener.onHandleResult(originalUriList, originalFileList);

        mActivity.finish();
    }

    /**
     * 编辑图片
     */
    private void clickImageEdit() {
        AbsMediaFile mediaFile = mAdapter.getCurrentItem();
        // Editing opens only when the current item exists and has a non-empty path.
        if (mediaFile != null && !TextUtils.isEmpty(mediaFile.getPath())) {
            FunctionUtil.startMediaImageEditPageDefault(mActivity, mediaFile.getPath());
        }
    }

    /**
     * 原图选择
     */
    private void clickChooseOrigin() {
        // Defaults to true and is cleared on every branch except a successful auto-select, so the
        // event reports whether the current item was newly added, not the toggled flag.
        boolean isOpenOrigin = true;
        Object tag = ivOriginChoose.getTag();
        boolean origin = tag != null && (Boolean) tag;
        // Flips the stored state: a null or false tag becomes true, true becomes false.
        origin = !origin;

        ivOriginChoose.setTag(origin);
        mPresenter.setOpenOrigin(origin);
        ivOriginChoose.setBackgroundResource(origin ? R.drawable.common_select_check : R.drawable.common_select_uncheck);

        //(原图输出)预扫描文件大小
        List<AbsMediaFile> selectList = mPresenter.getSelectionList();
        // Turning original on also selects the current item when there is room and singleType is
        // off, e.g. maxCount 9 with 3 selected and the current item unselected gives 4 selected.
        if (origin && selectList.size() < mPreviewConfig.maxCount && !mPreviewConfig.singleType) {
            AbsMediaFile currentItem = mAdapter.getCurrentItem();

            if (currentItem != null) {
                int i = MediaHelper.findIndexFromSelections(currentItem, selectList);
                if (i < 0) {
                    if (selectList.size() < mPreviewConfig.maxCount) {
                        //原图输出,本身设置原图屏蔽大小
                        if (currentItem.getSize() <= mPreviewConfig.maxSize) {
                            selectList.add(currentItem);
                            Drawable drawable = mActivity.getResources().getDrawable(R.drawable.common_select_check);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            btn_right.setCompoundDrawables(null, null, drawable, null);
                            btn_right.setText("");
                            updateSendBtn(selectList);
                        } else {
                            isOpenOrigin = false;
                            // Size is shown in whole megabytes by integer division, e.g.
                            // 15,728,640 bytes gives 15.
                            String tips = mActivity.getResources().getString(R.string.media_max_file_size_tips, currentItem.getSize() / 1024 / 1024);
                            Toast.makeText(mActivity, tips, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        isOpenOrigin = false;
                    }
                } else {
                    isOpenOrigin = false;
                }
            } else {
                isOpenOrigin = false;
            }

        } else {
            isOpenOrigin = false;
        }
        // 原图关键事件
        OpenOriginEvent event = new OpenOriginEvent(isOpenOrigin);
        EventBus.getDefault().post(event);
    }

    /**
     * 点击图片选择
     */
    private void clickPreviewChoose() {
        AbsMediaFile currentItem = mAdapter.getCurrentItem();
        if (currentItem != null) {
            // An unsupported video cannot be toggled and nothing changes.
            if (currentItem instanceof VideoFile) {
                if (FunctionUtil.isNotSupportVideoFileSend(((VideoFile) currentItem).getPath())) {
                    return;
                }
            }
            List<AbsMediaFile> selectList = mPresenter.getSelectionList();
            int selectedIndex = MediaHelper.findIndexFromSelections(currentItem, selectList);

            // An already selected item is removed and the right icon switches to unchecked.
            if (selectedIndex >= 0) {
                selectList.remove(selectedIndex);
                Drawable drawable = mActivity.getResources()
                        .getDrawable(R.drawable.common_select_uncheck);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                btn_right.setCompoundDrawables(null, null, drawable, null);
                btn_right.setText("");
            } else {
                // Adding needs room below maxCount; with maxCount 1 and one item chosen, 1 is not
                // below 1, so the toast path runs before any singleType clear.
                if (selectList.size() < mPreviewConfig.maxCount) {
                    if (mPreviewConfig.singleType) {
                        // In single-type mode the list is emptied first, so it ends up holding
                        // only this item.
                        selectList.clear();
                    }
                    selectList.add(currentItem);
                    Drawable drawable = mActivity.getResources().getDrawable(R.drawable.common_select_check);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    btn_right.setCompoundDrawables(null, null, drawable, null);
                    btn_right.setText("");
                } else {
                    // The message is formatted with the current selection count.
                    String msg = FunctionUtil.s(mActivity, R.string.mp_max_select_count_limit, String.valueOf(selectList.size()));
                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Reached only after an add or a remove; the limit path returns earlier and posts no
            // SelectEvent.
            updateSendBtn(selectList);
            // selectionEvent
            EventBus.getDefault().post(new SelectEvent());
        }
    }

    /**
     * Applies the preview config to the views and builds the adapter; if the presenter has no
     * config, nothing is set up.
     */
    public void initView() {
        MediaPreviewConfig previewConfig = mPresenter.getPreviewConfig();

        if (previewConfig != null) {
            this.mPreviewConfig = previewConfig;
            // 是否显示原图
            boolean displayOriginal = previewConfig.showOriginal;
            // INVISIBLE rather than GONE keeps the controls' layout space when original is hidden.
            ivOriginChoose.setVisibility(displayOriginal ? View.VISIBLE : View.INVISIBLE);
            tvOrigin.setVisibility(displayOriginal ? View.VISIBLE : View.INVISIBLE);
            boolean isOpenOrigin = mPresenter.isOpenOrigin();
            // Seeds the tag from the presenter so the first click toggles from the stored state.
            ivOriginChoose.setTag(isOpenOrigin);
            ivOriginChoose.setBackgroundResource(isOpenOrigin ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
            // 编辑按钮
            tvEdit.setVisibility(mPreviewConfig.showEdit ? View.VISIBLE : View.GONE);

            // 手势关闭
            galleryViewPager.setEnableGestureClose(mPreviewConfig.enableGesture);

            // 获取选中列表
            MediaConfigManager mediaConfigManager = MediaConfigManager.getInstance();
            List<AbsMediaFile> selectList = mediaConfigManager.getSelectionList();

            // pageFrom 1 pages through a copy of the stored folder's files, or an empty list when
            // no folder is stored; otherwise the config's display list is passed to the adapter.
            if (previewConfig.pageFrom == 1) {
                ArrayList<AbsMediaFile> mediaFileList = new ArrayList<AbsMediaFile>();
                // 图集列表
                MediaFolder storedMediaFolder = mediaConfigManager.getStoredMediaFolder();
                if (storedMediaFolder != null) {
                    List<AbsMediaFile> mediaFiles = storedMediaFolder.getMediaFileList();
                    mediaFileList = new ArrayList<AbsMediaFile>(mediaFiles);
                }
                this.mAdapter = new MediaPreviewAdapter(mActivity, mediaFileList);
            } else {
                this.mAdapter = new MediaPreviewAdapter(mActivity, mPreviewConfig.displayFileList);
            }

            mAdapter.setEditedImageMap(mediaConfigManager.getStoredEditedImageMap());
            mAdapter.setOnPageItemListener(this);
            // 设置position
            int anchorPosition = previewConfig.anchorPosition;
            // The adapter's position is set before it is attached and the pager moved, so
            // getCurrentItem matches the anchor from the start.
            mAdapter.setCurrentPosition(anchorPosition);
            galleryViewPager.setAdapter(mAdapter);

            topTitleBtn.setVisibility(View.VISIBLE);
            // The addition runs before the concatenation, so anchor 0 with 12 items shows "1/12".
            topTitleBtn.setText(anchorPosition + 1 + "/" + mAdapter.getCount());
            galleryViewPager.setCurrentItem(anchorPosition);
            // The listener is attached after the initial setCurrentItem, so the first page's state
            // comes from the explicit updates below.
            galleryViewPager.setOnPageChangeListener(this);

            if (previewConfig.hideBottomBar) {
                layout_bottom_bar.setVisibility(View.INVISIBLE);
            }

            // This first refresh uses the selection list from MediaConfigManager rather than the
            // presenter.
            updateSendBtn(selectList);
            updateSelectCountForBottomBar(mAdapter.getCurrentItem(), selectList);
        }
    }

    /**
     * The label is reset on every call, then "(n)" is appended only when counts are enabled, the
     * list is non-empty and singleType is off, e.g. 3 selected gives the confirm text followed by
     * "(3)".
     */
    private void updateSendBtn(List<AbsMediaFile> selectList) {
        tvSend.setText(FunctionUtil.s(mActivity, R.string.mp_confirm));
        if (mPreviewConfig.showCountOnSendBtn) {
            if (!FunctionUtil.isCollectionEmpty(selectList)) {
                if (!mPreviewConfig.singleType)
                    tvSend.append("(" + selectList.size() + ")");
            }
        }
    }

    /**
     * 更新右侧按钮状态
     */
    private void updateSelectCountForBottomBar(AbsMediaFile mediaFile, List<AbsMediaFile> selectList) {
        // The icon is checked only when the item is in the selection; edit is enabled only for
        // pictures, so a null item leaves it disabled.
        int iconRes = R.drawable.common_select_uncheck;
        if (MediaHelper.findIndexFromSelections(mediaFile, selectList) >= 0) {
            iconRes = R.drawable.common_select_check;
        }
        setRightBtnIcon(iconRes);

        if (mediaFile instanceof PictureFile) {
            tvEdit.setEnabled(true);
        } else {
            tvEdit.setEnabled(false);
        }
    }

    public void setRightBtnIcon(int resId) {
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first; the text is cleared so only the icon shows.
        Drawable mIconRight = mActivity.getResources().getDrawable(resId);
        mIconRight.setBounds(0, 0, mIconRight.getMinimumWidth(), mIconRight.getMinimumHeight());
        btn_right.setCompoundDrawables(null, null, mIconRight, null);
        btn_right.setText("");
    }

    /**
     * Back cancels the result but still reports whether the screen was launched by capture.
     */
    public void onBackPressed() {
        Intent result = new Intent();
        result.putExtra("EXTRA_LAUNCHED_CAPTURE", mPreviewConfig.launchedByCapture);
        mActivity.setResult(Activity.RESULT_CANCELED, result);
        mActivity.finish();
    }

    @Override
    public boolean canDrag() {
        // Always false, which the pager reads through the close callback.
        return false;
    }

    @Override
    public void onPictureRelease(View v) {
        // Releasing a drag-to-close gesture finishes the activity.
        mActivity.finish();
    }

    @Override
    public void onAlphaChange(float alpha) {
        // Alpha 1 means the picture is fully back in place; the bottom bar returns only if the
        // config does not hide it, and any other alpha hides both bars.
        if (alpha == 1) {
            mTitleBar.setVisibility(View.VISIBLE);
            if (!mPreviewConfig.hideBottomBar)
                layout_bottom_bar.setVisibility(View.VISIBLE);
        } else {
            mTitleBar.setVisibility(View.INVISIBLE);
            layout_bottom_bar.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onPictureClick() {

    }

    @Override
    public void onPageTaped(int count, Object info) {
        // Taps are ignored once the activity is finishing.
        if (mActivity.isFinishing())
            return;

        // For pageFrom 3 a tap closes the screen instead of toggling the bars.
        if (mPreviewConfig.pageFrom == 3) {
            mActivity.finish();
            return;
        }
        // Any state other than VISIBLE, including INVISIBLE left by a drag, counts as hidden, so
        // the next tap shows the bar.
        if (mTitleBar.getVisibility() == View.VISIBLE) {
            mTitleBar.setVisibility(View.GONE);
        } else {
            mTitleBar.setVisibility(View.VISIBLE);
        }
        if (mPreviewConfig.hideBottomBar) {
            return;
        }
        if (layout_bottom_bar.getVisibility() == View.VISIBLE) {
            layout_bottom_bar.setVisibility(View.GONE);
        } else {
            layout_bottom_bar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageLongClick(int position, Object info) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        // An unknown position yields null, and then the icon, title and edit state are left
        // unchanged.
        AbsMediaFile mediaFile = mAdapter.getItem(position);

        if (mediaFile != null) {
            int i = MediaHelper.findIndexFromSelections(mediaFile, mPresenter.getSelectionList());
            int drawableRes = R.drawable.common_select_uncheck;
            if (i != -1) {
                drawableRes = R.drawable.common_select_check;
            }
            setRightBtnIcon(drawableRes);

            topTitleBtn.setText(position + 1 + "/" + mAdapter.getCount());
            updateSelectCountForBottomBar(mediaFile, mPresenter.getSelectionList());
        }
    }


    /**
     * Same bounds handling as the right icon, placed on the left and with the text cleared.
     */
    public void setLeftBtnIcon(int resId) {
        Drawable mIconLeft = mActivity.getResources().getDrawable(resId);
        mIconLeft.setBounds(0, 0, mIconLeft.getMinimumWidth(), mIconLeft.getMinimumHeight());
        topLeftBtn.setCompoundDrawables(mIconLeft, null, null, null);
        topLeftBtn.setText("");
    }

    /**
     * Reads mPreviewConfig, so it must be called after initView; hideTopBar hides only the right
     * button, keeping its space.
     */
    public void initTitleBar() {
        topTitleBtn.setTextColor(mActivity.getResources().getColor(android.R.color.white));
        btn_right.setVisibility(View.VISIBLE);
        setLeftBtnIcon(R.drawable.selector_nav_back_dark_v8_mp);
        if (mPreviewConfig.hideTopBar) {
            btn_right.setVisibility(View.INVISIBLE);
        }
        btn_right.setOnClickListener(this);
    }

    /**
     * 将页面结果转交给presenter处理
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Page results are forwarded unchanged to the presenter.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Passes the original and edited path pair to the adapter; requires initView to have built it.
     */
    public void onRefreshEditedMapEvent(String originalPath, String path) {
        mAdapter.notifyEditPictureChanged(originalPath, path);

    }

    /**
     * 释放
     */
    public void onRelease() {
        // The null check allows release even when initView never created the adapter.
        if (mAdapter != null) {
            mAdapter.onRelease();
        }
    }
}
