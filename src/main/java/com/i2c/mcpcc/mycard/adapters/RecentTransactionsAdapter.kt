/*
 * Lists the shown card's recent transactions. Its RowHolder and amountText are also used by
 * RecentDepositTransAdapter. updateDataSet replaces the list and redraws every row. The card is
 * used only as a fallback currency symbol for rows that carry none.
 */
package com.i2c.mcpcc.mycard.adapters

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.mycardsv3.dao.MiniStatementDao
import com.i2c.mobile.base.util.AppUtils

/** The card dashboard's recent transactions of the shown card: description, date and amount. */
class RecentTransactionsAdapter(
    private val activity: Activity?,
    private val appWidgetsProperties: Map<String, Map<String, String>>?,
    private var transactions: List<MiniStatementDao?>?,
    private val card: CardDao?
) : RecyclerView.Adapter<RecentTransactionsAdapter.RowHolder>() {

    /**
     * Looks its three labels up once per inflated row, so binding only sets their text.
     */
    class RowHolder(view: View) : RecyclerView.ViewHolder(view) {
        val description: TextView = view.findViewById(R.id.lblRowDescription)
        val date: TextView = view.findViewById(R.id.lblRowDate)
        val amount: TextView = view.findViewById(R.id.lblRowAmount)
    }

    fun updateDataSet(transactions: List<MiniStatementDao?>?) {
        this.transactions = transactions
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowHolder =
        RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_card_transaction, parent, false))

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        // The !! holds because getItemCount is 0 while the list is null, so no position is bound
        // then.
        val transaction = transactions!![position]
        holder.description.text = transaction?.description
        holder.date.text = transaction?.transDate
        // The row's own symbol wins; the card's symbol fills in when the row has none, and with
        // neither the amount shows without one.
        holder.amount.text = amountText(transaction?.currencySymbol ?: card?.currencySymbol, transaction?.amount)
    }

    override fun getItemCount(): Int = transactions?.size ?: 0

    companion object {
        /** "-54.20" with symbol "$" gives "-$54.20". */
        fun amountText(symbol: String?, amount: String?): String {
            // The minus sign is stripped before formatting and put back before the symbol, so a
            // negative amount reads with the minus first. A null amount is passed on to the
            // formatter as null.
            val value = AppUtils.formatAmountWithSeparator(amount?.removePrefix("-"), 2)
            // A null symbol becomes empty text instead of the word "null".
            return (if (amount?.startsWith("-") == true) "-" else "") + (symbol ?: "") + value
        }
    }
}
