package com.i2c.mcpcc.statement_delivery.adapters

import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo

import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil

/**
 * The position is an adapter position. Index = position - 1, so the header at 0 gives -1 and gets
 * no action.
 */
class StatementAccessibilityDelegate(
    private val position: Int,
    private val adapter: AccountStatementAdapter
) :
    View.AccessibilityDelegate() {

    override fun onInitializeAccessibilityNodeInfo(v: View, info: AccessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(v, info)

        //Prepare the data
        val index = position - 1 //Because we have a header in the list
        if (index >= 0) {
            if (adapter.accountStmtList == null || index < adapter.accountStmtList.size) {
                val isExapaneded: Boolean =
                    adapter.accountStmtList?.get(index)?.isExpanded ?: false
                // the view must be focusable so that expand and collapse changes are announced
                v.isFocusable = true
                v.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES

                // change text based on the boolean value, describe what the user is doing in expand collapse action
                val expandText: String =
                    if (isExapaneded) RoomDataBaseUtil.getMessageText("13137") else RoomDataBaseUtil.getMessageText("13138")
                // The click action's label depends on the statement's current isExpanded, so the
                // spoken hint changes with each toggle.
                info.addAction(
                    AccessibilityNodeInfo.AccessibilityAction(
                        AccessibilityNodeInfo.ACTION_CLICK,
                        expandText
                    )
                )
            }
        }
    }

    override fun sendAccessibilityEvent(host: View, eventType: Int) {
        super.sendAccessibilityEvent(host, eventType)

        //Prepare the data
        val index = position - 1 //Because we have a header in the list
        if (index >= 0) {
            if (adapter.accountStmtList == null || index < adapter.accountStmtList.size) {
                val isExapaneded: Boolean? =
                    adapter.accountStmtList?.get(index)?.isExpanded
                when (eventType) {
                    // A null isExpanded never equals false, so it takes the "13135" announcement
                    // branch.
                    AccessibilityEvent.TYPE_VIEW_HOVER_ENTER, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED ->
                        if (isExapaneded == false) host.announceForAccessibility(RoomDataBaseUtil.getMessageText("13136")) else host.announceForAccessibility(
                            RoomDataBaseUtil.getMessageText("13135")
                        )
                }
            }
        }
    }

}
