package com.i2c.mobile.base.fragment;

import java.util.Map;

/**
 * A view that takes its look from the widget property maps of a view controller (keyed by widget
 * identifier), optionally bound to the fragment that shows it, and can be told its row index in
 * a list.
 */
public interface WidgetPropertiesObserver {

    void setAppWidgetsProperties(Map<String, Map<String, String>> widgetsPreferenceMap);

    void setAppWidgetsProperties(Map<String, Map<String, String>> widgetsPreferenceMap, BaseFragment baseFragment);

    void setListIndexing(String lastIndex);
}
