/*
 * Shows a popup list of media folders below an anchor view and reports the user's choice to an
 * IFolderListener. The constructor builds the PopupWindow and its RecyclerView adapter once and
 * registers this controller as the adapter's change listener, so a row tap comes back through
 * onFolderChange. That method tells the listener to switch folders, records the new selection in
 * the adapter and closes the window. The window's dismiss listener then sends
 * onFolderChooseWindowClosed, and it does so on every close. The adapter holds the selected
 * position, which showAsDropDown resets to 0 when none is set.
 */
package com.common.mediapicker.ui.controller;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.common.mediapicker.bean.MediaFolder;
import com.common.mediapicker.business.impl.IFolderListener;
import com.common.mediapicker.ui.adapter.FolderListAdapter;
import com.elnora.mediapicker.R;

import java.util.List;

public class FolderPopController implements FolderListAdapter.OnFolderChangeListener {
    private PopupWindow mFolderWindow;
    private FolderListAdapter mFolderListAdapter;
    private IFolderListener mFolderCoordinate;
    private List<MediaFolder> mMediaFolderList;


    public FolderPopController(Activity activity, List<MediaFolder> mediaFolders, IFolderListener folderCoordinate) {
        mMediaFolderList = mediaFolders;
        mFolderCoordinate = folderCoordinate;
        initFolderWindow(activity);
    }

    /**
     * update adapter data
     *
     * @param mediaFolders new folder list
     */
    public void updateAdapterFolders(List<MediaFolder> mediaFolders) {
        // The adapter's list is replaced, but mMediaFolderList keeps the list given to the
        // constructor, and that is the list onRelease clears.
        if (mFolderListAdapter != null) {
            mFolderListAdapter.setFolderList(mediaFolders);
        }
    }

    /**
     * initial
     *
     * @param activity host activity
     */
    private void initFolderWindow(Activity activity) {
        View folderListRootView = LayoutInflater.from(activity).inflate(R.layout.layot_folder_list_pop, null);

        mFolderWindow = new PopupWindow(folderListRootView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mFolderWindow.setFocusable(true);// 是否具有获取焦点的能力
        mFolderWindow.setTouchable(true);// 是否具有点击的能力
        mFolderWindow.setOutsideTouchable(true); // 设置是否点击外部可以收起popupwindow

        mFolderWindow.setAnimationStyle(R.style.folder_dialog_bottom);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // These fixed sizes override the MATCH_PARENT and WRAP_CONTENT given above: full screen
        // width and two thirds of the screen height, so a 1920 px tall screen gives a 1280 px
        // window.
        mFolderWindow.setWidth(dm.widthPixels);
        mFolderWindow.setHeight(dm.heightPixels * 2 / 3);
        // An opaque light background; on older platform versions a PopupWindow needs a background
        // drawable before an outside touch will dismiss it.
        ColorDrawable dw = new ColorDrawable(0xfffafafa);
        mFolderWindow.setBackgroundDrawable(dw);
        mFolderWindow.update();

        // Runs on every dismissal, whether from an outside touch, from dismiss() or from a folder
        // pick.
        mFolderWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mFolderCoordinate != null){
                    mFolderCoordinate.onFolderChooseWindowClosed();
                }
            }
        });

        RecyclerView rvFolderList = (RecyclerView) folderListRootView.findViewById(R.id.rvFolderList);
        rvFolderList.setLayoutManager(new LinearLayoutManager(activity));
        mFolderListAdapter = new FolderListAdapter(activity, mMediaFolderList);
        mFolderListAdapter.setOnFolderChangeListener(this);
        rvFolderList.setAdapter(mFolderListAdapter);
    }

    /**
     * set select pos
     *
     * @param switchPos position to select
     */
    public void setSelectedPosition(int switchPos) {
        if (mFolderListAdapter != null) {
            mFolderListAdapter.setSelectedPosition(switchPos);
        }
    }

    /**
     * show window
     *
     * @param anchorView location view
     */
    public void showAsDropDown(View anchorView) {
        // A negative selection becomes 0 here, so the first folder shows as selected when the
        // window opens; the list is redrawn on every show.
        int selectPosition = getSelectPosition();
        if (mFolderListAdapter != null) {
            if (mFolderListAdapter.getSelectedPosition() != selectPosition) {
                mFolderListAdapter.setSelectedPosition(selectPosition);
            }
            mFolderListAdapter.notifyDataSetChanged();
        }
        if (mFolderWindow != null && !mFolderWindow.isShowing()) {
            mFolderWindow.showAsDropDown(anchorView);
        }
    }

    /**
     * get select pos
     *
     * @return selected position, or 0 if none is selected
     */
    private int getSelectPosition() {
        // An adapter selection of -1 returns 0; a selection of 3 returns 3.
        if (mFolderListAdapter != null && mFolderListAdapter.getSelectedPosition() > -1) {
            return mFolderListAdapter.getSelectedPosition();
        } else {
            return 0;
        }
    }

    /**
     * dismiss window
     */
    public void dismiss() {
        if ((mFolderWindow != null) && mFolderWindow.isShowing()) {
            mFolderWindow.dismiss();
        }
    }

    /**
     * release resource
     */
    public void onRelease() {
        // Clears the list given to the constructor, which is also the list the adapter was built
        // with.
        dismiss();
        if (mMediaFolderList != null) {
            mMediaFolderList.clear();
        }
    }

    public boolean isShowing() {
        return mFolderWindow != null && mFolderWindow.isShowing();
    }

    @Override
    public void onFolderChange(View view, MediaFolder folder, int switchPos) {
        // Picking the row that is already selected only closes the window, with no switchFolder
        // call.
        if (switchPos == getSelectPosition()) {
            dismiss();
            return;
        }
        if (mFolderCoordinate != null) {
            // The listener hears of the switch before the selection moves and before the close
            // callback that the dismiss below triggers.
            mFolderCoordinate.switchFolder(folder, switchPos);
        }

        mFolderListAdapter.setSelectedPosition(switchPos);
        mFolderWindow.dismiss();
    }
}
