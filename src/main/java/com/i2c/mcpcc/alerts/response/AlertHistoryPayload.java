/*
 * One page of alert history, with the filter criteria and the channels chosen for it.
 * numberOfPages is 0 when the answer omits it, and an omitted list stays null rather than empty.
 */
package com.i2c.mcpcc.alerts.response;

import java.io.Serializable;
import java.util.List;

/**
 * Server data of the AlertHistoryPayload answer, read by Gson.
 */
public class AlertHistoryPayload implements Serializable {
    private List<CriteriaList> criteriaList;
    private List<String> selectedChannelList;
    private List<AlerthistoryList> alerthistoryList;
    private int numberOfPages;

    public List<AlerthistoryList> getAlerthistoryList() {
        return alerthistoryList;
    }

    public List<CriteriaList> getCriteriaList() {
        return criteriaList;
    }

    public int getNumberOfPages() {
        return numberOfPages;
    }

    public List<String> getSelectedChannelList() {
        return selectedChannelList;
    }
}
