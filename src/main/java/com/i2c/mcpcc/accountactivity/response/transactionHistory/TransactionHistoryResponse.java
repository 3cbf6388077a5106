package com.i2c.mcpcc.accountactivity.response.transactionHistory;

import com.i2c.mcpcc.base.BaseModel;

/** A posted transaction: signed amount (debits negative) and its message type. */
public class TransactionHistoryResponse extends BaseModel {

    private String amount;
    private String messageTypeIdentifier;

    public String getAmount() {
        return amount;
    }

    public String getMessageTypeIdentifier() {
        return messageTypeIdentifier;
    }
}
