package com.i2c.mcpcc.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * A transfer frequency or transfer status as the server lists them: its code (key) and text.
 */
public class Frequency extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
