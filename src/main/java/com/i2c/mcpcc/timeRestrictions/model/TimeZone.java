package com.i2c.mcpcc.timeRestrictions.model;

import java.io.Serializable;

/**
 * Server data of the TimeZone answer, read by Gson.
 */
public class TimeZone implements Serializable {
    private String id;
    private String desc;

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }
}
