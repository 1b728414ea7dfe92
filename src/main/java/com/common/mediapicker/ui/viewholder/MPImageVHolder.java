/*
 * Grid cell for an image item. handleData loads the file path into the thumbnail with Glide and
 * shows a GIF mask for GIF mime types. Taps on the root or the select area go to the gallery
 * listener, together with the item stored in the view's tag. setItemSelected switches between a
 * check icon and a numbered badge, and setFixedWH sizes the cell.
 */
package com.common.mediapicker.ui.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.listener.OnGalleryItemListener;
import com.elnora.mediapicker.R;

import java.util.HashMap;

public class MPImageVHolder extends BaseMpVHolder<AbsMediaFile> {
    public ImageView ivPic;
    public View rlRoot;
    public View rlSelect;
    public ImageView ivCheck;
    public TextView tvCheck;
    public View maskGif;

    /**
     * May be null, and then onClick does nothing.
     */
    OnGalleryItemListener mItemListener;
    /**
     * Holds the map passed to setEditedImageMap; the reference is stored as given, not copied.
     */
    HashMap<String, String> mEditedImageMap;

    /**
     * Constructor
     *
     * @param itemView
     * @param itemListener
     */
    public MPImageVHolder(View itemView, OnGalleryItemListener itemListener) {
        super(itemView);
        mItemListener = itemListener;
        ivPic = (ImageView) itemView.findViewById(R.id.ivPic);
        ivCheck = (ImageView) itemView.findViewById(R.id.ivCheck);
        rlRoot = itemView.findViewById(R.id.rootLayout);
        rlSelect = itemView.findViewById(R.id.rlSelect);
        tvCheck = (TextView) itemView.findViewById(R.id.tvCheck);
        maskGif = itemView.findViewById(R.id.maskGif);
        rlRoot.setOnClickListener(this);
        rlSelect.setOnClickListener(this);
    } // end constructor()

    @Override
    public void onClick(View v) {
        if (null != mItemListener) {
            // The item is read from the item view's tag under tag_media_item_data, not from the
            // data given to bindData, so it is null if that tag was never set.
            AbsMediaFile bean = (AbsMediaFile) itemView.getTag(R.id.tag_media_item_data);
            if (v == rlRoot) {
                mItemListener.onGalleryItemClick(bean, getAdapterPosition(), v);
            } else if (v == rlSelect) {
                mItemListener.onSelectItem(bean, getAdapterPosition(), v, this);
            } // end if
        } // end if
    }

    /**
     * In icon mode only the check icon is shown. Otherwise the badge text, the badge background
     * and the icon image change, but neither view's visibility is touched, so both keep whatever
     * visibility an earlier call or the layout gave them.
     */
    @Override
    public void setItemSelected(boolean iconMode, boolean selected, int selectionIndex) {
        if (iconMode) {
            tvCheck.setVisibility(View.GONE);
            ivCheck.setVisibility(View.VISIBLE);
            ivCheck.setImageResource(selected ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
        } else {
            if (selected) {
                // The number is shown as given, e.g. selectionIndex 3 displays "3"; it is ignored
                // in icon mode and when the item is not selected.
                tvCheck.setText(String.valueOf(selectionIndex));
                tvCheck.setBackgroundResource(R.drawable.bg_theme_galley_checked_mp);
                ivCheck.setImageResource(R.drawable.common_select_check);
            } else {
                tvCheck.setText("");
                tvCheck.setBackgroundResource(R.drawable.bg_gallery_item_uncheck_mp);
                ivCheck.setImageResource(R.drawable.common_select_uncheck);
            } // end if
        } // end if
    } // end setItemSelected()

    @Override
    public void setFixedWH(int[] wh) {
        // wh holds width then height in pixels and must have at least two elements.
        ViewGroup.LayoutParams params = rlRoot.getLayoutParams();
        params.width = wh[0];
        params.height = wh[1];
        rlRoot.setLayoutParams(params);
    }

    @Override
    void handleData(AbsMediaFile data) {
        String path = data.getPath();
        // Only the exact mime "image/gif" shows the mask. asBitmap makes Glide decode a still
        // frame in both branches, and only the other branch also turns off the load animation.
        if ("image/gif".equals(data.getMime())) {
            maskGif.setVisibility(View.VISIBLE);
            Glide.with(itemView.getContext())
                    .asBitmap()
                    .load(path)
                    .apply(new RequestOptions().placeholder(R.drawable.image_default_pic)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .skipMemoryCache(false)
                            .error(R.drawable.dm_img_forpic_default_mp)
                    )
                    .into(ivPic);
        } else {
            maskGif.setVisibility(View.GONE);
            Glide.with(itemView.getContext())
                    .asBitmap()
                    .load(path)
                    .apply(new RequestOptions().placeholder(R.drawable.image_default_pic)
                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                            .skipMemoryCache(false)
                            .dontAnimate()
                            .error(R.drawable.dm_img_forpic_default_mp)
                    )
                    .into(ivPic);
        } // end if
    } // end handleData()

    @Override
    public void setEditedImageMap(HashMap<String, String> editedMap) {
        super.setEditedImageMap(editedMap);
        mEditedImageMap = editedMap;
    }
} // end class
