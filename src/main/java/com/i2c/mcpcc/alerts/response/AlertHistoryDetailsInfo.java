/*
 * One sending of an alert in the history: its time, channel, address and message. With no setters,
 * every value stays as read; selected is false when the answer omits it.
 */
package com.i2c.mcpcc.alerts.response;

import java.io.Serializable;

/**
 * Server data of the AlertHistoryDetailsInfo answer, read by Gson.
 */
public class AlertHistoryDetailsInfo implements Serializable {
    private String processDateTime;
    private String channelId;
    private boolean selected;
    private String address;
    private String alertMsg;

    public String getAddress() {
        return address;
    }

    public String getAlertMsg() {
        return alertMsg;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getProcessDateTime() {
        return processDateTime;
    }

    public boolean isSelected() {
        return selected;
    }
}
