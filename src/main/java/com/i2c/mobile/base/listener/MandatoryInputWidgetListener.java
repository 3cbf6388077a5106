package com.i2c.mobile.base.listener;

/**
 * Told on every text change of a mandatory input, so dependent buttons can be re-checked.
 */
public interface MandatoryInputWidgetListener {
    void onTextChange();
}
