package com.i2c.mcpcc.upgradecard.dao;

import com.i2c.mcpcc.base.BaseModel;

/** A limit of a card program (e.g. the daily spend), shown name and amount when choosing a program. */
public class UpGradeFraudParameterBriefObj extends BaseModel {

    private String paramName;
    private String paramVal;

    public String getParamName() {
        return paramName;
    }

    public String getParamVal() {
        return paramVal;
    }
}
