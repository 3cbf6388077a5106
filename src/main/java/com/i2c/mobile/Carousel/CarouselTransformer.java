package com.i2c.mobile.Carousel;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer of a carousel: the centred page is shown at full size, its neighbours shrink
 * and fade the farther they are from the centre, and they are pulled in so a part of each shows
 * beside the current page.
 */
public class CarouselTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    private final float pageOverlap;

    public CarouselTransformer(Context context) {
        // A tenth of the screen width of each neighbour shows beside the current page.
        float screenWidth = context != null ? context.getResources().getDisplayMetrics().widthPixels : 0f;
        pageOverlap = screenWidth / 10f;
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // position is 0 for the centred page, -1 and 1 for its left and right neighbours.
        float distance = Math.min(Math.abs(position), 1f);
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
        page.setTranslationX(-position * (page.getWidth() * (1f - scale) / 2f + pageOverlap));
    }
}
