/*
 * Lists the transfers found by a history search and can open a task for one of them. Each time the
 * page becomes visible, it reads the matches ("SR") and the card ("CD") from the module's shared
 * data and binds a new TransferHistoryNewAdapter, which receives this fragment.
 * addFragmentWithData builds the task's fragment from a task id and passes the transfer and its
 * source card to it as shared data before placing it on top.
 */
package com.i2c.mcpcc.trasnferhistory.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.model.TransferDAO
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer
import com.i2c.mcpcc.trasnferhistory.adapters.TransferHistoryNewAdapter
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.util.AppUtils

/**
 * The transfers of the history that match the searched text ("SR" in the module's shared data,
 * with the card as "CD"), in the history's own rows.
 */
class TransferHistorySearchVC : MCPBaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the id is already set when the base class's onCreate
        // runs.
        vc_id = TransferHistorySearchVC::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_transfer_history_search, container, false)
        return contentView
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // setMenuVisibility can be called before the view exists, and contentView lookups would
        // fail then, so binding waits until the page is both visible and created.
        if (menuVisible && view != null) {
            @Suppress("UNCHECKED_CAST")
            val matches = moduleContainerCallback.getSharedObjData("SR") as? List<TransferDAO>
            val card = moduleContainerCallback.getSharedObjData("CD") as? CardDao
            val rvResults = contentView.findViewById<RecyclerView>(R.id.rvSearchResults)
            // A new layout manager and adapter are set on every visible pass, so the list always
            // reflects the shared data as it stands at that moment.
            rvResults.layoutManager = LinearLayoutManager(activity)
            rvResults.adapter = TransferHistoryNewAdapter(this, card, matches, appWidgetsProperties ?: emptyMap())
        }
    }

    /**
     * Opens the task with the transfer and its source card, as the history screen does.
     */
    fun addFragmentWithData(taskId: String?, transferDAO: TransferDAO) {
        val menuItem = DashboardMenuItem()
        menuItem.setTaskId(taskId)
        val fragment: BaseFragment? = AppUtils.getFragmentForMenuItem(activity, menuItem)
        // Only a ModuleContainer receives the data and is shown; a null result or any other
        // fragment type is silently dropped.
        if (fragment is ModuleContainer) {
            fragment.addSharedDataObj("bankTransferDao", transferDAO)
            fragment.addWidgetSharedData("true", "true")
            // The card is found by the transfer's fromReferenceId, so the opened task gets the
            // card the money left from, not the card from "CD".
            fragment.addSharedDataObj("CardDao", Methods.getCardByReferenceId(transferDAO.fromReferenceId))
            addFragmentOnTop(fragment)
        }
    }
}
