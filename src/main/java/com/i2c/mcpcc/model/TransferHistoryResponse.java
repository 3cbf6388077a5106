package com.i2c.mcpcc.model;

import com.i2c.mcpcc.base.BaseModel;

import java.util.List;

/**
 * One page of the transfer history (regular or scheduled): its rows.
 */
public class TransferHistoryResponse extends BaseModel {

    private List<TransferDAO> singleTransfersBeanList;

    public List<TransferDAO> getSingleTransfersBeanList() {
        return singleTransfersBeanList;
    }
}
