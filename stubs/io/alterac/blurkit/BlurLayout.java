/*
 * Stand-in for BlurKit's BlurLayout (io.alterac.blurkit), not served here: a FrameLayout whose background is a
 * plain blur (drawn small, scaled up smoothly) of the activity's window under it. startBlur() refreshes the
 * blur before each frame; after lockView() the next blur taken is kept and no longer refreshed.
 */
package io.alterac.blurkit;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class BlurLayout extends FrameLayout {
    private static final int DOWNSCALE = 8;

    private boolean blurring;
    private boolean locked;
    private boolean blurred;
    private final ViewTreeObserver.OnPreDrawListener preDraw = () -> {
        if (blurring && !(locked && blurred)) {
            updateBlur();
        }
        return true;
    };

    public BlurLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startBlur() {
        if (!blurring && isAttachedToWindow()) {
            getViewTreeObserver().addOnPreDrawListener(preDraw);
        }
        blurring = true;
    }

    public void lockView() {
        locked = true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (blurring) {
            getViewTreeObserver().addOnPreDrawListener(preDraw);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(preDraw);
        super.onDetachedFromWindow();
    }

    private void updateBlur() {
        Activity activity = activity(getContext());
        if (activity == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        View behind = activity.getWindow().getDecorView();
        int[] here = new int[2];
        int[] there = new int[2];
        getLocationOnScreen(here);
        behind.getLocationOnScreen(there);
        Bitmap small = Bitmap.createBitmap(Math.max(1, getWidth() / DOWNSCALE), Math.max(1, getHeight() / DOWNSCALE),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        canvas.scale(1f / DOWNSCALE, 1f / DOWNSCALE);
        canvas.translate(there[0] - here[0], there[1] - here[1]);
        behind.draw(canvas);
        BitmapDrawable drawable = new BitmapDrawable(getResources(), small);
        drawable.setFilterBitmap(true);
        setBackground(drawable);
        this.blurred = true;
    }

    private static Activity activity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
