package com.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 下拉关闭的 ViewPager：竖直向下拖动当前显示的 View，松手时超过四分之一高度就关闭，否则复位
 */
public class BaseAnimCloseViewPager extends ViewPager {

    public interface IAnimClose {
        /**
         * @return true 表示图片自己处理拖动（如放大后平移），此时不下拉关闭
         */
        boolean canDrag();

        void onPictureClick();

        void onPictureRelease(View view);

        /**
         * @param alpha 1 为复位
         */
        void onAlphaChange(float alpha);
    }

    protected IAnimClose iAnimClose;
    protected View currentShowView;
    private boolean mEnableGestureClose = true;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    public BaseAnimCloseViewPager(Context context) {
        this(context, null);
    }

    public BaseAnimCloseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setiAnimClose(IAnimClose iAnimClose) {
        this.iAnimClose = iAnimClose;
    }

    public void setEnableGestureClose(boolean enable) {
        mEnableGestureClose = enable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getRawX();
            mDownY = ev.getRawY();
            mDragging = false;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && canStartDrag()) {
            float dy = ev.getRawY() - mDownY;
            if (dy > mTouchSlop && dy > 2 * Math.abs(ev.getRawX() - mDownX)) {
                mDragging = true;
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private boolean canStartDrag() {
        return mEnableGestureClose && currentShowView != null && iAnimClose != null && !iAnimClose.canDrag();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        float dy = Math.max(0, ev.getRawY() - mDownY);
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_MOVE) {
            onDrag(dy);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mDragging = false;
            if (action == MotionEvent.ACTION_UP && dy > getHeight() / 4f) {
                iAnimClose.onPictureRelease(currentShowView);
            } else {
                onDrag(0);
            }
        }
        return true;
    }

    /**
     * 拖动距离 dy 时移动当前 View 并通知透明度
     */
    protected void onDrag(float dy) {
        currentShowView.setTranslationY(dy);
        iAnimClose.onAlphaChange(getHeight() > 0 ? Math.max(0f, 1f - dy / getHeight()) : 1f);
    }
}
