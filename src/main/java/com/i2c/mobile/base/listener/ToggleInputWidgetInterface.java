package com.i2c.mobile.base.listener;

/**
 * State changes of a multi-state (masking) toggle, handed to the widget that shows the text.
 */
public interface ToggleInputWidgetInterface {
    void onState();

    void offState();

    void pressed(String action);

    void released(String action);
}
