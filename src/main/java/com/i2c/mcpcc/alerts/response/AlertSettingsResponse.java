/*
 * The card's alert setting: the code of the chosen option, its date range if any, and every option
 * offered. AlertsSettings marks the option whose key equals optCode.
 */
package com.i2c.mcpcc.alerts.response;

import java.io.Serializable;
import java.util.List;

/**
 * Server data of the AlertSettingsResponse answer, read by Gson.
 */
public class AlertSettingsResponse implements Serializable {
    private String optCode;
    private String fromDate;
    private String toDate;

    public String getFromDate() {
        return fromDate;
    }

    public String getOptCode() {
        return optCode;
    }

    public String getToDate() {
        return toDate;
    }
    private List<com.i2c.mcpcc.response.ListResponse> alertOptionsList;

    public List<com.i2c.mcpcc.response.ListResponse> getAlertOptionsList() {
        return alertOptionsList;
    }
}
