/*
 * Shows direct deposits with RecentTransactionsAdapter's row holder, row layout and amountText, so
 * deposit rows match transaction rows. updateDataSet swaps the list and redraws every row.
 */
package com.i2c.mcpcc.mycard.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.mycard.dao.DirectDepositDao

/** The card dashboard's recent direct deposits of the shown card: description, date and amount. */
class RecentDepositTransAdapter(
    private val activity: Activity?,
    private val appWidgetsProperties: Map<String, Map<String, String>>?,
    private var deposits: List<DirectDepositDao?>?
) : RecyclerView.Adapter<RecentTransactionsAdapter.RowHolder>() {

    fun updateDataSet(deposits: List<DirectDepositDao?>?) {
        this.deposits = deposits
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentTransactionsAdapter.RowHolder =
        RecentTransactionsAdapter.RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_card_transaction, parent, false))

    override fun onBindViewHolder(holder: RecentTransactionsAdapter.RowHolder, position: Int) {
        // The !! holds because RecyclerView binds only positions below getItemCount, which is 0
        // while the list is null.
        val deposit = deposits!![position]
        holder.description.text = deposit?.description
        holder.date.text = deposit?.transDate
        // Unlike the transactions adapter there is no card symbol to fall back on, so a deposit
        // without a symbol shows the amount alone.
        holder.amount.text = RecentTransactionsAdapter.amountText(deposit?.currencySymbol, deposit?.amount)
    }

    /**
     * A null list counts as empty rather than failing.
     */
    override fun getItemCount(): Int = deposits?.size ?: 0
}
