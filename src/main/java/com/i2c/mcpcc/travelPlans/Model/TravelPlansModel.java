/*
 * Holds one travel plan row as read by Gson: button visibility flags, the nested plan details, the
 * display-ready effective and expiry dates and times, and an admin-defined marker. The flags and
 * the marker are strings rather than booleans, so callers compare their text.
 */
package com.i2c.mcpcc.travelPlans.Model;

import java.io.Serializable;

/**
 * Server data of the TravelPlansModel answer, read by Gson.
 */
public class TravelPlansModel implements Serializable {
    private String showCompleteButton;
    private String showDeleteButton;
    private String showEditButton;
    private TravelPlanInfo planInfo;
    /**
     * expand is the only field with a setter, so it can be toggled after parsing. It starts as
     * false when the JSON lacks it.
     */
    private boolean expand;
    private String effectiveDateShow;
    private String expiryDateShow;
    private String effectiveTimeToShow;
    private String expiryTimeToShow;
    private String adminDefined;

    public String getAdminDefined() {
        return adminDefined;
    }

    public String getEffectiveDateShow() {
        return effectiveDateShow;
    }

    public String getEffectiveTimeToShow() {
        return effectiveTimeToShow;
    }

    public String getExpiryDateShow() {
        return expiryDateShow;
    }

    public String getExpiryTimeToShow() {
        return expiryTimeToShow;
    }

    public TravelPlanInfo getPlanInfo() {
        return planInfo;
    }

    public String getShowCompleteButton() {
        return showCompleteButton;
    }

    public String getShowDeleteButton() {
        return showDeleteButton;
    }

    public String getShowEditButton() {
        return showEditButton;
    }

    public boolean isExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
