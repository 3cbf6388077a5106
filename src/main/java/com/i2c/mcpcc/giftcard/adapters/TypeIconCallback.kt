/*
 * Picasso callback for a row's type icon: it leaves a loaded icon as it is and puts back the
 * default drawable when loading fails.
 */
package com.i2c.mcpcc.giftcard.adapters

import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mobile.base.widget.ImageWidget
import com.squareup.picasso.Callback

class TypeIconCallback(private val holder: RecyclerView.ViewHolder) : Callback {
    override fun onSuccess() {

    }

    /**
     * The holder is cast to the adapter's row holder to reach its icon widget.
     */
    override fun onError(e: Exception?) {
        ((holder as GiftCardActivityAdapter.GiftCardActivityViewHolder).imgTransactionType?.widgetView as? ImageWidget)?.setImageResource(R.drawable.ic_othertransactions)
    }
}
