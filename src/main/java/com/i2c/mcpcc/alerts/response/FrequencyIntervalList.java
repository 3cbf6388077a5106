package com.i2c.mcpcc.alerts.response;

import java.io.Serializable;

/**
 * Server data of the FrequencyIntervalList answer, read by Gson.
 */
public class FrequencyIntervalList implements Serializable {
    private String id;
    private String description;

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }
}
