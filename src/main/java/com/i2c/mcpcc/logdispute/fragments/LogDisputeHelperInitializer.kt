/*
 * Builds a fresh DisputeFragmentHelper for the lazy delegate in AddDisputeDetails.
 */
package com.i2c.mcpcc.logdispute.fragments

internal object LogDisputeHelperInitializer : () -> DisputeFragmentHelper {
    override fun invoke(): DisputeFragmentHelper {
        return DisputeFragmentHelper()
    }
}
