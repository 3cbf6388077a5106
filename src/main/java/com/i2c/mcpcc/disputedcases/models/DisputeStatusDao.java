package com.i2c.mcpcc.disputedcases.models;

import com.i2c.mcpcc.base.BaseModel;

/** A dispute status as shown: its text and the colour configured for its code. */
public class DisputeStatusDao extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String status;
    private String colorCode;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getColorCode() {
        return colorCode;
    }

    public void setColorCode(String colorCode) {
        this.colorCode = colorCode;
    }
}
