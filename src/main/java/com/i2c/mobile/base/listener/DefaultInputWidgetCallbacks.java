package com.i2c.mobile.base.listener;

/**
 * Implemented by a fragment that wants the utility-button taps and error events of its inputs,
 * identified by widget id.
 */
public interface DefaultInputWidgetCallbacks {
    void onUtilityButtonClicked(String widgetId);

    void onErrorTriggered(String widgetId);
}
