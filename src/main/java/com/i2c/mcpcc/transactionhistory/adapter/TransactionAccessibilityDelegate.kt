/*
 * Describes a transaction row to accessibility services using the adapter's entry at the holder's
 * current position. The click action label and the spoken announcements change with whether the
 * row is expanded, and disputed rows get an extra announcement.
 */
package com.i2c.mcpcc.transactionhistory.adapter

import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil

class TransactionAccessibilityDelegate(
    private val holder: RecyclerView.ViewHolder,
    private val adapter: CardActivityAdapter
) :
    View.AccessibilityDelegate() {
    /**
     * Makes the row focusable and important for accessibility, and labels its click action with
     * message 13327 when expanded or 13326 when collapsed.
     */
    override fun onInitializeAccessibilityNodeInfo(v: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(v, info)
        // adapterPosition is NO_POSITION when the holder is not bound to an item. Nothing is
        // added in that case.
        if (RecyclerView.NO_POSITION == holder.adapterPosition)
            return
        // The entry and its isExpanded flag must be non-null here, or the !! throws.
        val isExpanded = adapter.transactionHistories[holder.adapterPosition]?.isExpanded!!

        //Add custom actions
        v.isFocusable = true
        v.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        info.addAction(
            AccessibilityNodeInfo.AccessibilityAction(
                AccessibilityNodeInfo.ACTION_CLICK,
                if (isExpanded) RoomDataBaseUtil.getMessageText(
                    "13327"
                ) else RoomDataBaseUtil.getMessageText("13326")
            )
        )
    }

    override fun sendAccessibilityEvent(host: View, eventType: Int) {
        super.sendAccessibilityEvent(host, eventType)
        if (RecyclerView.NO_POSITION == holder.adapterPosition)
            return
        // On any event type, a row with a non-empty disputeTransId first announces message 12373,
        // but only when that message text is non-empty.
        val isExpanded = adapter.transactionHistories[holder.adapterPosition]!!.isExpanded!!
        if (null != adapter.transactionHistories[holder.adapterPosition]!!.disputeTransId) {
            if (!adapter.transactionHistories[holder.adapterPosition]!!.disputeTransId.isNullOrEmpty()) {
                if (RoomDataBaseUtil.getMessageText("12373").isNotEmpty())
                    host.announceForAccessibility(RoomDataBaseUtil.getMessageText("12373"))
            }
        }

        // Hover entry and accessibility focus also announce message 13241 for a collapsed row or
        // 13242 for an expanded one.
        if (eventType == AccessibilityEvent.TYPE_VIEW_HOVER_ENTER || eventType == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
            if (!isExpanded) {
                host.announceForAccessibility(
                    (RoomDataBaseUtil.getMessageText("13241"))
                )
            } else host.announceForAccessibility(
                (RoomDataBaseUtil.getMessageText("13242"))
            )
        }
    }
}
