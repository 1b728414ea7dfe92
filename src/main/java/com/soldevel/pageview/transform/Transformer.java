package com.soldevel.pageview.transform;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * PageView 的翻页效果
 */
public enum Transformer {
    ZoomOutSlide(Transformer::zoomOutSlide);

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;
    private final ViewPager.PageTransformer transformer;

    Transformer(ViewPager.PageTransformer transformer) {
        this.transformer = transformer;
    }

    public ViewPager.PageTransformer getTransformer() {
        return transformer;
    }

    /** 离开中间的页缩小变淡, position: 页相对当前位置的偏移, 以页宽计 */
    private static void zoomOutSlide(View page, float position) {
        float offset = Math.min(1f, Math.abs(position));
        float scale = 1f - offset * (1f - MIN_SCALE);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - offset * (1f - MIN_ALPHA));
    }
}
