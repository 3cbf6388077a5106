package com.i2c.mcpcc.dispute.callbacks;

/** Told when a selected transaction's dispute data (amount or reason) changed. */
public interface DisputeReasonCallback {
    void onTransDataChanged();
}
