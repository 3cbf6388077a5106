package com.i2c.mcpcc.expenseanalyzer.models;

import com.i2c.mcpcc.base.BaseModel;

/** What was spent at one merchant within a category: its name, count and amount of transactions. */
public class CatMerchantInfo extends BaseModel {

    private static final long serialVersionUID = 1L;
    private String merchantName;
    private String transCount;
    private String transAmount;

    public String getMerchantName() {
        return merchantName;
    }

    public String getTransCount() {
        return transCount;
    }

    public String getTransAmount() {
        return transAmount;
    }
}
