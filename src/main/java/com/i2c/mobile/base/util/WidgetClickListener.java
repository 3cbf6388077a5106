package com.i2c.mobile.base.util;

import android.view.View;

import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.widget.AbstractWidget;

/**
 * Sets the click listener on a widget
 */
public final class WidgetClickListener implements View.OnClickListener {

    /**
     * widget whose action is triggered on click
     */
    private final AbstractWidget widget;

    /**
     * constructor
     *
     * @param widget A Widget object
     */
    public WidgetClickListener(final AbstractWidget widget) {
        super();
        this.widget = widget;
    }

    /**
     * @see View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(final View v) {
        // Each click passes the widget's action type with state false; unlike WidgetTouchListener,
        // no toggle state is kept.
        widget.handleTouchEvent(
                widget.getPropertyValue(PropertyId.ACTION_TYPE.getPropertyId()),
                false
        );
    }

}
