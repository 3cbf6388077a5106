package com.i2c.mobile.base.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Card slider pager: an {@link AnimateViewPager} (fixed-duration page scrolls) declared in
 * layouts.
 */
public class AnimateViewPagerV2 extends AnimateViewPager {

    public AnimateViewPagerV2(Context context) {
        super(context);
    }

    public AnimateViewPagerV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
