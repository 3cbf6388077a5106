package com.i2c.mcpcc.sharefunds.response;

import com.i2c.mcpcc.base.BaseModel;

/**
 * The answer of a card-to-card transfer (new or edited): its id and the source card's balance
 * after it.
 */
public class C2CResponse extends BaseModel {

    private String transferId;
    private String availableBalance;

    public String getTransferId() {
        return transferId;
    }

    public String getAvailableBalance() {
        return availableBalance;
    }
}
