package com.i2c.mcpcc.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * A credit card of the user as the sign-in validation lists them.
 */
public class CreditCardInfo extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String maskedCreditCardNo;
    private String nickName;

    public String getMaskedCreditCardNo() {
        return maskedCreditCardNo;
    }

    public String getNickName() {
        return nickName;
    }
}
