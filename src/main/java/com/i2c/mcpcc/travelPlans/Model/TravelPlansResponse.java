/*
 * Holds the travel plans answer read by Gson: display flags as strings, the international-block
 * boolean, and two lists of the same TravelPlansModel type, one for current plans and one for
 * history. Either list is null when the JSON omits it.
 */
package com.i2c.mcpcc.travelPlans.Model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data of the TravelPlansResponse answer, read by Gson.
 */
public class TravelPlansResponse implements Serializable {
    private String showAlertRecipients;
    private String showCopytoSupp;
    private List<TravelPlansModel> travelPlanList;
    private String showTab;
    private boolean blockIntlTransactions;
    private List<TravelPlansModel> travelPlanHistoryList;

    public String getShowAlertRecipients() {
        return showAlertRecipients;
    }

    public String getShowCopytoSupp() {
        return showCopytoSupp;
    }

    public String getShowTab() {
        return showTab;
    }

    public List<TravelPlansModel> getTravelPlanHistoryList() {
        return travelPlanHistoryList;
    }

    public List<TravelPlansModel> getTravelPlanList() {
        return travelPlanList;
    }

    public boolean isBlockIntlTransactions() {
        return blockIntlTransactions;
    }
}
