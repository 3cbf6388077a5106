/*
 * Shows the reissue shipping methods from the shared additional-info response and lets the user
 * pick one for the dispute. Each time the fragment becomes visible, setMenuVisibility reads the
 * selected card and rebuilds the adapter, passing in any method already stored under
 * selectedShippingMethodKey. The select button starts disabled and is enabled through
 * shippingMethodSelected. Pressing it stores the adapter's current choice in the module's shared
 * data and then returns to DisputeAdditionalInfo. Cancel and the left button return there without
 * storing anything.
 */
package com.i2c.mcpcc.logdispute.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.logdispute.adapter.DisputeShippingMethodsAdapter
import com.i2c.mcpcc.logdispute.model.AddiotionalInfoResponse
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.response.ListResponse
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget

class DisputeShipingMethodSelection : MCPBaseFragment() {
    private lateinit var rvShippingMethods: RecyclerView
    private var adapter: DisputeShippingMethodsAdapter? = null
    private var btnSelectShippingMethod: ButtonWidget? = null
    private var selectedCard: CardDao? = null
    private val logDisputeHelper: DisputeFragmentHelper by lazy {
        DisputeFragmentHelper()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = DisputeShipingMethodSelection::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_shipping_methods, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        rvShippingMethods = contentView.findViewById(R.id.rvShippingMethods)
        rvShippingMethods.layoutManager = LinearLayoutManager(activity)
        // Both buttons are wrapped in BaseWidgetView containers, so the real ButtonWidget is
        // unwrapped with safe casts; if a layout lacks either view, that button is simply null and
        // gets no listener.
        btnSelectShippingMethod = (contentView.findViewById<View>(R.id.btnSelectShippingMethod) as? BaseWidgetView)?.getWidgetView() as? ButtonWidget
        val btnCancel = (contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.getWidgetView() as? ButtonWidget

        // Stores a method only when the adapter exists and has a selection; navigation back
        // happens either way, so a tap with nothing chosen leaves any earlier stored method
        // untouched.
        btnSelectShippingMethod?.setTouchListener {
            adapter?.let { adp ->
                adp.selectedShippingMethod?.let { method ->
                    moduleContainerCallback?.addSharedDataObj(logDisputeHelper.selectedShippingMethodKey, method)
                }
            }
            onLeftButtonClicked()
        }

        // Stays disabled until shippingMethodSelected runs, so the user can't confirm before
        // picking a method.
        btnSelectShippingMethod?.setEnable(false)
        btnCancel?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v != null) {
            if (v.id == com.i2c.mobile.R.id.btnCancel) {
                onLeftButtonClicked()
            }
        }
    }

    override fun onLeftButtonClicked(): Boolean {
        moduleContainerCallback?.jumpTo(DisputeAdditionalInfo::class.java.simpleName)
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(context, DisputeShipingMethodSelection::class.java.simpleName)
            moduleContainerCallback?.updateBackGroundImage(true)
            moduleContainerCallback?.handleModuleTitle(false)
            // Read before showShippingMethods because the card is handed to the adapter it builds.
            selectedCard = moduleContainerCallback?.getSharedObjData(logDisputeHelper.disputeSelectedCardKey) as? CardDao
            showShippingMethods()
        } else {
            moduleContainerCallback?.updateBackGroundImage(false)
        }
    }

    /**
     * Enables the confirm button; the adapter is given this fragment as a reference when it is
     * built.
     */
    fun shippingMethodSelected() {
        btnSelectShippingMethod?.setEnable(true)
    }

    /**
     * If the shared response is missing, or it has no reissueShipMethodsList, no new adapter is
     * set and whatever the list showed before stays on screen.
     */
    private fun showShippingMethods() {
        val data = moduleContainerCallback?.getSharedObjData(logDisputeHelper.additionalInfoRespKey)
        val additionalInfo = data as? AddiotionalInfoResponse
        additionalInfo?.let { info ->
            info.reissueShipMethodsList?.let {
                // Passing the stored method lets a returning user see their earlier choice
                // preselected.
                val selectedMethod = moduleContainerCallback?.getSharedObjData(logDisputeHelper.selectedShippingMethodKey) as? ListResponse
                adapter = DisputeShippingMethodsAdapter(activity, this, it, appWidgetsProperties,
                        selectedCard, selectedMethod)
                rvShippingMethods.adapter = adapter
                rvShippingMethods.scheduleLayoutAnimation()
            }
        }
    }
}
