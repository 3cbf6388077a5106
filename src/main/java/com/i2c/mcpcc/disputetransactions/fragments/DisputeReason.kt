/*
 * Lets the user pick a dispute type and stores its code for the later steps. setMenuVisibility
 * fills the selector on each showing from the shared LogDisputeData and preselects any earlier
 * choice. onContinue checks that a type is picked, stores its key under "SelectedDisputeReason"
 * and moves to the next step. Cancel goes back.
 */
package com.i2c.mcpcc.disputetransactions.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.disputetransactions.models.LogDisputeData
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mobile.base.dialog.DialogManager
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.widget.AbstractSelectorWidget
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget

/**
 * First step of the old dispute flow (m_LogDisputeTemp): the user picks the dispute type of the
 * selected transactions among the card's types (LogDisputeData.disputeTypesMap). The type code is
 * kept as "SelectedDisputeReason" for the next steps. Card activity skips this step when the card
 * has fewer than two types.
 */
class DisputeReason : MCPBaseFragment() {

    private var reasonSelector: AbstractSelectorWidget? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id must be set before super.onCreate, since it names this screen for the base class.
        vc_id = DisputeReason::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_dispute_reason, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The cast gives null when the widget is not a selector, and setMenuVisibility then skips
        // filling the list.
        reasonSelector = contentView.findViewById<BaseWidgetView>(R.id.disputeReasonSelector).widgetView as? AbstractSelectorWidget
        (contentView.findViewById<BaseWidgetView>(R.id.btnContinue).widgetView as? ButtonWidget)
            ?.setTouchListener(IWidgetTouchListener { onContinue() })
        (contentView.findViewById<BaseWidgetView>(com.i2c.mobile.R.id.btnCancel).widgetView as? ButtonWidget)
            ?.setTouchListener(IWidgetTouchListener { onBackPressed() })
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Also returns before onActivityCreated, when reasonSelector is still null.
        if (menuVisible && reasonSelector != null) {
            val data = moduleContainerCallback.getSharedObjData("LogDisputeData") as? LogDisputeData
            // Entries are sorted by their LogDisputeType values. Each shows its category
            // description, or its type code when that description is missing.
            val types = data?.disputeTypesMap?.entries?.sortedBy { it.value }
                ?.map { KeyValuePair(it.key, it.value.disputeCategoryDetailBean?.categoryDesc ?: it.key) }
            // Reading the stored choice back keeps the earlier pick selected when the user returns
            // to this step.
            val chosen = moduleContainerCallback.getData("SelectedDisputeReason")
            // No type map gives an empty list. A stored code that no longer matches any type
            // leaves nothing selected.
            reasonSelector?.setDataList(types ?: emptyList(), types?.firstOrNull { it.key == chosen })
        }
    }

    private fun onContinue() {
        val selected = reasonSelector?.selectedData
        // A choice whose key is null or empty counts as no choice and shows the select-type
        // message.
        if (selected == null || selected.key.isNullOrEmpty()) {
            DialogManager.showDialog(activity, RoomDataBaseUtil.getMessageText("act_select_dispute_type"))
            return
        }
        // The key is stored before goNext, so the next step can read it.
        moduleContainerCallback.addData("SelectedDisputeReason", selected.key)
        moduleContainerCallback.goNext()
    }
}
