package com.i2c.mobile.base.listener;

/**
 * Told when a toggle widget changes its on/off state.
 */
public interface SwitchStateChangeListener {
    void onSwitchStateChanged(boolean isChecked);
}
