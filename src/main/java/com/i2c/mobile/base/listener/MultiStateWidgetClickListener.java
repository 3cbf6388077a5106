package com.i2c.mobile.base.listener;

/**
 * Taps on a multi-state widget: a toggle between on and off, or a tap in the neutral state.
 */
public interface MultiStateWidgetClickListener {
    void onToggleState(boolean isToggled);

    void onNeutralStateClick();
}
