/*
 * Wires its two buttons once the activity exists: one opens the transfer feature on top of this
 * screen, and the other returns to the search screen in the same module container. The transfer
 * fragment is built from a menu item that carries only the task id.
 */
package com.i2c.mcpcc.friendsandfamily.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget

/**
 * The friend was added (its message names the member, "$MemberName$"): send it money
 * (m_ShareTransfer, with the new buddy as "selectedBuddy") or go back to the search.
 */
class AddfnFSuccess : MCPBaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the base setup already sees this screen's id.
        vc_id = AddfnFSuccess::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_add_fnf_success, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A missing view or another widget type gives null, and that button then gets no listener.
        val btnTransfer = (contentView.findViewById<View>(R.id.btnFnfTransferFunds) as? BaseWidgetView)?.widgetView as? ButtonWidget
        val btnDone = (contentView.findViewById<View>(R.id.btnFnfAddDone) as? BaseWidgetView)?.widgetView as? ButtonWidget
        btnTransfer?.setTouchListener { sendMoney() }
        btnDone?.setTouchListener { moduleContainerCallback.jumpTo(FnFSearchResults::class.java.simpleName) }
    }

    /** Opens m_ShareTransfer with the new friend picked as its recipient ("selectedBuddy"). */
    private fun sendMoney() {
        val menuItem = DashboardMenuItem()
        menuItem.taskId = "m_ShareTransfer"
        val transfer = AppUtils.createFragmentForMenu(activity, menuItem)
        // Only a ModuleContainer gets the card-picker flag and the buddy; any other fragment is
        // still added, without them.
        if (transfer is ModuleContainer) {
            transfer.addData("show_fnf_card_picker_vc", "Y")
            // Passes on the object stored under "selectedBuddy" in this module's shared data.
            transfer.addSharedDataObj("selectedBuddy", moduleContainerCallback.getSharedObjData("selectedBuddy"))
        }
        addFragmentOnTop(transfer)
    }
}
