package com.i2c.mcpcc.disputes.listeners

import com.i2c.mcpcc.transactionhistory.model.TransactionHistory

/** Told when documents were added to a transaction of an existing dispute. */
interface AttachmentDataCallback {
    fun setAttachmentData(transactionHistory: TransactionHistory?)
}
