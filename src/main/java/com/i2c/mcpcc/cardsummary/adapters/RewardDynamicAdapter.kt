/*
 * Shows each KeyValuePair reward as a card_summary_option_item row, with the key as its name and
 * the value beside it. The value view is switched on for every row because the layout is shared
 * with tiles that show only a name. A null list shows no rows.
 */
package com.i2c.mcpcc.cardsummary.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mobile.base.model.KeyValuePair

/** A credit card's rewards, name and value a row. */
class RewardDynamicAdapter(
    private val rewards: List<KeyValuePair>?,
    private val appWidgetsProperties: Map<String, Map<String, String>>?,
    private val fragment: MCPBaseFragment
) : RecyclerView.Adapter<RewardDynamicAdapter.RewardHolder>() {

    class RewardHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvOptionName)
        val value: TextView = view.findViewById(R.id.tvOptionValue)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RewardHolder =
        RewardHolder(LayoutInflater.from(parent.context).inflate(R.layout.card_summary_option_item, parent, false))

    override fun onBindViewHolder(holder: RewardHolder, position: Int) {
        // rewards cannot be null here because getItemCount returns 0 for it; the assertion also
        // smart-casts it for the value line.
        holder.name.text = rewards!![position].key
        holder.value.text = rewards[position].value
        // Forced visible on each bind, so rows never rely on the value view's visibility in the
        // shared layout.
        holder.value.visibility = View.VISIBLE
    }

    override fun getItemCount(): Int = rewards?.size ?: 0
}
