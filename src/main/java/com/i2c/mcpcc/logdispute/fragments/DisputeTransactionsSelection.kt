package com.i2c.mcpcc.logdispute.fragments

/**
 * DisputeTypeSelection jumps here by this class's simple name.
 */
class DisputeTransactionsSelection {
    private val logDisputeHelper: DisputeFragmentHelper by lazy {
        DisputeFragmentHelper()
    }
}
