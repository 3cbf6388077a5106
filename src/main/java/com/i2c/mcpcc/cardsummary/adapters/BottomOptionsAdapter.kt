/*
 * Binds CardMenuButton entries to card_summary_option_item rows that show each button's menuName.
 * A tap passes the button's taskId to the hosting fragment, which handles it in its own way:
 * CardSummary.populateData on the card summary, MyCards.onCreditMenuClick on the card dashboard.
 * The row count follows the button list, so a null list gives an empty grid.
 */
package com.i2c.mcpcc.cardsummary.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cardsummary.fragments.CardSummary
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.modulecontainer.callback.ModuleContainerCallback
import com.i2c.mcpcc.mycard.dao.CardMenuButton
import com.i2c.mcpcc.mycard.fragments.MyCards

/** The shortcut tiles of the card summary and the card dashboard; a tap opens the tile's task for the shown card. */
class BottomOptionsAdapter(
    private val activity: Activity?,
    private val buttons: List<CardMenuButton>?,
    private val screen: MCPBaseFragment,
    private val appWidgetsProperties: Map<String, Map<String, String>>?,
    private val card: CardDao?,
    private val moduleContainerCallback: ModuleContainerCallback?
) : RecyclerView.Adapter<BottomOptionsAdapter.TileHolder>() {

    class TileHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tvOptionName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TileHolder =
        TileHolder(LayoutInflater.from(parent.context).inflate(R.layout.card_summary_option_item, parent, false))

    override fun onBindViewHolder(holder: TileHolder, position: Int) {
        // buttons is known to be non-null here: getItemCount gives 0 for a null list, so
        // RecyclerView never asks to bind a position.
        val button = buttons!![position]
        holder.name.text = button.menuName
        holder.itemView.setOnClickListener {
            // The host must be a CardSummary or a MyCards; for any other fragment the cast fails
            // when the tile is tapped, so a new host type needs its own branch here.
            if (screen is CardSummary) screen.populateData(button.taskId) else (screen as MyCards).onCreditMenuClick(button.taskId)
        }
    }

    override fun getItemCount(): Int = buttons?.size ?: 0
}
