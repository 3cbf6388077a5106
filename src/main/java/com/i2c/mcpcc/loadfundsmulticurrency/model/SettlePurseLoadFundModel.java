package com.i2c.mcpcc.loadfundsmulticurrency.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * The answer of a wallet load settled after 3-D Secure: its transaction id.
 */
public class SettlePurseLoadFundModel extends BaseModel {

    private String transId;

    public String getTransId() {
        return transId;
    }
}
