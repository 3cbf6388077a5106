/*
 * Shows the recurring transfer frequency details in a vertical RecyclerView. onCreateView inflates
 * the layout into contentView. Each time the fragment becomes menu-visible, initialize reads the
 * list from the app session and the currency and title values from widget shared data, then builds
 * a new adapter. The back button jumps to the "prevVc" screen when that value is set, and titleMsg
 * supplies the back button text.
 */
package com.i2c.mcpcc.trasnferhistory.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.model.TransferDAO
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.trasnferhistory.adapters.SchTransferHistoryRecurringAdapter

class SchRecurringTransferListVC : MCPBaseFragment() {
    private lateinit var rvTransferHistory: RecyclerView
    private var schTransferHistoryRecurringAdapter: SchTransferHistoryRecurringAdapter? = null
    private var cardbg: LinearLayout? = null
    private var currencyCode: String? = null
    private var currencySymbol: String? = null
    private var titleMsg: String? = null
    /**
     * This field holds the session list as it was at the last initialize and is passed unchanged
     * to the adapter.
     */
    private var transferDAOList:List<TransferDAO>?=null

    private fun initialize() {
        transferDAOList=ServiceLocator.getAppSession().recFreqDetailList
        // These shared values are read only in initialize, so a change made later shows up only on
        // the next initialize.
        currencyCode = baseModuleCallBack.getWidgetSharedData("currencyCode")
        currencySymbol = baseModuleCallBack.getWidgetSharedData("currencySymbol")
        titleMsg = baseModuleCallBack.getWidgetSharedData("titleMsg")
        // contentView must already be set by onCreateView, or these lookups cannot find the views.
        cardbg = contentView.findViewById(R.id.SchTransferHistorybg)
        rvTransferHistory = contentView.findViewById(R.id.ervTransferHistory)
        rvTransferHistory.layoutManager =
            LinearLayoutManager(this.activity)
        // A new adapter replaces the old one on every initialize, so the list always shows the
        // current session data.
        schTransferHistoryRecurringAdapter = SchTransferHistoryRecurringAdapter(
            activity,
            this@SchRecurringTransferListVC,
            transferDAOList,
            appWidgetsProperties, currencyCode, currencySymbol
        )
        rvTransferHistory.adapter = schTransferHistoryRecurringAdapter
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = SchRecurringTransferListVC::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.sch_recurring_transfer, container, false)
        return contentView
    }

    override fun onLeftButtonClicked(): Boolean {
        val prevVc = baseModuleCallBack.getWidgetSharedData("prevVc")
        // A null or empty "prevVc" falls back to the base behaviour. Otherwise the jump happens
        // and true marks the click as handled.
        return if (!prevVc.isNullOrEmpty()) {
            moduleContainerCallback.jumpTo(baseModuleCallBack.getWidgetSharedData("prevVc"))
            true
        } else {
            super.onLeftButtonClicked()
        }
    }

    override fun onResume() {
        super.onResume()
        // Before the first initialize, titleMsg is still null.
        moduleContainerCallback.updateNavigationBackBtnText(titleMsg)
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Becoming visible reapplies the title and rebuilds the whole list, so returning to this
        // screen picks up fresh session data.
        if (menuVisible) {
            moduleContainerCallback.updateNavigationBackBtnText(titleMsg)
            initialize()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
