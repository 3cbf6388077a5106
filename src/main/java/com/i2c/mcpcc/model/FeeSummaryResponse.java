package com.i2c.mcpcc.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * One fee of a debit card's fee summary (fetchFeeSummary): what it is, a line under it, and the amount.
 */
public class FeeSummaryResponse extends BaseModel {

    private String description;
    private String subtitle;
    private String fee;

    public String getDescription() {
        return description;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getFee() {
        return fee;
    }
}
