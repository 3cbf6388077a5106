package com.i2c.mcpcc.mycardsv3.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.billpayment.response.CardHolderPayee
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment

/**
 * The home screen's payees of the selected card, in a row: each shows its nickname (else its
 * name) and its last payment; a tap opens the payees task.
 */
class MyPayeesAdapter(
    private val parentFragment: MCPBaseFragment,
    private var payees: List<CardHolderPayee>?,
    private val context: Context?
) : RecyclerView.Adapter<MyPayeesAdapter.PayeeViewHolder>() {

    override fun getItemCount(): Int = payees?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayeeViewHolder =
        PayeeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_home_payee, parent, false))

    override fun onBindViewHolder(holder: PayeeViewHolder, position: Int) {
        val payee = payees!![position]
        holder.lblPayeeName.text = if (payee.payeeNick.isNullOrEmpty()) payee.payeeName else payee.payeeNick
        holder.lblLastPayment.text = payee.lastProcessedAmount ?: ""
        holder.itemView.setOnClickListener { parentFragment.addFragmentOnTopWithFadeAnimation("m_MyPayee") }
    }

    /** Swaps the list; the caller redraws. */
    fun setPayees(payees: List<CardHolderPayee>?) {
        this.payees = payees
    }

    class PayeeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val lblPayeeName: TextView = itemView.findViewById(R.id.lblPayeeName)
        val lblLastPayment: TextView = itemView.findViewById(R.id.lblLastPayment)
    }
}
