/*
 * Turns touch gestures on a widget into on/off toggle events. On ACTION_DOWN the position is
 * saved, and on ACTION_UP the movement is compared against a distance threshold derived from
 * screen density. With the "drag" touch type, vertical direction sets the state, and with the
 * "click" type a near-stationary tap flips it. The widget's handleTouchEvent receives its action
 * type and the new state only when the state actually changed.
 */
package com.i2c.mobile.base.util;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.widget.AbstractWidget;

/**
 * Sets the touch listener on a widget
 */
public final class WidgetTouchListener implements View.OnTouchListener {
    /**
     * widget whose action is triggered on touch
     */
    private final AbstractWidget widget;
    /**
     * toggle state of the view.
     */
    private boolean toggled = false;
    /**
     * Hold the ACTION_DOWN coordinates and, during ACTION_UP handling, become down minus up
     * offsets.
     */
    private float downX;
    private float downY;
    /**
     * Stays null when the fragment, activity, resources or display metrics are missing; then drag
     * gestures are always ignored and click gestures never toggle.
     */
    private final Float dragThreshold;

    /**
     * constructor
     *
     * @param widget the widget
     */
    public WidgetTouchListener(final AbstractWidget widget) {
        super();
        this.widget = widget;
        BaseFragment baseFragment = widget.getParentFragment();
        Float threshold = null;
        if (baseFragment != null) {
            Activity activity =baseFragment.activity;
            if(activity!=null){
                Resources resources=activity.getResources();
                if(resources !=null){
                    DisplayMetrics metrics = resources.getDisplayMetrics();
                    if(metrics!=null){
                        // densityDpi is divided as an int before the cast, so 480 dpi gives 80 px
                        // and 420 dpi gives 70 px.
                        threshold=(float)(metrics.densityDpi/6);
                    }
                }
            }
        }
        dragThreshold = threshold;
        baseFragment=widget.getParentFragment();
    }

    /**
     * @param toggled the toggled to set
     */
    public void setToggled(final boolean toggled) {
        // Sets the state without firing an event; the next gesture compares against this value.
        this.toggled = toggled;
    }

    /**
     * @see View.OnTouchListener#onTouch(android.view.View, android.view.MotionEvent)
     */
    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Stops parent views from intercepting this gesture, for example for scrolling, on every
        // event.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // Screen y grows downward, so a positive downY means the finger moved up: from 300
                // down to 150 up, downY is 150.
                downX -= event.getX();
                downY -= event.getY();
                boolean originalState = toggled;
                if (kotlin.text.StringsKt.equals(widget.getPropertyValue(PropertyId.TOUCH_TYPE.getPropertyId()), "drag", true)) {
                    // An upward drag beyond the threshold turns the state off and a downward one
                    // turns it on; shorter drags return false and leave the event unconsumed.
                    if (dragThreshold != null && (downY > dragThreshold)) {
                        toggled = false;
                    } else if (dragThreshold != null && (downY < -dragThreshold)) {
                        toggled = true;
                    } else {
                        return false;
                    }
                } else if (kotlin.text.StringsKt.equals(widget.getPropertyValue(PropertyId.TOUCH_TYPE.getPropertyId()), "click", true)) {
                    if (dragThreshold != null) {
                        if (downY < 0) {
                            downY = -downY;
                        }
                        if (downX < 0) {
                            downX = -downX;
                        }
                        // A tap toggles only if it moved at most a quarter of the threshold on
                        // each axis, 20 px at 480 dpi; larger movement returns false.
                        if (downX <= (dragThreshold / 4) && downY <= (dragThreshold / 4)) {
                            toggled = !toggled;
                        } else {
                            return false;
                        }
                    }
                } else {
                    // Unknown touch types only log a warning; the state is unchanged and the event
                    // is still consumed.
                    AppUtils.logWarning("touch", "req listener not detect");
                }
                if (originalState != toggled) {
                    widget.handleTouchEvent(
                            widget.getPropertyValue(PropertyId.ACTION_TYPE.getPropertyId()),
                            toggled
                    );
                }
                break;
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            default:
                break;
        }
        return true;
    }
}
