/*
 * Shows credit statement rows in a RecyclerView, each pairing a title with an amount.
 * onCreateViewHolder inflates one row layout, and the holder resolves the two label widgets inside
 * it once. onBindViewHolder then fills those labels from the item at that position and tags the
 * row with an accessibility id.
 */
package com.i2c.mcpcc.transactionhistory.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.transactionhistory.model.CreditStatementItem
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.LabelWidget

class CardActivityCreditStatementAdapter(
    private val vcId: String,
    private val mAppWidgetsProperties: Map<String, Map<String, String>>,
    private val mData: List<CreditStatementItem>?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so nothing is bound.
        return mData?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Destructuring takes the item's first four components in order, so the title is shown as
        // the label and the other three feed the amount.
        val (title, value, inputType, inputFormat) = mData!![position]

        holder as CreditStatementItemViewHolder

        // The raw value is formatted by the widget using the item's own input type and format; if
        // the holder could not resolve the widget, the amount is skipped.
        holder.amount?.setAmountText(value, inputType, inputFormat)
        holder.label?.text = title

        // Every row gets the same id, built from vcId only and not from the position.
        AppUtils.setAccessibilityId(holder.itemView, "CreditListItem:${vcId}")
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder {
        val view = (parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
            .inflate(R.layout.card_activity_credit_statement_item, parent, false)

        return CreditStatementItemViewHolder(view, mAppWidgetsProperties)
    }

    override fun getItemId(position: Int): Long {
        // Each row's id is its position.
        return position.toLong()
    }

    class CreditStatementItemViewHolder(
        itemView: View,
        appWidgetsProperties: Map<String, Map<String, String>>,
    ) :
        BaseRecycleViewHolder<Any>(itemView, appWidgetsProperties) {
        var label: LabelWidget?
        var amount: LabelWidget?

        init {
            // Each view must be a BaseWidgetView or the cast throws; the inner widget uses as?, so
            // a different widget type leaves the field null.
            label = (itemView.findViewById<View>(com.i2c.mobile.R.id.label) as BaseWidgetView).widgetView as? LabelWidget
            amount = (itemView.findViewById<View>(com.i2c.mobile.R.id.amount) as BaseWidgetView).widgetView as? LabelWidget
        }
    }

}
