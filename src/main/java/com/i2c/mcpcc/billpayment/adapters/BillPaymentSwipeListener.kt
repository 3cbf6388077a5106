/*
 * Keeps each transaction's swipe flag in step with its row's swipe layout. Opening a row that is
 * not expanded closes every other open row through the adapter and marks this one swiped; closing
 * clears the mark.
 */
package com.i2c.mcpcc.billpayment.adapters

import com.i2c.mcpcc.billpayment.response.BillPaymentTransaction
import com.i2c.mcpcc.view.swipeRecyclerView.SwipeLayout

class BillPaymentSwipeListener(private val transaction: BillPaymentTransaction?, private val adapter: SchBillPaymentAdapter) : SwipeLayout.SwipeListener {

    override fun onClose(layout: SwipeLayout) {
        transaction?.isSwiped = false
    }

    override fun onUpdate(layout: SwipeLayout, leftOffset: Int, topOffset: Int) {

    }

    override fun onStartOpen(layout: SwipeLayout) {

    }

    override fun onOpen(layout: SwipeLayout) {
        // A null transaction is never equal to false, so nothing happens; expanded rows are never
        // marked swiped.
        if (transaction?.isExpanded == false) {
            adapter.closeAllExcept(layout)
            transaction.isSwiped = true
        }
    }

    override fun onStartClose(layout: SwipeLayout) {

    }

    override fun onHandRelease(layout: SwipeLayout, xVelocity: Float, yVelocity: Float) {

    }
}
