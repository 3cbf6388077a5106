package com.i2c.mcpcc.callbacks.dispute;

/** What a row of the dispute cases list asks of its screen: fill the row's texts, open the case. */
public interface DisputeCasesCallback {
    void setDynamicData(int position);

    void viewDisputeDetail(int position);
}
