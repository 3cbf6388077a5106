package com.i2c.mobile.base.listener;

/**
 * Told when Done is pressed on a custom keyboard.
 */
public interface DoneCallback {
    void onDoneClicked();
}
