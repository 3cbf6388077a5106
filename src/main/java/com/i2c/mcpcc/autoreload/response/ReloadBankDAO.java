package com.i2c.mcpcc.autoreload.response;

import com.i2c.mcpcc.base.BaseModel;

/**
 * A bank account money can be loaded from or sent to (B2C and C2B transfers).
 */
public class ReloadBankDAO extends BaseModel {

    private static final long serialVersionUID = 1L;
}
