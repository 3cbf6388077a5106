/*
 * Holds a card's saved time restriction slots together with the start date, end date and time zone
 * they apply to, as Gson fills them from the answer. Fields missing from the answer stay null, the
 * slot list included.
 */
package com.i2c.mcpcc.timeRestrictions.model;

import java.io.Serializable;
import java.util.List;

/**
 * Server data of the TimeRestrictionRespObj answer, read by Gson.
 */
public class TimeRestrictionRespObj implements Serializable {
    private List<com.i2c.mobile.base.model.TimeRestrictionWidgetFilledSlots> timeRestrictionsList;

    public List<com.i2c.mobile.base.model.TimeRestrictionWidgetFilledSlots> getTimeRestrictionsList() {
        return timeRestrictionsList;
    }
    private String restrictionStartDate;
    private String restrictionEndDate;
    private String timeZone;

    public String getRestrictionEndDate() {
        return restrictionEndDate;
    }

    public String getRestrictionStartDate() {
        return restrictionStartDate;
    }

    public String getTimeZone() {
        return timeZone;
    }
}
