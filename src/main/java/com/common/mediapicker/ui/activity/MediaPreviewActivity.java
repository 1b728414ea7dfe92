/*
 * Full-screen preview screen acting as the view for a preview presenter. The presenter is held
 * only by the view provider, which handles view setup, the title bar, activity results, back
 * presses and release, while the activity forwards edited-image path changes to it.
 */
package com.common.mediapicker.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.common.mediapicker.business.impl.IMediaPreviewListener;
import com.common.mediapicker.presenter.MediaPreviewPresenter;
import com.common.mediapicker.ui.provider.MPreviewViewProvider;
import com.elnora.mediapicker.R;

public class MediaPreviewActivity extends AppCompatActivity implements IMediaPreviewListener.View {

    private MPreviewViewProvider mViewProvider;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_media_preview);
        initView();
        initTitleBar();
    }

    private void initView() {
        // No field keeps the presenter; after this method the provider is its only holder.
        MediaPreviewPresenter presenter = new MediaPreviewPresenter(this);
        mViewProvider = new MPreviewViewProvider(presenter);
        mViewProvider.initView();
    }

    protected void initTitleBar() {
        mViewProvider.initTitleBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mViewProvider.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onRefreshEditedMapEvent(String sourcePath, String targetPath) {
        mViewProvider.onRefreshEditedMapEvent(sourcePath, targetPath);
    }

    @Override
    public void onBackPressed() {
        // The provider runs before the default back handling, so it can act while the screen is
        // still open.
        mViewProvider.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mViewProvider.onRelease();
    }

}
