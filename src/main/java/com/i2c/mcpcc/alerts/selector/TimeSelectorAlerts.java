package com.i2c.mcpcc.alerts.selector;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The sheet that picks an alert's cut-off time and time zone. Its widgets come from the
 * "TimeSelectorAlerts" view controller; the picked values go back to the caller's
 * DataSelectionListener2 as the date-range sheet reports them.
 */
public class TimeSelectorAlerts extends AlertsSettingDateRangeSelector {

    public void setSelectedData(ConcurrentHashMap<String, Object> selectedData) {
        setPreSelectedMap(selectedData);
    }
}
