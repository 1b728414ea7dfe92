package com.common.mediapicker.widget.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.common.mediapicker.bean.AbsMediaFile;
import com.common.mediapicker.widget.MediaTouchImageView;

import java.util.ArrayList;
import java.util.List;

import braronor.TouchView.ItemClickListener;

/**
 * 组图浏览的页面，每页一个 MediaTouchImageView
 */
public class MediaUrlPagerAdapter extends BasePagerAdapter {
    private final Context mContext;
    private final List<AbsMediaFile> mDataList = new ArrayList<>();

    public MediaUrlPagerAdapter(Context context, List<AbsMediaFile> list) {
        mContext = context;
        setData(list);
    }

    public void setData(List<AbsMediaFile> list) {
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        MediaTouchImageView imageView = new MediaTouchImageView(mContext, mDataList.get(position), container, position);
        imageView.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int itemClickCode, Object... args) {
                if (mOnItemChangeListener != null) {
                    mOnItemChangeListener.onItemClick(position, args);
                }
            }

            @Override
            public void onItemLongClick(int itemLongClickCode, Object... args) {
                if (mOnItemChangeListener != null) {
                    mOnItemChangeListener.onItemLongClick(position, args);
                }
            }
        });
        imageView.loadImage();
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((MediaTouchImageView) object).recycle();
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
