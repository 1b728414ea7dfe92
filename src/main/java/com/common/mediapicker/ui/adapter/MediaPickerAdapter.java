/*
 * Grid adapter for the media picker, showing an optional capture cell first, followed by video and
 * image cells. Each cell is a square whose size is computed once from the screen width, and
 * binding reads the presenter's selection list to show either a plain selected state or a numbered
 * selection order. The media list reference is shared with the caller and replaced on
 * notifyChange; onRelease empties it in place.
 */
package com.common.mediapicker.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.bean.VideoFile;
import com.common.mediapicker.helper.MediaHelper;
import com.common.mediapicker.listener.OnGalleryItemListener;
import com.common.mediapicker.manage.core.MediaConfig;
import com.common.mediapicker.presenter.MediaChoosePresenter;
import com.common.mediapicker.ui.viewholder.BaseMpVHolder;
import com.common.mediapicker.ui.viewholder.MPCaptureVHolder;
import com.common.mediapicker.ui.viewholder.MPImageVHolder;
import com.common.mediapicker.ui.viewholder.MPVideoVHolder;
import com.common.mediapicker.util.FunctionUtil;
import com.elnora.mediapicker.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaPickerAdapter extends RecyclerView.Adapter<BaseMpVHolder<AbsMediaFile>> {

    private MediaChoosePresenter mPresenter;
    private OnGalleryItemListener mItemListener;

    private int[] mCellWH = new int[2];

    private List<AbsMediaFile> mMediaFileList;
    private HashMap<String, String> mEditedImageMap = new HashMap<>();

    private MediaConfig mConfig;

    public MediaPickerAdapter(MediaChoosePresenter p, List<AbsMediaFile> medias) {
        this.mMediaFileList = medias;
        this.mPresenter = p;
        this.mConfig = mPresenter.getMediaConfig();
        // Four columns share the screen width minus 15dp: with a width of 1080 and dip2px giving
        // 45, each cell is (1080 - 45) / 4 = 258 px, the integer division dropping the .75.
        int CELL_WIDTH =
                (FunctionUtil.getScreenWidth(mPresenter.getActivity()) - FunctionUtil.dip2px(mPresenter.getActivity(), 15f)) / 4;
        mCellWH[0] = CELL_WIDTH;
        mCellWH[1] = CELL_WIDTH;
    }

    /**
     * Entries are copied rather than the caller's map kept, so later changes to that map are not
     * seen until this is called again; null is ignored and leaves the old entries in place.
     */
    public void setEditedImageMap(Map<String, String> map) {
        if (map != null) {
            mEditedImageMap.clear();
            mEditedImageMap.putAll(map);
        }
    }

    public void setOnGalleryItemListener(OnGalleryItemListener l) {
        this.mItemListener = l;
    }

    @Override
    public BaseMpVHolder<AbsMediaFile> onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseMpVHolder<AbsMediaFile> holder;
        // 100 builds the capture cell, 101 a video cell, and any other type, including the default
        // from getItemViewType, an image cell.
        if (viewType == 100) {
            View cvView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_capture, parent, false);
            holder = new MPCaptureVHolder(cvView, mItemListener);
        } else if (viewType == 101) {
            View videoView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_video, parent, false);
            holder = new MPVideoVHolder(videoView, mItemListener);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gallery_image, parent, false);
            holder = new MPImageVHolder(itemView, mItemListener);
        }
        holder.setFixedWH(mCellWH);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseMpVHolder<AbsMediaFile> holder, int position) {
        AbsMediaFile mediaFile = getItem(position);
        if (mediaFile != null) {
            holder.itemView.setTag(R.id.tag_media_item_data, mediaFile);
            holder.setEditedImageMap(mEditedImageMap);
            holder.bindData(mediaFile);
            int index = MediaHelper.findIndexFromSelections(mediaFile, mPresenter.getSelectedList());
            boolean isSelected = index != -1;
            // Single-select mode passes no order number, only 0.
            if (mConfig.singleType) {
                holder.setItemSelected(true, isSelected , 0);
            } else {
                // In multi-select the badge number is index + 1, clamped to at least 1: the third
                // selection (index 2) shows 3, and an unselected item passes 1 along with false.
                holder.setItemSelected(false, isSelected, Math.max(1, index + 1));
            }
        }
    }

    public AbsMediaFile getItem(int position) {
        if (FunctionUtil.isCollectionEmpty(mMediaFileList)) return null;
        // With capture on, adapter position 0 is the capture cell and has no item, and position n
        // maps to list index n - 1.
        if (isEnableCapture()) {
            if (position == 0) {
                return null;
            } else {
                return mMediaFileList.get(position - 1);
            }
        }
        return mMediaFileList.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        if (isEnableCapture() && position == 0) {
            return 100;
        }
        AbsMediaFile mediaFile = getItem(position);
        if (mediaFile != null) {
            if (mediaFile instanceof VideoFile) {
                return 101;
            } else {
                return 102;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        int exCount = isEnableCapture() ? 1 : 0;
        if (FunctionUtil.isCollectionEmpty(mMediaFileList)) {
            return exCount;
        }
        // Capture adds one slot, so 30 files give 31 cells and an empty list still gives 1.
        return exCount > 0 ? mMediaFileList.size() + exCount : mMediaFileList.size();
    }

    public void notifyChange(List<AbsMediaFile> medias, int deletePosition, boolean isDeviceChange) {
        this.mMediaFileList = medias;
        // Only a non-empty list, a position of at least 20000 and no device change take the range
        // insert: with 20050 items and 20000 it announces 50 items inserted from 20000; anything
        // else redraws everything.
        if (!FunctionUtil.isCollectionEmpty(medias) && deletePosition >= 20000 && !isDeviceChange) {
            notifyItemRangeInserted(deletePosition, medias.size() - deletePosition);
        } else {
            notifyDataSetChanged();
        }
    }

    public boolean isEnableCapture() {
        // Capture is shown only when the config enables it and the show mode is not 2.
        return (mConfig != null && mConfig.showCapture && (mConfig.showMode != 2));
    }

    private boolean isSingleType() {
        return (mConfig != null && mConfig.singleType);
    }

    public void onRelease() {
        if (mEditedImageMap != null) {
            mEditedImageMap.clear();
            mEditedImageMap = null;
        }
        // Clearing empties the same list object given to the constructor or notifyChange, so any
        // other holder of it sees it emptied.
        if (mMediaFileList != null) {
            mMediaFileList.clear();
            mMediaFileList = null;
        }
    }

}
