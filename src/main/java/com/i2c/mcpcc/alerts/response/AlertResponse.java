/*
 * The answer of fetchAccountAlerts: the card's alerts, the channels they can use and the fields to
 * validate, each null when the answer leaves it out.
 */
package com.i2c.mcpcc.alerts.response;

import java.io.Serializable;
import java.util.List;

/**
 * Server data of the AlertResponse answer, read by Gson.
 */
public class AlertResponse implements Serializable {
    private String fieldsToValidate;
    private List<AccountAlertResponse> accountAlertsList;
    private List<String> channels;

    public List<AccountAlertResponse> getAccountAlertsList() {
        return accountAlertsList;
    }

    public List<String> getChannels() {
        return channels;
    }

    public String getFieldsToValidate() {
        return fieldsToValidate;
    }
}
