/*
 * Stand-in for LargeImageView (com.shizhefei.view.largeimage, LuckyJayce/LargeImage), not served here:
 * a View keeping the members braronor.TouchView.LargeView calls (scale, image size, loaded state).
 * No image source is set through these members, so hasLoad() stays false and the size 0.
 */
package com.shizhefei.view.largeimage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class LargeImageView extends View {
    private int mImageWidth;
    private int mImageHeight;
    private float mScale = 1f;
    private float mMinScale = 0.25f;

    public LargeImageView(Context context) {
        this(context, null);
    }

    public LargeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LargeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean hasLoad() {
        return mImageWidth > 0 && mImageHeight > 0;
    }

    public int getImageWidth() {
        return mImageWidth;
    }

    public int getImageHeight() {
        return mImageHeight;
    }

    public float getScale() {
        return mScale;
    }

    public float getMinScale() {
        return mMinScale;
    }

    /**
     * 以 (centerX, centerY) 为中心缩放
     */
    public void setScale(float scale, int centerX, int centerY) {
        float target = Math.max(mMinScale, scale);
        if (target != mScale) {
            scrollTo((int) ((getScrollX() + centerX) * target / mScale - centerX),
                    (int) ((getScrollY() + centerY) * target / mScale - centerY));
            mScale = target;
            invalidate();
        }
    }
}
