package com.i2c.mcpcc.mycard.dao;

import com.i2c.mcpcc.base.BaseModel;

/** A card's number, CVV and expiry, encrypted as the server sends them. */
public class FetchCardDataDao extends BaseModel {

    private String encCardNo;
    private String encCvv;
    private String encExpiryDate;

    public String getEncCardNo() {
        return encCardNo;
    }

    public String getEncCvv() {
        return encCvv;
    }

    public String getEncExpiryDate() {
        return encExpiryDate;
    }
}
