package com.i2c.mcpcc.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * The smallest and largest amount that may be loaded to a card now.
 */
public class LoadBalanceParamDAO extends BaseModel {

    private double availableMinLimit;
    private double availableMaxLimit;

    public double getAvailableMinLimit() {
        return availableMinLimit;
    }

    public void setAvailableMinLimit(double availableMinLimit) {
        this.availableMinLimit = availableMinLimit;
    }

    public double getAvailableMaxLimit() {
        return availableMaxLimit;
    }

    public void setAvailableMaxLimit(double availableMaxLimit) {
        this.availableMaxLimit = availableMaxLimit;
    }
}
