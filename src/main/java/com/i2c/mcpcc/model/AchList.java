package com.i2c.mcpcc.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * A bank (ACH) account of the user, as the sign-in answer lists them.
 */
public class AchList extends BaseModel {

    private static final long serialVersionUID = 1L;
}
