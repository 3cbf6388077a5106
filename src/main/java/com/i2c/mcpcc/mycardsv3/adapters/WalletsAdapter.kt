/*
 * A RecyclerView adapter that binds a list of CardDao wallets into item_my_wallet rows. The list
 * arrives through the constructor or setItemList, and each bind reads it by position. A tap hands
 * the bound wallet to Methods.createModuleContainer with "m_TransHistory", and the parent fragment
 * adds the result on top.
 */
package com.i2c.mcpcc.mycardsv3.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.utils.Methods

/**
 * The selected card's wallets (purses), one a line with its name and balance; a tap opens the
 * wallet's transaction history, as a purse picked on the card dashboard does.
 */
class WalletsAdapter(
    private val parentFragment: MCPBaseFragment,
    private var wallets: List<CardDao>?,
    private val context: Context?
) : RecyclerView.Adapter<WalletsAdapter.WalletViewHolder>() {

    /**
     * A null list counts as zero rows, so the !! in onBindViewHolder is only reached while a list
     * is set, as long as list changes go through setItemList.
     */
    override fun getItemCount(): Int = wallets?.size ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalletViewHolder =
        WalletViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_my_wallet, parent, false))

    /**
     * Runs for every row shown or recycled, so each of the three lines below overwrites what a
     * previous wallet left on the holder.
     */
    override fun onBindViewHolder(holder: WalletViewHolder, position: Int) {
        val wallet = wallets!![position]
        // The nickname wins unless it is null or empty; for example, nickName "" with currencyDesc
        // "USD" shows "USD".
        holder.lblWalletName.text = if (wallet.nickName.isNullOrEmpty()) wallet.currencyDesc else wallet.nickName
        holder.lblWalletBalance.text = Methods.getDisplayBalance(wallet)
        // The listener is set again on each bind, which replaces the one from the row's previous
        // wallet, so a tap opens the wallet bound there now.
        holder.itemView.setOnClickListener { parentFragment.addFragmentOnTopWithFadeAnimation(Methods.createModuleContainer("m_TransHistory", wallet)) }
    }

    /** Swaps the list and redraws. */
    fun setItemList(wallets: List<CardDao>?) {
        this.wallets = wallets
        // This redraws every row because no diff is worked out; without it the recycler would keep
        // the old count and stale rows.
        notifyDataSetChanged()
    }

    /**
     * The two labels are looked up once, when the holder is created, so binds do no findViewById
     * calls.
     */
    class WalletViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val lblWalletName: TextView = itemView.findViewById(R.id.lblWalletName)
        val lblWalletBalance: TextView = itemView.findViewById(R.id.lblWalletBalance)
    }
}
