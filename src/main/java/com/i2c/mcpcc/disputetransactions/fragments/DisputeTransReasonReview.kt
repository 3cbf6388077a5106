package com.i2c.mcpcc.disputetransactions.fragments

/**
 * The disputed transactions with their reasons, read-only but for Edit, which reopens a
 * transaction's reason and amount (AddDisputeTransDetail).
 */
class DisputeTransReasonReview : DisputeTransReason() {

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible && view != null) transAdapter?.setReviewMode(true)
    }

    fun editTransButtonClicked(position: Int) = addTransDetailClicked(position)
}
