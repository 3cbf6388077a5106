package com.i2c.mcpcc.autoreload.response;

import com.i2c.mcpcc.base.BaseModel;

/**
 * A bank account money can be loaded from or sent to (B2C and C2B transfers).
 */
public class ReloadBankDAO extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String accountNickName;
    private String accountSerialNo;
    private String maskedAccountNo;

    public String getAccountNickName() {
        return accountNickName;
    }

    public String getAccountSerialNo() {
        return accountSerialNo;
    }

    public String getMaskedAccountNo() {
        return maskedAccountNo;
    }
}
