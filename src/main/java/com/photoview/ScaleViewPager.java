package com.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下拉时当前 View 随距离缩小
 */
public class ScaleViewPager extends BaseAnimCloseViewPager {

    public ScaleViewPager(Context context) {
        super(context);
    }

    public ScaleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentShowView(View view) {
        currentShowView = view;
    }

    @Override
    protected void onDrag(float dy) {
        super.onDrag(dy);
        float scale = getHeight() > 0 ? Math.max(0.5f, 1f - dy / getHeight()) : 1f;
        currentShowView.setScaleX(scale);
        currentShowView.setScaleY(scale);
    }
}
