package com.i2c.mobile.base.widget;

/**
 * Receives actions that a widget, or a dialog opened from it, performs; the tag names the action.
 */
public abstract class AbstractWidgetCallback {

    public abstract void onWidgetActionPerformed(String tag);
}
