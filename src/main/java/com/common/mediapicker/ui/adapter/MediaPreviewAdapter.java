/*
 * ViewPager adapter that shows each media file as a zoomable page and tracks which page is
 * current. Pages are created fresh for every position, forward taps and long presses to an
 * optional listener, and are recycled when removed. Because every page reports POSITION_NONE, any
 * data change rebuilds all pages, which is how an edited picture that has replaced its source in
 * the list reappears. The data list reference is shared with the caller and emptied in place on
 * release.
 */
package com.common.mediapicker.ui.adapter;

import android.app.Activity;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.bean.PictureFile;
import com.common.mediapicker.listener.OnPageItemListener;
import com.common.mediapicker.util.FunctionUtil;
import com.common.mediapicker.widget.MediaTouchImageView;
import com.photoview.ScaleViewPager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import braronor.TouchView.ItemClickListener;

public class MediaPreviewAdapter extends PagerAdapter {

    private List<AbsMediaFile> mDataList;
    private HashMap<String, String> mEditedImageMap = new HashMap<>();
    private OnPageItemListener mItemListener;
    private Activity mAct;
    /**
     * -1 until the pager first sets a primary item; getCurrentItem treats it as 0.
     */
    private int mCurPosition = -1;

    public MediaPreviewAdapter(Activity act, List<AbsMediaFile> list) {
        this.mAct = act;
        this.mDataList = list;
    }

    public void setCurrentPosition(int position) {
        this.mCurPosition = position;
    }

    public void setOnPageItemListener(OnPageItemListener listener) {
        this.mItemListener = listener;
    }

    public void setEditedImageMap(Map<String, String> map) {
        if (map != null) {
            mEditedImageMap.clear();
            mEditedImageMap.putAll(map);
        }
    }

    /**
     * Only the first item whose path equals oldPath is replaced; no match leaves the list and the
     * pages untouched.
     */
    public void notifyEditPictureChanged(String oldPath, String newPath) {
        if (FunctionUtil.isCollectionEmpty(mDataList)) return;
        long oldDateToken = -1;
        int position = -1;
        for (int index = 0; index < mDataList.size(); index++) {
            AbsMediaFile mediaFile = mDataList.get(index);
            if (TextUtils.equals(mediaFile.getPath(), oldPath)) {
                oldDateToken = mediaFile.getDateToken();
                position = index;
                break;
            }
        }
        if (position != -1) {
            // The replacement is always a PictureFile, whatever type the edited item had.
            PictureFile pictureFile = new PictureFile();
            pictureFile.setPath(newPath);
            long fileLastModified = FunctionUtil.getFileLastModified(newPath);
            // The original date token is kept when it is above 0; a token of 0 or -1 falls back to
            // the new file's last-modified time.
            long target = oldDateToken > 0L ? oldDateToken : fileLastModified;
            pictureFile.setDateToken(target);
            mDataList.set(position, pictureFile);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes the pager drop and re-create every page on notifyDataSetChanged, so replaced items
        // load their new file.
        return POSITION_NONE;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Records the page the pager is showing, which getCurrentItem then returns.
        mCurPosition = position;
        // The cast relies on instantiateItem having returned a MediaTouchImageView for this page.
        MediaTouchImageView imageView = (MediaTouchImageView) object;
        if (container instanceof ScaleViewPager) {
            ScaleViewPager pager = (ScaleViewPager) container;
            // The pager is told which inner view is showing; when both are visible the plain image
            // view wins because it is set last.
            if (imageView.mLargeImageView != null && imageView.mLargeImageView.getVisibility() == View.VISIBLE) {
                pager.setCurrentShowView(imageView.mLargeImageView);
            }
            if (imageView.mImageView != null && imageView.mImageView.getVisibility() == View.VISIBLE) {
                pager.setCurrentShowView(imageView.mImageView);
            }
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final AbsMediaFile mf = getItem(position);
        if (mf != null) {
            final MediaTouchImageView imageView = new MediaTouchImageView(mAct, mf, container, position);
            imageView.setItemClickListener(new ItemClickListener() {
                @Override
                public void onItemClick(int itemClickCode, Object... args) {
                    if (mItemListener != null) {
                        mItemListener.onPageTaped(itemClickCode, mf);
                    }
                }

                @Override
                public void onItemLongClick(int itemLongClickCode, Object... args) {
                    if (mItemListener != null) {
                        // Long presses report the position captured when the page was created,
                        // while taps report the click code.
                        mItemListener.onPageLongClick(position, mf);
                    }
                }

            });
            imageView.loadImage();
            imageView.setLayoutParams(
                new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The page object is the view itself, which is why isViewFromObject matches on
            // identity.
            container.addView(imageView, 0);
            return imageView;
        }
        return super.instantiateItem(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public AbsMediaFile getItem(int position) {
        if (FunctionUtil.isCollectionEmpty(mDataList)) return null;
        return mDataList.get(position);
    }

    public AbsMediaFile getCurrentItem() {
        if (FunctionUtil.isCollectionEmpty(mDataList)) return null;
        // Clamping covers the -1 start value, returning the first item before any page has been
        // shown.
        int targetPosition = Math.max(mCurPosition, 0);
        return mDataList.get(targetPosition);
    }

    @Override
    public int getCount() {
        return FunctionUtil.isCollectionEmpty(mDataList) ? 0 : mDataList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Each page's recycle step runs before it leaves the container.
        if (object instanceof MediaTouchImageView) {
            ((MediaTouchImageView) object).recycle();
        }
        container.removeView((View) object);
    }

    @Override
    public Parcelable saveState() {
        // No adapter state is saved, so restoreState has nothing to read.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    public void onRelease() {
        if (mEditedImageMap != null) {
            mEditedImageMap.clear();
            mEditedImageMap = null;
        }
        if (mDataList != null) {
            mDataList.clear();
            mDataList = null;
        }
    }

}
