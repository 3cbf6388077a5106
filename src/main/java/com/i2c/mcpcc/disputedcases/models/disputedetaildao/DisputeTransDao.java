package com.i2c.mcpcc.disputedcases.models.disputedetaildao;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.logdispute.model.ImageObjectVo;

import java.util.List;

/**
 * One disputed transaction of a case, with the files the user picks for it and whether it is
 * chosen for the next request (sign-off, reopen).
 */
public class DisputeTransDao extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String disputeTransId;
    private boolean transactionAdded;
    private List<ImageObjectVo> imageObjectVoList;

    public String getDisputeTransId() {
        return disputeTransId;
    }

    public boolean isTransactionAdded() {
        return transactionAdded;
    }

    public void setTransactionAdded(boolean transactionAdded) {
        this.transactionAdded = transactionAdded;
    }

    public List<ImageObjectVo> getImageObjectVoList() {
        return imageObjectVoList;
    }

    public void setImageObjectVoList(List<ImageObjectVo> imageObjectVoList) {
        this.imageObjectVoList = imageObjectVoList;
    }
}
