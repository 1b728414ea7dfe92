package com.elnora.ydp.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ZoomImageViewTest {

    private static RectF shown(ZoomImageView view) {
        RectF rect = new RectF(0, 0, 200, 100);
        new Matrix(view.getImageMatrix()).mapRect(rect);
        return rect;
    }

    private static void doubleTap(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60 * i, actions[i], x, y, 0));
        }
    }

    @Test
    public void fitsCentredThenDoubleTapZoomsWithoutGapsAndBack() {
        ZoomImageView view = new ZoomImageView(RuntimeEnvironment.getApplication());
        view.setImageBitmap(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888));
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        assertEquals(new RectF(0, 25, 100, 75), shown(view));

        doubleTap(view, 0, 0);
        assertEquals(2f, view.getScale(), 0.001f);
        assertEquals(new RectF(0, 0, 200, 100), shown(view));

        doubleTap(view, 50, 50);
        assertEquals(1f, view.getScale(), 0.001f);
        assertEquals(new RectF(0, 25, 100, 75), shown(view));
    }
}
