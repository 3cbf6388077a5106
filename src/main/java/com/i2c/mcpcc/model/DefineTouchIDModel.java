package com.i2c.mcpcc.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * Answer of defineTouchId.action: the new biometric token when biometric sign-in was enabled
 * (encrypted for this user and session).
 */
public class DefineTouchIDModel extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String newTouchIDToken;

    public String getNewTouchIDToken() {
        return newTouchIDToken;
    }
}
