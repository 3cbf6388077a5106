package com.i2c.mobile.base.listener;

/**
 * Receives the current text of an input widget after each change.
 */
public interface TextChangeCallback {
    void onTextChanged(String text);
}
