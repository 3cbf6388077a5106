package com.i2c.mcpcc.manage_profile.response;

import com.i2c.mcpcc.base.BaseModel;

/**
 * One state (or province) of a country as the server lists it: its code and name.
 */
public class StatesList extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
