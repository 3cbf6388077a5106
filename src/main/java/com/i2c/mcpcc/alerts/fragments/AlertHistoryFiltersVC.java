package com.i2c.mcpcc.alerts.fragments;

import com.i2c.mcpcc.alerts.selector.AlertsSettingDateRangeSelector;
import com.i2c.mcpcc.callbacks.DataSelectionListener2;
import com.i2c.mobile.base.dialog.DialogListener;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The filter sheet of the alert history (channel, alert type, date range), drawn from the
 * "AlertHistoryFiltersVC" view controller. The chosen filters go to the filter callback.
 */
public class AlertHistoryFiltersVC extends AlertsSettingDateRangeSelector {

    private DialogListener dialogListener;

    @Override
    public void setCallBack(DataSelectionListener2 dialogCallback, DialogListener callBack) {
        dialogListener = callBack;
        super.setCallBack(dialogCallback, callBack);
    }

    public void setFilterCallback(DataSelectionListener2 filterCallback) {
        super.setCallBack(filterCallback, dialogListener);
    }

    public void setSelectedData(ConcurrentHashMap<String, Object> selectedData) {
        setPreSelectedMap(selectedData);
    }
}
