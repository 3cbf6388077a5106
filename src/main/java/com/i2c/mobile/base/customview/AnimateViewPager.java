/*
 * Makes page changes in this pager animate over a set time instead of the pager's own computed
 * one. Each constructor calls init, which uses reflection to replace ViewPager's private
 * "mScroller" with a FixedSpeedScroller using a decelerating interpolator. That scroller passes
 * its own duration, 500 ms by default, to every startScroll. setScrollDuration changes that
 * duration for later scrolls.
 */
package com.i2c.mobile.base.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import com.i2c.mobile.base.util.AppUtils;

import java.lang.reflect.Field;
import java.security.AccessController;
import java.security.PrivilegedAction;

public class AnimateViewPager extends ViewPagerWrapContent {

    /**
     * The same object ViewPager drives its page scrolls with once init has replaced the field, so
     * duration changes here affect the pager directly.
     */
    private FixedSpeedScroller mScroller = null;

    public AnimateViewPager(Context context) {
        super(context);
        init();
    }

    public AnimateViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        AccessController.doPrivileged(new PrivilegedAction<String>() {
            @Override
            public String run() {
                // The field is declared on ViewPager itself, not this subclass, so it is looked up
                // on ViewPager.class. Errors are logged and the pager keeps its stock scroller.
                try {
                    Class<?> viewpager = ViewPager.class;
                    Field scroller = viewpager.getDeclaredField("mScroller");
                    scroller.setAccessible(true);
                    Interpolator interpolator = new DecelerateInterpolator();
                    mScroller = new FixedSpeedScroller(getContext(), interpolator);
                    scroller.set(AnimateViewPager.this, mScroller);
                } catch (ReflectiveOperationException | SecurityException | IllegalArgumentException e) {
                    AppUtils.logError(AnimateViewPager.class.getSimpleName(), e.getLocalizedMessage());
                }
                return "";
            }
        });
    }

    /**
     * Takes milliseconds and applies only to scrolls started after the call.
     */
    public void setScrollDuration(int duration) {
        mScroller.setScrollDuration(duration);
    }

    private class FixedSpeedScroller extends Scroller {

        /**
         * Milliseconds, as Scroller measures durations. Replaces whatever duration the caller
         * passes to startScroll.
         */
        private int mDuration = 500;

        public FixedSpeedScroller(Context context) {
            super(context);
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setScrollDuration(int mDuration) {
            this.mDuration = mDuration;
        }

        public FixedSpeedScroller(Context context, Interpolator interpolator, boolean flywheel) {
            super(context, interpolator, flywheel);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, mDuration);

        }
    }
}
