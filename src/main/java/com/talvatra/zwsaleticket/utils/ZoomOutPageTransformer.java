/*
 * Animates ViewPager pages by their offset from the center. A page at position 0 is full size and
 * opaque; as it moves toward one page away, it shrinks to a floor of 85% and fades to half alpha.
 */
package com.talvatra.zwsaleticket.utils;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 翻页动画：离开中间的页面缩小并变淡
 */
public class ZoomOutPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    @Override
    public void transformPage(View view, float position) {
        // Pages more than one page-width away are hidden.
        if (position < -1 || position > 1) {
            view.setAlpha(0);
            return;
        }
        // For example, position 0.1 gives scale 0.9 and alpha 0.5 + (0.05 / 0.15) * 0.5 ≈ 0.67.
        // From an offset of 0.15 outward, scale stays at 0.85 and alpha at 0.5.
        float scale = Math.max(MIN_SCALE, 1 - Math.abs(position));
        float margin = view.getWidth() * (1 - scale) / 2;
        // Shifts the page by half of its lost width, pulling the shrunk page back toward the
        // center.
        view.setTranslationX(position < 0 ? margin : -margin);
        view.setScaleX(scale);
        view.setScaleY(scale);
        view.setAlpha(MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA));
    }
}
