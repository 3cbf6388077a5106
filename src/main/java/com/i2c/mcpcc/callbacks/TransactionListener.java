/*
 * Callback for a transaction selection and for opening dispute details by id and type.
 */
package com.i2c.mcpcc.callbacks;

public interface TransactionListener {
    void onTransSelected();

    void openDisputeDetail(String disputeId, String type);
}
