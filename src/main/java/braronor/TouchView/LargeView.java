/*
 * Reports vertical scrollability from the image's content height at the current scale, and resets
 * scroll and scale after a resize. onSizeChanged sets a flag only when an image is loaded; the
 * next onDraw consumes it once, scrolls to the origin and picks a scale for the new size.
 */
package braronor.TouchView;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;

import com.shizhefei.view.largeimage.LargeImageView;

public class LargeView extends LargeImageView {
    private static final String TAG = LargeView.class.getSimpleName();
    private boolean isSizeChanged = false;

    public LargeView(Context context) {
        super(context);
    }


    public LargeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LargeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        if (direction > 0) {
            // Downward scrolling is allowed while content remains below the current offset.
            return getScrollY() < getScrollRangeY();
        } else {
            return getScrollY() > 0 && getScrollRangeY() > 0;
        }
    }

    public int getScrollRangeY() {
        int viewSize = getHeight() - getPaddingBottom() - getPaddingTop();
        int childSize = getContentHeight();
        // 内容比控件矮时为负数
        return childSize - viewSize;
    }

    public int getContentHeight() {
        if (hasLoad()) {
            // Avoids dividing by zero when the image width is unknown.
            if (getImageWidth() == 0) {
                return 0;
            }
            // Example: width 1080, image 1000x3000, scale 1 gives 1080*3000/1000 = 3240.
            return (int) (getMeasuredWidth() * 1.0f * getImageHeight() / getImageWidth() * getScale());
        }
        return 0;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A resize before any image is loaded does not trigger the reset.
        isSizeChanged = hasLoad();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSizeChanged) {
            // Cleared first so the reset runs once per resize, not on every draw.
            isSizeChanged = false;
            Log.d(TAG, "onDraw: " + getMeasuredWidth() + "|" + getMeasuredHeight());
            setScrollX(0);
            setScrollY(0);
            if (getMeasuredWidth() < getMeasuredHeight()) {  // 控件高大
                setScale(1, 0, 0);
            } else {
                if ((getImageWidth() * 1.0f / getImageHeight()) > ((getMeasuredWidth() * 1.0f / getMeasuredHeight()))) // 原图宽高比例 大于 控件宽高比
                    {
                    setScale(1, 0, 0);
                } else {
                    /**
                     * = 控件高 / 原图高 / （控件宽 / 原图宽） = （原图宽 / 原图高）/（控件宽 / 控件高）
                     * 当原图高 / 原图宽  == 控件高 / 控件宽 时 等于1，还原
                     */
                    float scale = getMeasuredHeight() * 1.0f / getImageHeight() / ((getMeasuredWidth() * 1.0f / getImageWidth()));
                    // Example: view 1920x1080, image 1000x1000 gives 1.08/1.92 = 0.5625, clamped
                    // up to the minimum scale if smaller.
                    if (scale < getMinScale()) {
                        setScale(getMinScale(), 0, 0);
                    } else {
                        setScale(scale, 0, 0);
                    }
                }

            }
        }

    }
}
