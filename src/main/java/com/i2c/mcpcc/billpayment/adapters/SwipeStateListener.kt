/*
 * Keeps a transaction's isSwiped flag in step with its row's swipe layout. Opening a collapsed row
 * marks it swiped and closes every other open row through the adapter, and closing clears the
 * flag. Opening an expanded row changes nothing, and the other callbacks are empty.
 */
package com.i2c.mcpcc.billpayment.adapters

import com.i2c.mcpcc.billpayment.response.BillPaymentTransaction
import com.i2c.mcpcc.view.swipeRecyclerView.SwipeLayout

class SwipeStateListener(
    private val transaction: BillPaymentTransaction?,
    private val adapter: SchBillPaymentOneTimeAdapter
) : SwipeLayout.SwipeListener {

    override fun onStartOpen(layout: SwipeLayout) {}

    override fun onHandRelease(layout: SwipeLayout, xvel: Float, yvel: Float) {}

    override fun onOpen(layout: SwipeLayout) {
        transaction?.takeIf { !it.isExpanded }?.let {
            it.isSwiped = true
            adapter.closeAllExcept(layout)
        }
    }

    override fun onStartClose(layout: SwipeLayout) {}

    override fun onClose(layout: SwipeLayout) {
        transaction?.isSwiped = false
    }

    override fun onUpdate(layout: SwipeLayout, leftOffset: Int, topOffset: Int) {}
}
