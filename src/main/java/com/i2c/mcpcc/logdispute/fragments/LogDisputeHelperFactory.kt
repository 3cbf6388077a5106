/*
 * Supplies a new DisputeFragmentHelper on each invoke, serving as a lazy initializer.
 */
package com.i2c.mcpcc.logdispute.fragments

object LogDisputeHelperFactory : Function0<DisputeFragmentHelper> {
    override fun invoke(): DisputeFragmentHelper {
        return DisputeFragmentHelper()
    }
}
