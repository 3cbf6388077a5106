package com.i2c.mcpcc.alerts.response;

import java.io.Serializable;

/**
 * Server data of the CriteriaList answer, read by Gson.
 */
public class CriteriaList implements Serializable {
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
