/*
 * Lists the dispute types from the shared dispute payload and lets the user choose one before
 * selecting transactions. populateData sorts the types with their compareTo, shows each type's
 * category bean and preselects the first. Continue stores the chosen category code and raises
 * fromDisputeTypeScreenKey, which makes DisputeTransactionsSelection reload, then jumps there.
 * Cancel and the left button go back to ClaimResolver.
 */
package com.i2c.mcpcc.logdispute.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.disputetransactions.models.LogDisputeCategoryDetailBean
import com.i2c.mcpcc.disputetransactions.models.LogDisputeData
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.logdispute.adapter.DisputeTypesAdapter
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget

class DisputeTypeSelection : MCPBaseFragment() {
    private lateinit var rvDisputeTypes: RecyclerView
    private var adapter: DisputeTypesAdapter? = null
    private val logDisputeHelper: DisputeFragmentHelper by lazy {
        DisputeFragmentHelper()
    }
    private var logDisputeResponse: LogDisputeData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = DisputeTypeSelection::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_dispute_types_selection, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
        populateData()
    }

    private fun initUI() {
        rvDisputeTypes = contentView.findViewById(R.id.rvDisputeTypes)
        rvDisputeTypes.layoutManager = LinearLayoutManager(activity)
        val btnContinue = (contentView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView)?.getWidgetView() as? ButtonWidget
        // The adapter's current choice is read at tap time, so the latest selection is the one
        // used.
        btnContinue?.setTouchListener {
            proceedDispute(adapter?.selectedDisputType)
        }
        val btnCancel = (contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.getWidgetView() as? ButtonWidget
        btnCancel?.setTouchListener { onLeftButtonClicked() }
    }

    private fun populateData() {
        val data = moduleContainerCallback?.getSharedObjData(logDisputeHelper.disputePayloadKey)
        logDisputeResponse = data as? LogDisputeData
        val disputeTypesList = ArrayList<LogDisputeCategoryDetailBean>()
        // Requires the payload and its disputeTypesMap to be present; the map values are copied so
        // they can be sorted.
        val disputeTypes = logDisputeResponse?.disputeTypesMap!!.values
        val sortedDisputeData = ArrayList(disputeTypes)
        sortedDisputeData.sortWith(Comparator { o1, o2 -> o1.compareTo(o2) })
        for (logDisputeType in sortedDisputeData) {
            disputeTypesList.add(logDisputeType.disputeCategoryDetailBean)
        }
        // Assumes at least one dispute type; the first one after sorting starts out selected.
        disputeTypesList[0].isSelected = true
        adapter = DisputeTypesAdapter(activity, disputeTypesList,  appWidgetsProperties)
        rvDisputeTypes.adapter = adapter
    }

    override fun onLeftButtonClicked(): Boolean {
        moduleContainerCallback?.jumpTo(ClaimResolver::class.java.simpleName)
        return true
    }

    private fun proceedDispute(selectedDispute: LogDisputeCategoryDetailBean?) {
        // Nothing is stored or navigated unless the dispute payload and its type map were loaded.
        if (logDisputeResponse != null && logDisputeResponse!!.disputeTypesMap != null) {
            // The abbreviation is shared with widgets only when it is non-empty.
            if (!selectedDispute?.categoryAbrv.isNullOrEmpty())
                baseModuleCallBack?.addWidgetSharedData(WidgetSource.DISPUTE_TYPE.value, selectedDispute?.categoryAbrv)
            moduleContainerCallback?.addSharedDataObj(logDisputeHelper.selectedDisputeTypeKey, selectedDispute?.categoryCode)
            // This flag tells the transactions screen to drop its list and reload for the new
            // dispute type.
            moduleContainerCallback?.addSharedDataObj(logDisputeHelper.fromDisputeTypeScreenKey, true)
            moduleContainerCallback?.jumpTo(DisputeTransactionsSelection::class.java.simpleName)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
