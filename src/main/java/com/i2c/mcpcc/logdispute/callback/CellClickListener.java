package com.i2c.mcpcc.logdispute.callback;

/**
 * Callback for clicks on dispute cells.
 */
public interface CellClickListener {
    /**
     * isNFSelected tells the receiver whether the NF option was the one chosen.
     */
    void onCellClicked(boolean isNFSelected);
}
