/*
 * One alert type in the history, with its name, detail and each sending of it. Only alertType has
 * a setter, so it can be overwritten after reading; expanded has no setter and is false when
 * absent.
 */
package com.i2c.mcpcc.alerts.response;

import java.io.Serializable;
import java.util.List;

/**
 * Server data of the AlerthistoryList answer, read by Gson.
 */
public class AlerthistoryList implements Serializable {
    private java.lang.String alertType;
    private String alertName;
    private String alertDetail;
    private List<AlertHistoryDetailsInfo> alertHistoryDetailsInfos;
    private boolean expanded;

    public String getAlertDetail() {
        return alertDetail;
    }

    public List<AlertHistoryDetailsInfo> getAlertHistoryDetailsInfos() {
        return alertHistoryDetailsInfos;
    }

    public String getAlertName() {
        return alertName;
    }

    public java.lang.String getAlertType() {
        return alertType;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setAlertType(java.lang.String alertType) {
        this.alertType = alertType;
    }
}
