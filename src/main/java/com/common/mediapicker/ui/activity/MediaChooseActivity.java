/*
 * Screen that lists media folders and their files, acting as the view side of a presenter that
 * does the loading and selection. On creation it binds a presenter to itself and a view provider
 * to that presenter, starts the presenter and requests the local gallery, then builds the title
 * bar. Each view callback the presenter makes is forwarded to the provider, and activity results
 * and destruction are passed on so both can release their resources.
 */
package com.common.mediapicker.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.bean.MediaFolder;
import com.common.mediapicker.business.impl.IMediaChooseListener;
import com.common.mediapicker.presenter.MediaChoosePresenter;
import com.common.mediapicker.ui.provider.MChooseViewProvider;
import com.elnora.mediapicker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description  : 文件夹列表展示，文件列表展示.</p>
 */
public class MediaChooseActivity extends AppCompatActivity implements IMediaChooseListener.View {

    private MediaChoosePresenter mPresenter;
    private MChooseViewProvider mViewProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_media_picker);
        initView();
        initTitleBar();
    }

    private void initView() {
        mPresenter = new MediaChoosePresenter(this);
        // The provider is built before presenter.onCreate and the gallery fetch, so callbacks
        // those calls trigger, which all delegate to mViewProvider, find it set.
        mViewProvider = new MChooseViewProvider(mPresenter);
        mPresenter.onCreate();
        mPresenter.fetchLocalGallery(false);
    }

    protected void initTitleBar() {
        mViewProvider.initTitleBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Activity results are handled by the presenter here, whereas the preview screen hands
        // them to its view provider.
        mPresenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onViewInitForLoadMediaSuccess(List<MediaFolder> folderList, boolean isOnFirst) {
        mViewProvider.onViewInitForLoadMediaSuccess(folderList, isOnFirst);
    }

    @Override
    public void onSelectItemEvent() {
        mViewProvider.onSelectItemEvent();
    }

    @Override
    public void onOpenOriginEvent(boolean isOpenOrigin) {
        mViewProvider.onOpenOriginEvent(isOpenOrigin);
    }

    @Override
    public void onUpdateEditImageEvent() {

    }

    @Override
    public void initViewProvider() {
        mViewProvider.initView();
    }

    @Override
    public void onSendSelectedMediaFile(boolean isOrigin, ArrayList<AbsMediaFile> selected) {
        mViewProvider.sendSelectedMediaFile(isOrigin, selected);
    }

    @Override
    public void gotoSelectFilesPreview(boolean isSend) {
        mViewProvider.gotoSelectFilesPreview(isSend);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both fields are checked, so a destroy that arrives before initView has assigned them
        // does not throw.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
        if (mViewProvider != null) {
            mViewProvider.onRelease();
        }
    }

}
