package com.i2c.mcpcc.loadfunds.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * What a load-funds flow reports to the screen that opened it: whether the funds were loaded and
 * the amount loaded.
 */
public class LoadFundsResult extends BaseModel {

    private static final long serialVersionUID = 1L;

    private boolean loadCompleted;
    private String amount;

    public LoadFundsResult() {
    }

    public LoadFundsResult(boolean loadCompleted, String amount) {
        this.loadCompleted = loadCompleted;
        this.amount = amount;
    }

    public boolean isSuccess() {
        return loadCompleted;
    }

    public void setLoadCompleted(boolean loadCompleted) {
        this.loadCompleted = loadCompleted;
    }

    public String getAmount() {
        return amount;
    }
}
