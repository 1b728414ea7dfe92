/*
 * Two view helpers: one gives a view a GradientDrawable background with per-corner radii and an
 * optional stroke, and the other changes visibility only when it differs.
 */
package com.elnora.ydp.util;

import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

public class UiHelper {

    /**
     * drawBg:填充view的背景。
     *
     * @param bgColor        背景颜色
     * @param leftTopCorner  左上角的圆角半径
     * @param rightTopCorner 右上角的圆角半径
     */
    public static void drawBg(View view, int bgColor, float leftTopCorner, float rightTopCorner,
                              float rightBtnCorner, float leftBtnCorner, int strokeColor, int
                                      strokeWidth) {
        Canvas canvas = new Canvas();
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor);
        // 注意float[]的属性
        float[] cornerOfradius = new float[]{
                leftTopCorner, leftTopCorner, rightTopCorner, rightTopCorner, rightBtnCorner,
                rightBtnCorner, leftBtnCorner, leftBtnCorner};
        // GradientDrawable reads the array as x and y radius pairs for top-left, top-right,
        // bottom-right and bottom-left, so each corner gets the same value twice.
        drawable.setCornerRadii(cornerOfradius);
        // A strokeColor of 0 means no border, so fully transparent black can't be used as a stroke
        // color.
        if (strokeColor != 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        drawable.draw(canvas);
        view.setBackgroundDrawable(drawable);
    }

    //仅在可见性发生变化时才重新设置
    public static void setVisibility(View view, int visibility) {
        if (view == null) {
            return;
        }

        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }
}
