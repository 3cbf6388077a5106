package com.i2c.mcpcc.disputedcases.models.disputedetaildao;

import com.i2c.mcpcc.base.BaseModel;

/** The reason (or the reason's detail) a disputed transaction was logged under. */
public class DispCatInfoDao extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String reasonCode;
    private String reasonDescription;

    public String getReasonCode() {
        return reasonCode;
    }

    public String getReasonDescription() {
        return reasonDescription;
    }
}
