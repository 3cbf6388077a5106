package com.i2c.mcpcc.upgradecard.dao;

import java.io.Serializable;

/** Answer of upgradeCard: the phone number the holder is contacted on about the upgraded card. */
public class UpgradeCardRespObj implements Serializable {

    private String phoneNo;

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }
}
