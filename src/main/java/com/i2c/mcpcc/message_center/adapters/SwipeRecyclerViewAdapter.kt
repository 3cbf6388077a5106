/*
 * Binds message entries to swipeable rows and hands taps, long presses and the delete button over
 * to the messages screen. Selection is stored on the message objects themselves. The count is a
 * snapshot capped by the live list size, so messages added to the same list stay hidden until
 * setCount, while removals lower the reported count at once.
 */
package com.i2c.mcpcc.message_center.adapters

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.message_center.fragments.MessageCenterMessages
import com.i2c.mcpcc.message_center.response.MessageResponse
import com.i2c.mcpcc.view.swipeRecyclerView.SwipeLayout
import com.i2c.mcpcc.view.swipeRecyclerView.adapters.RecyclerSwipeAdapter

/**
 * The inbox rows: sender, subject and date, bold while unread ("Y"), shaded while selected. A tap
 * or long press goes to the screen (open, or select); sliding a row shows "Delete", which selects
 * that message alone and asks the screen to confirm the delete. The row count is the list's size
 * as of the last setCount or setMessageList.
 */
class SwipeRecyclerViewAdapter(
    private val context: Context?,
    private val fragment: MessageCenterMessages,
    private var messageList: MutableList<MessageResponse>?,
    private val appWidgetsProperties: Map<String, Map<String, String>>?
) : RecyclerSwipeAdapter<SwipeRecyclerViewAdapter.MessageHolder>() {
    private var count = messageList?.size ?: 0

    class MessageHolder(view: View) : RecyclerView.ViewHolder(view) {
        val swipeLayout: SwipeLayout = view.findViewById(R.id.messageSwipeLayout)
        val btnDelete: TextView = view.findViewById(R.id.btnSwipeDelete)
        val surface: View = view.findViewById(R.id.messageSurface)
        val lblFrom: TextView = view.findViewById(R.id.lblMsgFrom)
        val lblSubject: TextView = view.findViewById(R.id.lblMsgSubject)
        val lblDate: TextView = view.findViewById(R.id.lblMsgDate)
    }

    fun setMessageList(list: MutableList<MessageResponse>) {
        messageList = list
        setCount()
    }

    fun setCount() {
        count = messageList?.size ?: 0
    }

    /**
     * Taking the smaller value keeps positions in range: count 10 with a list shrunk to 7 gives 7,
     * and count 7 with a list grown to 10 still gives 7 until setCount.
     */
    override fun getItemCount(): Int = minOf(count, messageList?.size ?: 0)

    override fun getSwipeLayoutResourceId(position: Int): Int = R.id.messageSwipeLayout

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageHolder {
        // Falls back to the parent's context when none was given.
        val holder = MessageHolder(LayoutInflater.from(context ?: parent.context).inflate(R.layout.item_message_center, parent, false))
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.btnDelete)
        return holder
    }

    override fun onBindViewHolder(holder: MessageHolder, position: Int) {
        // The !! does not throw for a null list, because getItemCount then reports 0 and no row is
        // bound.
        val msg = messageList!![position]
        holder.lblFrom.text = msg.fromCategory
        holder.lblSubject.text = msg.subject
        holder.lblDate.text = msg.date
        val unread = MessageCenterMessages.SHOW_MSG_COUNT.equals(msg.isNew, ignoreCase = true)
        holder.lblSubject.setTypeface(null, if (unread) Typeface.BOLD else Typeface.NORMAL)
        // selected may be null; only true shades the row, while false and null give white.
        holder.surface.setBackgroundColor(if (msg.selected == true) 0xFFD6E4FF.toInt() else Color.WHITE)
        holder.swipeLayout.isSwipeEnabled = !msg.disableSwipe
        // A recycled row may still be swiped open; closing it stops another message from showing
        // its delete button.
        holder.swipeLayout.close()
        // adapterPosition is read at tap time, so it follows later inserts and removals rather
        // than the position this row was bound at.
        holder.surface.setOnClickListener { fragment.handleListOnClick(msg, holder.adapterPosition) }
        holder.surface.setOnLongClickListener {
            fragment.handleListOnLongClick(holder.adapterPosition)
            true
        }
        holder.btnDelete.setOnClickListener {
            // Reference equality selects this message and clears every other one, so the confirm
            // dialog covers exactly one message even if others were selected before.
            messageList?.forEach { it.selected = it === msg }
            holder.swipeLayout.close()
            fragment.showMessageDeleteDialog()
        }
        // Lets the swipe library track this row's open state by position.
        mItemManger.bind(holder.itemView, position)
    }
}
