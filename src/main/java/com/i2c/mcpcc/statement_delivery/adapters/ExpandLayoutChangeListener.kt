/*
 * Runs once for expand: on the first layout after a row's panel becomes visible, it removes
 * itself, stores the new height in the adapter and in itemView.tag as a cache, then starts
 * expandAnimation.
 */
package com.i2c.mcpcc.statement_delivery.adapters

import android.view.View

class ExpandLayoutChangeListener(private val item : AccountStatementAdapter.ViewHolderStatementItem,
                                 private val adapter: AccountStatementAdapter) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        item.itemView.removeOnLayoutChangeListener(this)
        adapter.expandedHeight = item.itemView?.height ?: 0
        item.itemView?.tag = item.itemView?.height ?: 0
        adapter.expandAnimation(item)
    }
}
