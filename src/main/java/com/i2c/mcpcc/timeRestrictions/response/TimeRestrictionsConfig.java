package com.i2c.mcpcc.timeRestrictions.response;

import java.io.Serializable;
import java.util.List;

/**
 * Server data of the TimeRestrictionsConfig answer, read by Gson.
 */
public class TimeRestrictionsConfig implements Serializable {
    private List<com.i2c.mcpcc.timeRestrictions.model.TimeZone> timeZonesList;

    public List<com.i2c.mcpcc.timeRestrictions.model.TimeZone> getTimeZonesList() {
        return timeZonesList;
    }
}
