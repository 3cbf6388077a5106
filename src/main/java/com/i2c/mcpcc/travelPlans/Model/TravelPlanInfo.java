/*
 * Holds a travel plan's details as Gson fills them from the server: location ids, an ad id and
 * three card notification and receipt option strings. The class has no setters, so its values are
 * read-only through the getters, and any field missing from the JSON stays null.
 */
package com.i2c.mcpcc.travelPlans.Model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data of the TravelPlanInfo answer, read by Gson.
 */
public class TravelPlanInfo implements Serializable {
    private List<String> locIdList;

    public List<String> getLocIdList() {
        return locIdList;
    }
    private String adsId;
    private String cardNotifyViaEmail;
    private String cardNotifyViaSms;
    private String cardReceiptOpts;

    public String getAdsId() {
        return adsId;
    }

    public String getCardNotifyViaEmail() {
        return cardNotifyViaEmail;
    }

    public String getCardNotifyViaSms() {
        return cardNotifyViaSms;
    }

    public String getCardReceiptOpts() {
        return cardReceiptOpts;
    }
}
