package com.i2c.mobile.base.listener;

/**
 * Receives the value chosen or typed in a selector or keyboard sheet.
 */
public interface BaseSelectorCallback {
    void onDataSelected(String data, boolean fromUser);
}
