/*
 * Picasso callback used when a transaction icon is loaded: on failure it puts the default
 * transaction icon into the row; success needs no action.
 */
package com.i2c.mcpcc.transactionhistory.adapter

import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.squareup.picasso.Callback

class ImageLoadCallback(private val holder: RecyclerView.ViewHolder) : Callback {

    override fun onSuccess() {

    }

    /**
     * The holder must be a CardActivityAdapter.CardActivityViewHolder, or the cast throws.
     */
    override fun onError(e: Exception?) {
        val viewHolder = holder as CardActivityAdapter.CardActivityViewHolder
        viewHolder.imgTransactionType?.setImageResource(R.drawable.ic_othertransactions)
    }
}
