package com.common.mediapicker.widget.adpter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 记录当前页，页面切换时通知 OnItemChangeListener
 */
public abstract class BasePagerAdapter extends PagerAdapter {

    public interface OnItemChangeListener {
        void onItemClick(int position, Object... objects);

        void onItemChange(int position);

        void onItemLongClick(int position, Object... objects);
    }

    protected OnItemChangeListener mOnItemChangeListener;
    protected int mCurrentPosition = -1;
    private View mCurrentView;

    public void setOnItemChangeListener(OnItemChangeListener listener) {
        mOnItemChangeListener = listener;
    }

    public View getCurrentView() {
        return mCurrentView;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        mCurrentView = (View) object;
        if (mCurrentPosition == position) {
            return;
        }
        mCurrentPosition = position;
        if (mOnItemChangeListener != null) {
            mOnItemChangeListener.onItemChange(position);
        }
    }
}
