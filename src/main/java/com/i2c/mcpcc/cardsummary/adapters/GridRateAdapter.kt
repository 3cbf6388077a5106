/*
 * Shows each AprRateBar as a card_summary_option_item row, with its name in tvOptionName and its
 * description in tvOptionValue. The value view is made visible on every bind because the row
 * layout is shared with the shortcut tiles. A null list gives zero rows.
 */
package com.i2c.mcpcc.cardsummary.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cardsummary.model.AprRateBar
import com.i2c.mcpcc.cmaFaceLift.R

/** The annual percentage rates of a credit card, name over rate. */
class GridRateAdapter(
    private val activity: Activity?,
    private val rateBars: List<AprRateBar>?,
    private val appWidgetsProperties: Map<String, Map<String, String>>?
) : RecyclerView.Adapter<GridRateAdapter.RateHolder>() {

    class RateHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvOptionName)
        val value: TextView = view.findViewById(R.id.tvOptionValue)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RateHolder =
        RateHolder(LayoutInflater.from(parent.context).inflate(R.layout.card_summary_option_item, parent, false))

    override fun onBindViewHolder(holder: RateHolder, position: Int) {
        // The non-null assertion is safe because a null list reports 0 items; after it, Kotlin
        // smart-casts the private val for the next line.
        holder.name.text = rateBars!![position].name
        holder.value.text = rateBars[position].description
        // Set on each bind so that the rate never depends on the value view's default visibility
        // in the shared layout.
        holder.value.visibility = View.VISIBLE
    }

    override fun getItemCount(): Int = rateBars?.size ?: 0
}
