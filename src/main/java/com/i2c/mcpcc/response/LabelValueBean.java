package com.i2c.mcpcc.response;

import com.i2c.mcpcc.base.BaseModel;

/**
 * One option of a verification field's look-up list: the code sent back (key) and the text shown
 * (value).
 */
public class LabelValueBean extends BaseModel {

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
