/*
 * Grid cell for a video item. handleData writes the duration as minutes and seconds and loads a
 * still frame into the thumbnail with Glide, from a source built by FunctionUtil.fromFile. Taps on
 * the root or the select area go to the gallery listener with the item from the view's tag.
 * Selection display and fixed sizing work the same way as in the image cell.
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
import com.common.mediapicker.util.FunctionUtil;
import com.elnora.mediapicker.R;

import java.io.File;
import java.util.Locale;

public class MPVideoVHolder extends BaseMpVHolder<AbsMediaFile> {

    public ImageView ivPic;
    public View rlRoot;
    public View rlSelect;
    public ImageView ivCheck;
    public TextView tvCheck;

    /**
     * May be null, and then clicks are ignored.
     */
    private OnGalleryItemListener mItemListener;
    public TextView tvDuration;

    /**
     * Constructor
     *
     * @param itemView
     * @param listener
     */
    public MPVideoVHolder(View itemView, OnGalleryItemListener listener) {
        super(itemView);
        mItemListener = listener;
        ivPic = itemView.findViewById(R.id.ivPic);
        ivCheck = itemView.findViewById(R.id.ivCheck);
        rlRoot = itemView.findViewById(R.id.rootLayout);
        rlSelect = itemView.findViewById(R.id.rlSelect);
        tvCheck = itemView.findViewById(R.id.tvCheck);
        tvDuration = itemView.findViewById(R.id.tvDuration);

        rlSelect.setOnClickListener(this);
        rlRoot.setOnClickListener(this);
    } // end constructor

    @Override
    public void onClick(View v) {
        if (null != mItemListener) {
            // The item comes from the view tag tag_media_item_data, so it is null when that tag is
            // unset.
            AbsMediaFile bean = (AbsMediaFile) itemView.getTag(R.id.tag_media_item_data);
            if (v == rlRoot) {
                mItemListener.onGalleryItemClick(bean, getAdapterPosition(), v);
            } else if (v == rlSelect) {
                mItemListener.onSelectItem(bean, getAdapterPosition(), v, this);
            } // end if
        } // end if
    }

    @Override
    public void setItemSelected(boolean iconMode, boolean selected, int selectionIndex) {
        if (iconMode) {
            tvCheck.setVisibility(View.GONE);
            ivCheck.setVisibility(View.VISIBLE);
            ivCheck.setImageResource(selected ? R.drawable.common_select_check : R.drawable.common_select_uncheck);
        } else {
            if (selected) {
                tvCheck.setText(String.valueOf(selectionIndex));
                tvCheck.setBackgroundResource(R.drawable.bg_theme_galley_checked_mp);
                ivCheck.setImageResource(R.drawable.common_select_check);
            } else {
                tvCheck.setText("");
                tvCheck.setBackgroundResource(R.drawable.bg_gallery_item_uncheck_mp);
                ivCheck.setImageResource(R.drawable.common_select_uncheck);
            } // end if
        } // end if
    }

    @Override
    public void setFixedWH(int[] wh) {
        // Expects wh as width then height in pixels, with at least two elements.
        ViewGroup.LayoutParams params = rlRoot.getLayoutParams();
        params.width = wh[0];
        params.height = wh[1];
        rlRoot.setLayoutParams(params);
    }

    @Override
    void handleData(AbsMediaFile data) {
        // Duration is taken as milliseconds and truncated to whole seconds: 125400 becomes 125 and
        // prints "02:05", while 6000 seconds or more gives three-digit minutes such as "100:00".
        long totalSeconds = data.getDuration() / 1000;
        // A fixed locale keeps the formatted text independent of the device locale.
        tvDuration.setText(String.format(Locale.CHINA, "%02d:%02d", totalSeconds / 60, totalSeconds % 60));
        Glide.with(itemView.getContext())
                .asBitmap()
                .load(FunctionUtil.fromFile(itemView.getContext(),new File(data.getPath())))
                .apply(new RequestOptions().placeholder(R.drawable.image_default_pic)
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                        .skipMemoryCache(false)
                        .error(R.drawable.dm_img_forpic_default_mp)
                )
                .into(ivPic);
    }
} // end class
