/*
 * Shows recent transactions in a RecyclerView, with one header row above them. Position 0 is the
 * header, whose button opens "m_TransHistory" on the parent fragment. Position n shows list entry
 * n-1. Item rows show description, date and amount, and load an icon from a CDN URL through the
 * ServiceLocator image loader. R.drawable.ic_othertransactions is the placeholder and is set again
 * by a Picasso callback on error. The header appears only when there is at least one transaction,
 * and setRecentTransactions swaps the list without notifying the adapter.
 */
package com.i2c.mcpcc.mycardsv3.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.mycardsv3.dao.MiniStatementDao
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget
import com.squareup.picasso.Callback

class RecentTransactionsAdapter(
    private val parentFragment: BaseFragment,
    private var recentTransactionsList: List<MiniStatementDao>?,
    private val context: Context
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {

    /**
     * Fetched once under "MyCardsRecentTransactionsData" and shared by both holder types.
     */
    private val widgetsList = RoomDataBaseUtil.getVcPropertiesMapAwait(
        "MyCardsRecentTransactionsData"
    )

    override fun getItemCount(): Int {
        // A null or empty list gives zero rows, so the header is hidden too. Otherwise one row is
        // added for the header: 3 transactions give 4 rows, with the header at 0 and the items at
        // 1 to 3.
        return if (recentTransactionsList != null && recentTransactionsList!!.isNotEmpty()) {
            recentTransactionsList!!.size + 1
        } else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val rpItemViewType = getItemViewType(position)
        if (rpItemViewType == VIEW_TYPE_ITEM) {
            val recentTransactionsViewHolder = holder as RecentTransactionsItemViewHolder
            // Shifted by one for the header, so position 1 reads index 0.
            val recentTransaction = recentTransactionsList?.get(position - 1)
            recentTransactionsViewHolder.lblTransactionType.text = recentTransaction?.description
            recentTransactionsViewHolder.lblTransactionDateTime.text = recentTransaction?.transDate
            // The label widget builds the amount text from the code, symbol and amount.
            recentTransactionsViewHolder.lblTransactionAmount.setAmountText(
                recentTransaction?.currencyCode,
                recentTransaction?.currencySymbol,
                recentTransaction?.amount
            )



            // Build URL for image
            val imgUrl = recentTransaction?.iconURLObj?.fileName


            // This key is passed to Methods.buildCdnUrl together with the icon file name.
            val uniqueUrl: String? = recentTransaction?.iconURLObj?.uniqueUrlMakeKey
            val imageUrl = Methods.buildCdnUrl(imgUrl, uniqueUrl)

            // Load transaction icon, falling back to the default one
            ServiceLocator.getInstance().getImageLoader().loadIntoView(
                context, imageUrl,
                recentTransactionsViewHolder.ivTransaction.imageView, R.drawable.ic_othertransactions,
                RecentTransactionImageCallback(recentTransactionsViewHolder)
            )

            // The last item sits at position size (3 items puts it at 3), so only that row loses
            // its separator. The else branch restores the separator on a recycled holder that was
            // last bound as the final row.
            if (position == recentTransactionsList!!.size) {
                recentTransactionsViewHolder.hlSeparator.visibility = View.GONE
            } else {
                recentTransactionsViewHolder.hlSeparator.visibility = View.VISIBLE
            }
        } else {
            val headerViewHolder = holder as RecentTransactionsHeaderViewHolder
            // The listener is set on every bind of the header.
            headerViewHolder.btnViewAllRecentTrans.setOnClickListener {
                (parentFragment as MCPBaseFragment).addFragmentOnTop(
                    "m_TransHistory"
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The view type comes from getItemViewType, so only position 0 inflates the header layout.
        return if (viewType == VIEW_TYPE_HEADER) {
            val view: View = inflater.inflate(R.layout.item_recent_transaction_header, parent, false)
            RecentTransactionsHeaderViewHolder(view)
        } else {
            val view: View = inflater.inflate(R.layout.item_recent_transaction, parent, false)
            RecentTransactionsItemViewHolder(view)
        }
    }

    /**
     * Only replaces the reference; getItemCount and the bindings read the new list after the
     * caller notifies the adapter.
     */
    fun setRecentTransactions(recentTransactionsList: List<MiniStatementDao>?) {
        this.recentTransactionsList = recentTransactionsList
    }

    override fun getItemViewType(position: Int): Int {
        return if (isPositionHeader(position)) {
            VIEW_TYPE_HEADER
        } else VIEW_TYPE_ITEM
    }

    /**
     * Only the first row is the header; the layout shows a single header.
     */
    private fun isPositionHeader(position: Int): Boolean {
        return position == 0
    }

    /**
     * Holds only the view-all button, which is resolved once in init.
     */
    private inner class RecentTransactionsHeaderViewHolder(itemView: View) : BaseRecycleViewHolder<Any?>(itemView, widgetsList), View.OnClickListener {
        var btnViewAllRecentTrans: ButtonWidget

        init {
            btnViewAllRecentTrans =
                itemView.findViewById<BaseWidgetView>(R.id.btnViewAllTransactions).getWidgetView() as ButtonWidget
        }
    }

    /**
     * Widgets are resolved once per holder. The separator is kept as a BaseWidgetView because only
     * its visibility is changed.
     */
    inner class RecentTransactionsItemViewHolder(itemView: View) : BaseRecycleViewHolder<Any?>(itemView, widgetsList), View.OnClickListener {
        val ivTransaction: ImageWidget
        val lblTransactionType: LabelWidget
        val lblTransactionDateTime: LabelWidget
        val lblTransactionAmount: LabelWidget
        val hlSeparator: BaseWidgetView

        init {
            ivTransaction = itemView.findViewById<BaseWidgetView>(R.id.ivTransaction).getWidgetView() as ImageWidget
            lblTransactionType =
                itemView.findViewById<BaseWidgetView>(R.id.lblTransactionType).getWidgetView() as LabelWidget
            lblTransactionDateTime = itemView.findViewById<BaseWidgetView>(R.id.lblTransactionDateTime).getWidgetView() as LabelWidget
            lblTransactionAmount =
                itemView.findViewById<BaseWidgetView>(R.id.lblTransactionAmount).getWidgetView() as LabelWidget
            hlSeparator = itemView.findViewById(R.id.hlSeparator)
        }
    }

    /**
     * A nested, not inner, class that keeps the holder it loads into. onSuccess does nothing,
     * since the loader has already set the image.
     */
    private class RecentTransactionImageCallback(private val holder: RecentTransactionsItemViewHolder) :
        Callback {
        override fun onSuccess() {}
        override fun onError(e: Exception?) {

            // If Image is not loading, set default placeholder
            holder.ivTransaction.setImageResource(R.drawable.ic_othertransactions)
        }
    }

    companion object {
        /**
         * Header is 0, which matches isPositionHeader treating position 0 as the header.
         */
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_ITEM = 1
    }
}
