/*
 * Shows supplementary cards as swipeable rows, each revealing edit and delete buttons when dragged
 * from the right edge. Binding copies email and name into the holder, restores the row's open
 * state, and sends button clicks to the owning CardEnrSuppCards fragment. Each card's swiped flag
 * is the shared state: a surface tap rewrites the flags across the list, and a SwipeStateListener
 * clears a card's flag when its row closes. Replacing the list redraws every row.
 */
package com.i2c.mcpcc.cardenrollment.adapters

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.i2c.mcpcc.cardenrollment.fragments.CardEnrSuppCards
import com.i2c.mcpcc.cardenrollment.model.SupplementaryCardView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.view.swipeRecyclerView.SwipeLayout
import com.i2c.mcpcc.view.swipeRecyclerView.adapters.RecyclerSwipeAdapter
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget

class EnrSuppCardsAdapter(
    private var dataList: List<SupplementaryCardView>?,
    private val confirmationFragment: CardEnrSuppCards?,
) : RecyclerSwipeAdapter<RecyclerView.ViewHolder>() {
    private fun setSplitsView(
        expense: SupplementaryCardView?,
        holder: MyViewHolder,
        position: Int,
    ) {
        holder.tvEmail?.text = expense?.email
        holder.tvNameOnCard?.text = expense?.nameOnCard

        // Rows are recycled, so the open or closed state comes from the card's flag on every bind
        // instead of staying from the previous card.
        if (expense?.swiped == true) holder.splitSwipeLayout?.open(true)
        else holder.splitSwipeLayout?.close(true)
        // The row's actionLayout becomes the view revealed by dragging from the right edge.
        holder.splitSwipeLayout?.addDrag(
            SwipeLayout.DragEdge.Right,
            holder.splitSwipeLayout.findViewById(R.id.actionLayout),
        )

        holder.splitSwipeLayout?.surfaceView?.setOnClickListener {
            unSwipeAllExcept(expense)
        }
        holder.cardActionLayoutEditBtn?.setOnClickListener {
            confirmationFragment?.startEditFlow(expense)
        }
        holder.cardActionLayoutDeleteBtn?.setOnClickListener {
            // Open rows are closed first, and the fragment gets the position this row was bound
            // at.
            closeAllItems()
            confirmationFragment?.deleteSuppCard(expense, position)
        }
        val swipeStateListener = SwipeStateListener(
            expense, this
        )
        // A recycled holder still carries the listener from its previous card; detaching it keeps
        // one listener per layout, so swipe events reach only the card bound now.
        holder.swipeStateListener?.let { holder.splitSwipeLayout?.removeSwipeListener(it) }
        holder.swipeStateListener = swipeStateListener
        holder.splitSwipeLayout?.addSwipeListener(
            swipeStateListener
        )
    }

    // Toggles the swipe state of the matching card and resets every other card
    private fun unSwipeAllExcept(expenseSplit: SupplementaryCardView?) {
        // Cards are matched by name on card, ignoring case. For example, tapping a closed row
        // named "ANA" sets its flag to true and every other card's flag to false, when no other
        // card has that name. Rebinding the whole list then opens or closes each row to match. The
        // list must not be null here.
        for (i in dataList!!.indices) {

            if (expenseSplit?.nameOnCard.equals(dataList?.get(i)?.nameOnCard, ignoreCase = true)) {
                dataList?.get(i)?.swiped = !expenseSplit?.swiped!!
            } else
                dataList?.get(i)?.swiped = false

        }
        notifyDataSetChanged()
    }

    inner class MyViewHolder(
        itemView: View,
        appWidgetsProperties: Map<String, Map<String, String>>,
    ) : BaseRecycleViewHolder<Any?>(itemView, appWidgetsProperties) {
        val splitSwipeLayout: SwipeLayout?
        val cardActionLayoutEditBtn: ButtonWidget?
        val cardActionLayoutDeleteBtn: ButtonWidget?
        val ivSuppCard: ImageWidget?
        val tvNameOnCard: LabelWidget?
        val tvEmail: LabelWidget?
        var swipeStateListener: SwipeStateListener? = null

        init {
            // Any widget whose view is missing or does not unwrap to the expected type stays null,
            // so every use goes through safe calls.
            splitSwipeLayout = itemView.findViewById(R.id.splitSwipeLayout)
            cardActionLayoutEditBtn =
                itemView.findViewById<View?>(R.id.cardActionLayoutEditBtn)?.let {
                    (it as? BaseWidgetView)?.widgetView
                } as? ButtonWidget
            cardActionLayoutDeleteBtn =
                itemView.findViewById<View?>(R.id.cardActionLayoutDeleteBtn)?.let {
                    (it as? BaseWidgetView)?.widgetView
                } as? ButtonWidget
            ivSuppCard = itemView.findViewById<View?>(R.id.ivSuppCard)?.let {
                (it as? BaseWidgetView)?.widgetView
            } as? ImageWidget
            tvNameOnCard = itemView.findViewById<View?>(R.id.tvNameOnCard)?.let {
                (it as? BaseWidgetView)?.widgetView
            } as? LabelWidget
            tvEmail = itemView.findViewById<View?>(R.id.tvEmail)?.let {
                (it as? BaseWidgetView)?.widgetView
            } as? LabelWidget
        }
    }

    override fun getItemCount(): Int = dataList?.size ?: 0

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only creates MyViewHolder, so the cast holds.
        setSplitsView(dataList?.get(position), holder as MyViewHolder, position)
    }

    fun updateDataList(list: List<SupplementaryCardView>) {
        dataList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // Widget properties for the cell are fetched under the key EnrSupplementaryCardCell for
        // each new holder.
        return MyViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.enr_supp_cards_item, parent, false),
            RoomDataBaseUtil.getVcPropertiesMapAwait("EnrSupplementaryCardCell")
        )
    }

    override fun getSwipeLayoutResourceId(position: Int): Int {

        return R.id.splitSwipeLayout
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateList(updatedCards: List<SupplementaryCardView>?) {
        dataList = updatedCards
        notifyDataSetChanged()
    }
}
