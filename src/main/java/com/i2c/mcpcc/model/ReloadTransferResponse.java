package com.i2c.mcpcc.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * The answer of a bank-to-card transfer: its id, and "Y" when it waits for an approval.
 */
public class ReloadTransferResponse extends BaseModel {

    private String transferId;
    private String isApprovalPending;

    public String getTransferId() {
        return transferId;
    }

    public String getIsApprovalPending() {
        return isApprovalPending;
    }
}
