/*
 * RecyclerView adapter that shows one row per media folder with a cover, name, file count and a
 * mark on the selected row. The folder list and selected position are set from outside and read
 * during binding; neither setter refreshes the list, so callers must notify the adapter
 * themselves. Row clicks redraw every row and then report the folder and its current position to
 * an optional listener.
 */
package com.common.mediapicker.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.common.mediapicker.bean.MediaFolder;
import com.common.mediapicker.util.FunctionUtil;
import com.elnora.mediapicker.R;

import java.io.File;
import java.util.List;

public class FolderListAdapter extends RecyclerView.Adapter<FolderListAdapter.ViewHolder> {

    private Context mContext;
    /**
     * 选择文件夹变化的
     */
    private OnFolderChangeListener mFolderChangeListener;

    private List<MediaFolder> mMediaFolderList;

    /**
     * -1 means no row is marked; the adapter never changes it on click, only setSelectedPosition
     * does.
     */
    private int mSelectPosition = -1;

    public FolderListAdapter(Context context, List<MediaFolder> folderList) {
        this.mContext = context;
        this.mMediaFolderList = folderList;
    }

    public void setSelectedPosition(int position) {
        this.mSelectPosition = position;
    }

    public void setFolderList(List<MediaFolder> folderList) {
        this.mMediaFolderList = folderList;
    }

    public int getSelectedPosition() {
        return this.mSelectPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means the row's root ignores the layout parameters set in
        // its XML.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_folder_view, null);
        return new ViewHolder(contentView);
    }

    /**
     * Returns null for a null or empty list or a position past the end, so binding skips filling
     * that row.
     */
    private MediaFolder getMediaFolder(int position) {
        if (FunctionUtil.isCollectionEmpty(mMediaFolderList)) {
            return null;
        }
        if (position < mMediaFolderList.size()) {
            return mMediaFolderList.get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final MediaFolder mediaFolder = getMediaFolder(position);
        if (mediaFolder != null) {
            // A cover type of 4098 takes the video thumbnail path through a file URI; any other
            // type loads the cover path as an image.
            boolean isVideoType = mediaFolder.getCoverType() == 4098;
            if (isVideoType) {
                FunctionUtil.displayLocalVideo(mContext,
                        FunctionUtil.fromFile(mContext, new File(mediaFolder.getFolderCover())),
                        holder.ivFolder,
                        R.drawable.image_default_pic, R.drawable.dm_img_forpic_default_mp);
            } else { // 图片类型
                FunctionUtil.displayImage(mContext, mediaFolder.getFolderCover(),
                        holder.ivFolder, R.drawable.image_default_pic,
                        R.drawable.dm_img_forpic_default_mp);
            }
            holder.tvTitle.setText(mediaFolder.getFolderName());
            // The count is 0 when the folder's file list is null or empty; a folder holding 12
            // files shows 12 in the total string.
            int itemCount = FunctionUtil.isCollectionEmpty(mediaFolder.getMediaFileList()) ? 0 : mediaFolder.getMediaFileList().size();
            holder.tvCount.setText(mContext.getResources().getString(R.string.mp_total_page_count, String.valueOf(itemCount)));
            holder.ivSelect.setVisibility(mSelectPosition == position ? View.VISIBLE : View.GONE);
        }
        // The listener is attached at bind time, so one set later reaches only rows bound
        // afterwards.
        if (mFolderChangeListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time rather than captured at binding, so it
                    // matches the row's current place after inserts or removals.
                    int pos = holder.getAdapterPosition();
                    FolderListAdapter.this.notifyDataSetChanged();
                    mFolderChangeListener.onFolderChange(view, mediaFolder, pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return FunctionUtil.isCollectionEmpty(mMediaFolderList) ? 0 : mMediaFolderList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivFolder;
        ImageView ivSelect;
        TextView tvTitle;
        TextView tvCount;

        public ViewHolder(View contentView) {
            super(contentView);
            ivFolder = contentView.findViewById(R.id.ivFolder);
            ivSelect = contentView.findViewById(R.id.ivSelect);
            tvTitle = contentView.findViewById(R.id.tvTitle);
            tvCount = contentView.findViewById(R.id.tvCount);
        }
    }

    /**
     * 文件夹变更监听器
     */
    public interface OnFolderChangeListener {

        void onFolderChange(View view, MediaFolder mediaFolder, int position);

    }

    public void setOnFolderChangeListener(OnFolderChangeListener listener) {
        this.mFolderChangeListener = listener;
    }

}
