/*
 * Turns a row's raw touch events into three callbacks. The constructor builds a GestureDetector
 * that sorts each gesture into a tap or a fling; onTouch feeds it every event. Subclasses
 * implement onSwipeLeft, onSwipeRight and onSingleTap.
 */
package com.i2c.mcpcc.movocoin.model;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener of a list row that tells a horizontal swipe (left or right) from a single tap.
 */
public abstract class SwipeGestureListener implements View.OnTouchListener {

    /**
     * Thresholds in the units onFling reports: distance in pixels, velocity in pixels per second.
     */
    private static final int SWIPE_DISTANCE = 100;
    private static final int SWIPE_VELOCITY = 100;
    private final GestureDetector gestureDetector;

    protected SwipeGestureListener(Context context) {
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claims the down event. onTouch returns true for it, so the later events of the
                // same gesture keep coming to this listener.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onSingleTap();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
                // The detector can pass a null start event, and without it no distance can be
                // measured.
                if (start == null) {
                    return false;
                }
                float distanceX = end.getX() - start.getX();
                // The move must be mostly horizontal, longer than 100 px and faster than 100 px/s.
                // Example: x from 50 to 300 with y moving 40 gives 250 > 40 and 250 > 100; at
                // velocityX 800 this calls onSwipeRight. A 90 px move is not a swipe.
                if (Math.abs(distanceX) > Math.abs(end.getY() - start.getY())
                        && Math.abs(distanceX) > SWIPE_DISTANCE && Math.abs(velocityX) > SWIPE_VELOCITY) {
                    if (distanceX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Every event goes to the detector, and its answer tells the view whether the event was
        // used.
        return gestureDetector.onTouchEvent(event);
    }

    public abstract void onSwipeLeft();

    public abstract void onSwipeRight();

    public abstract void onSingleTap();
}
