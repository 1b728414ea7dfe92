/*
 * Stand-in for ViewFinderView1, a class of the fork of me.dm7.barcodescanner:core the app was built with (the
 * served core 1.9.8 has no such class, and the app uses nothing else of it). calcCameraHeight gives the height
 * of the camera area above the page: a barcode frame three quarters of the width wide and half as high, with
 * a margin above and below, and at most half the height available.
 */
package me.dm7.barcodescanner.core;

import android.content.Context;

public class ViewFinderView1 {
    private static final int MARGIN_DP = 24;

    public static int calcCameraHeight(Context context, int width, int height) {
        int frameHeight = width * 3 / 4 / 2;
        int margin = (int) (MARGIN_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        return Math.min(frameHeight + 2 * margin, height / 2);
    }
}
