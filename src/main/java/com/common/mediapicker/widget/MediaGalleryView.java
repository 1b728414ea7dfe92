/*
 * Shows a list of media files as a swipeable full-screen pager with an "n/total" indicator. Every
 * constructor calls onCreate, which inflates the layout, finds the controls, hooks up the pager's
 * close animation and builds the adapter on the view's own list. showImageList and refresh replace
 * the contents of that list, and setCurrentIndex or refresh move the pager. When the adapter
 * reports a page change, currentIndex and the indicator are updated and the change goes on to the
 * optional OnCurrentItemChanged listener, which also receives long presses.
 */
package com.common.mediapicker.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.util.StorageUtils;
import com.common.mediapicker.widget.adpter.BasePagerAdapter;
import com.common.mediapicker.widget.adpter.MediaUrlPagerAdapter;
import com.elnora.mediapicker.R;
import com.photoview.BaseAnimCloseViewPager;
import com.photoview.HackyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 组图浏览组件
 */
public class MediaGalleryView extends RelativeLayout {
    private static final String IMAGE_GIF = "image/gif";

    /**
     * Host callback for page changes and long presses; both receive the zero-based page position.
     */
    public interface OnCurrentItemChanged {
        void onItemChanged(int curItem);

        void onItemLongClick(int position);
    }

    private int currentIndex;

    private HackyViewPager mGalleryViewPager;

    public MediaUrlPagerAdapter mAdapter;
    public ImageView mGotoGroupImg;
    public TextView mIndifyTv;
    public TextView tv_original;
    public TextView mMoreVew;
    private RelativeLayout lyTop;

    // 这个是保存的路径
    private String mSavePath;

    private Context mContext;

    private OnCurrentItemChanged onItemChangeListener;

    private RelativeLayout multi_images_frame_root;

    /**
     * Working copy of the items. The adapter is created on this same list, and its size is the
     * total shown in the indicator.
     */
    private ArrayList<AbsMediaFile> list = new ArrayList<>();


    public MediaGalleryView(final Context context) {
        super(context);
        onCreate(context);
    }

    public MediaGalleryView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        onCreate(context);
    }

    public MediaGalleryView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        onCreate(context);
    }

    /**
     * Returns the bitmap only when the adapter's current page is a MediaTouchImageView; with no
     * adapter, no current page or another view type, the result is null.
     */
    public Bitmap getPrimaryImage() {
        Bitmap bitmap = null;
        MediaUrlPagerAdapter adapter;
        if ((adapter = mAdapter) != null && adapter.getCurrentView() != null &&
                adapter.getCurrentView() instanceof MediaTouchImageView) {
            MediaTouchImageView imageView = (MediaTouchImageView) adapter.getCurrentView();
            bitmap = imageView == null ? null : imageView.getImageBitmap();
        }
        return bitmap;
    }

    /**
     * Copies listData into list and passes listData itself to the adapter. The indicator text and
     * the pager position are left unchanged, and a null listData fails in addAll.
     */
    public void showImageList(List<AbsMediaFile> listData) {
        if (list != null) {
            list.clear();
            list.addAll(listData);
        }
        mAdapter.setData(listData);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The index must fall inside list: with 3 items, index 3 throws because 3 < 4, while index 2
     * passes and shows "3/3".
     */
    public void setCurrentIndex(int index) {
        currentIndex = index;
        if (mIndifyTv == null) {
            throw new IllegalStateException("The mIndifyTv not initialized.");
        }
        if (mGalleryViewPager == null) {
            throw new IllegalStateException("The mGalleryViewPager not initialized.");
        }
        if (list.size() < currentIndex + 1) {
            throw new IllegalStateException("The value of currentIndex must be less than list.size().");
        }

        mGalleryViewPager.setCurrentItem(currentIndex);
        mIndifyTv.setText((currentIndex + 1) + "/" + list.size());
    }

    public int getCurrentItem() {
        return mGalleryViewPager.getCurrentItem();
    }

    public View getCurrentView() {
        if (mAdapter != null) {
            return mAdapter.getCurrentView();
        }
        return null;
    }

    public void setOnItemChangeListener(OnCurrentItemChanged onItemChangeListener) {
        this.onItemChangeListener = onItemChangeListener;
    }

    /**
     * tv_original and lyTop are found only at the end. onAlphaChange and setTopPaddingTop read
     * them, so they must be assigned before those run. Because this runs from the constructor,
     * mSavePath is still empty and always gets the internal cache path.
     */
    public void onCreate(Context context) {
        mContext = context;
        LayoutInflater.from(mContext).inflate(R.layout.multi_images_frame, this);
        if (TextUtils.isEmpty(mSavePath)) {
            mSavePath = StorageUtils.getInternalCacheDirectory(mContext).getAbsolutePath();
        }
        multi_images_frame_root = (RelativeLayout) findViewById(R.id.multi_images_frame_root);

        mIndifyTv = (TextView) findViewById(R.id.tv_indicator);
        mGalleryViewPager = (HackyViewPager) findViewById(R.id.viewer);
        mMoreVew = (TextView) findViewById(R.id.btIvSave);
        mGotoGroupImg = (ImageView) findViewById(R.id.go_to_group_pic);
        mGalleryViewPager.setiAnimClose(new BaseAnimCloseViewPager.IAnimClose() {
            @Override
            public void onPictureClick() {

            }

            @Override
            public void onPictureRelease(View view) {
                // Letting go of a dragged picture finishes the hosting activity when the context
                // is an Activity; for any other context nothing happens.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }

            @Override
            public void onAlphaChange(float alpha) {
                // The indicator and overlay controls fade together with the picture's alpha.
                mIndifyTv.setAlpha(alpha);
                tv_original.setAlpha(alpha);
                mMoreVew.setAlpha(alpha);
                mGotoGroupImg.setAlpha(alpha);
            }

            @Override
            public boolean canDrag() {
                return false;
            }
        });
        mAdapter = new MediaUrlPagerAdapter(mContext, list);
        mAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {

            @Override
            public void onItemClick(int position, Object... objects) {
            }

            @Override
            public void onItemChange(int position) {
                // Keeps currentIndex in step with swipes; for example, position 0 of 5 items shows
                // "1/5" before the host listener is called.
                currentIndex = position;
                String indicator = (currentIndex + 1) + "/" + list.size();
                mIndifyTv.setText(indicator);
                if (onItemChangeListener != null) {
                    onItemChangeListener.onItemChanged(position);
                }
            }

            @Override
            public void onItemLongClick(int position, Object... objects) {
                if (onItemChangeListener != null) {
                    onItemChangeListener.onItemLongClick(position);
                }
            }
        });
        mGalleryViewPager.setAdapter(mAdapter);
        mGalleryViewPager.setOffscreenPageLimit(2);
        mGalleryViewPager.setCurrentItem(currentIndex);
        // At this point list is still empty and currentIndex is 0, so the indicator starts as
        // "1/0" until data arrives.
        String indicator = (currentIndex + 1) + "/" + list.size();
        mIndifyTv.setText(indicator);
        tv_original = (TextView) findViewById(R.id.tv_original);
        lyTop = (RelativeLayout) findViewById(R.id.multi_images_frame_top_container);
    }

    public void setTopPaddingTop(int padding) {
        lyTop.setPadding(0, padding, 0, 0);
    }

    /**
     * A null list leaves the view as it is. When the caller passes this view's own list, the copy
     * is skipped, because clearing it first would also empty the source. The adapter is set on the
     * pager again before notify, and then the pager jumps to index. Here index gets no range
     * check, unlike in setCurrentIndex.
     */
    public void refresh(List<AbsMediaFile> imagelist, int index) {
        if (imagelist == null)
            return;

        if (imagelist != list) {
            list.clear();
            list.addAll(imagelist);
        }
        String indicator = (index + 1) + "/" + list.size();
        mIndifyTv.setText(indicator);
        mAdapter.setData(imagelist);
        mGalleryViewPager.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        mGalleryViewPager.setCurrentItem(index);
    }

    /**
     * Returns the list field itself, not a copy, so a caller's changes alter the total used by
     * later indicator updates.
     */
    public List<AbsMediaFile> getData() {
        return list;
    }
}
