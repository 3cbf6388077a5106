/*
 * Shows the success screen for a statement delivery change and refreshes it each time the fragment
 * becomes visible. The per-visibility work updates the parent navigation with vc_id, applies the
 * card number label's properties, and fills the message label with text looked up from the shared
 * "successMessageId" value. The button stores a refresh flag in the shared data and jumps to the
 * AccountStmt screen.
 */
package com.i2c.mcpcc.statement_delivery.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget

class AccountStmtSuccess : MCPBaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the identifier is already set when the base setup
        // runs.
        vc_id = AccountStmtSuccess::class.java.getSimpleName()
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_account_stmt_success, container, false)
        // setMenuVisibility does nothing while contentView is null, so if the fragment was made
        // visible before its view existed, the call is repeated here once the view is inflated.
        if (isMenuVisible) setMenuVisibility(true)
        return contentView
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible && contentView != null) {
            // Refilled when empty because vc_id is passed to updateParentNavigation on the next
            // line.
            if (vc_id.isNullOrEmpty())
                vc_id = AccountStmtSuccess::class.java.getSimpleName()
            moduleContainerCallback.updateParentNavigation(activity, vc_id)
            ((contentView.findViewById<View>(R.id.tvCardNo) as? BaseWidgetView)?.widgetView as? LabelWidget)
                ?.applyProperties()
            (contentView.findViewById<View>(R.id.tvSuccessMessage) as? BaseWidgetView)?.widgetView?.run {
                (this as? LabelWidget)?.text = RoomDataBaseUtil.getMessageText(moduleContainerCallback.getData("successMessageId"))
            }
            (contentView.findViewById<View>(R.id.btnManageStatements) as? BaseWidgetView)?.widgetView?.run {
                (this as? ButtonWidget)?.setTouchListener {
                    // Stored before the jump, so the flag is already in the shared data when the
                    // AccountStmt screen is reached.
                    moduleContainerCallback.addData("isToRefresh", "true")
                    moduleContainerCallback.jumpTo(AccountStmt::class.java.simpleName)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
