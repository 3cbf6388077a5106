package com.i2c.mobile.Carousel;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

/**
 * Page transformer of a carousel whose pages keep a gap between them: the centred page is shown at
 * full size and its neighbours shrink and fade the farther they are from the centre, staying in
 * their own slots instead of being pulled under the current page.
 */
public class CarouselTransformerWithSpace implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.85f;
    private static final float MIN_ALPHA = 0.5f;

    public CarouselTransformerWithSpace(Context context) {
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        float distance = Math.min(Math.abs(position), 1f);
        float scale = 1f - (1f - MIN_SCALE) * distance;
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.setAlpha(1f - (1f - MIN_ALPHA) * distance);
    }
}
