/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), not served here: colour sets.
 */
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    /** Soft pastel colours. */
    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(190, 240, 160), Color.rgb(255, 245, 160), Color.rgb(255, 210, 150),
            Color.rgb(150, 225, 255), Color.rgb(255, 170, 170)
    };

    /** Android's holo blue. */
    public static int getHoloBlue() {
        return Color.rgb(51, 181, 229);
    }
}
