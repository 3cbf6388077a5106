/*
 * Connects one row's swipe events to its card and the adapter. Opening a row asks the adapter to
 * close the other rows, and closing it clears the card's swiped flag so the next bind keeps it
 * closed. The other callbacks do nothing.
 */
package com.i2c.mcpcc.cardenrollment.adapters

import com.i2c.mcpcc.cardenrollment.model.SupplementaryCardView
import com.i2c.mcpcc.view.swipeRecyclerView.SwipeLayout

class SwipeStateListener(
    private val expense: SupplementaryCardView?,
    private val adapter: EnrSuppCardsAdapter,
) : SwipeLayout.SwipeListener {

    override fun onStartOpen(layout: SwipeLayout) = Unit

    override fun onOpen(layout: SwipeLayout) {
        adapter.closeAllExcept(layout)
    }

    override fun onStartClose(layout: SwipeLayout) = Unit

    override fun onClose(layout: SwipeLayout) {
        expense?.swiped = false
    }

    override fun onUpdate(layout: SwipeLayout, leftOffset: Int, topOffset: Int) = Unit

    override fun onHandRelease(layout: SwipeLayout, xvel: Float, yvel: Float) = Unit
}
