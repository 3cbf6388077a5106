/*
 * Lists shipping methods for the card program chosen earlier in the module and lets the user pick
 * one. On each visible pass, setMenuVisibility reads the program from shared data and setUI either
 * reuses the cached list or fetches it from MiscListService. The list and the program id it was
 * fetched for are cached side by side in shared data, and showShippingMethods fills the
 * RecyclerView from that cache. Both the select and the cancel button end at
 * OrderSuppCardShipAddressInfo; only select first stores the adapter's selected method as
 * "selectedShippingMethod".
 */
package com.i2c.mcpcc.orderSupplementry.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.i2c.mcpcc.billpayment.response.MiscListOfDataResponse
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.orderSupplementry.adapters.ShippingMethodsAdapter
import com.i2c.mcpcc.orderSupplementry.model.CardProgram
import com.i2c.mcpcc.response.ListResponse
import com.i2c.mcpcc.misc.MiscListService
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.widget.BaseWidgetView

class SuppCrdShippingMethodSelectr : MCPBaseFragment() {
    /**
     * List name sent to the misc-list service together with the program id.
     */
    private val miscListParams: String = "EnrShippingMethodsList"
    private val shippingMethodsList = "shippingMethodsList"
    /**
     * Shared-data key for the program id the cached list belongs to; setUI compares it with
     * selectedProgram.
     */
    private val shippingMethodsProgId = "shippingMethodsListProgId"

    private lateinit var rvShippingMethods: RecyclerView
    private var adapter: ShippingMethodsAdapter? = null
    private var selectedProgram: CardProgram? = null

    /**
     * Fetches all the shipping methods for the selected card product from
     * back-end.
     */
    private fun fetchShippingMethods() {
        val miscListService =
            ServiceLocator.getServiceManager().getService(
                MiscListService::class.java
            )
        // May be null when no program is stored; it is sent, and later cached, as null.
        val progId = selectedProgram?.cardProgId
        val call = miscListService
            .getMiscListOfData(miscListParams, progId)
        showProgressDialog()
        call.enqueue(object :
            RetrofitCallback<ServerResponse<MiscListOfDataResponse>>(activity) {
            override fun onSuccess(listResponse: ServerResponse<MiscListOfDataResponse>?) {
                hideProgressDialog()
                // A response without payload only hides the progress dialog; nothing is cached or
                // shown.
                if (listResponse?.responsePayload != null) {
                    moduleContainerCallback.addSharedDataObj(
                        shippingMethodsList,
                        listResponse.responsePayload?.enrShippingMethodslist
                    )
                    moduleContainerCallback.addSharedDataObj(shippingMethodsProgId, progId)
                    // Also marks "SHIPPING_METHOD_CHANGE" as "Y" on every successful fetch.
                    moduleContainerCallback.addSharedDataObj("SHIPPING_METHOD_CHANGE", "Y")
                    showShippingMethods()
                }
            }

            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                this@SuppCrdShippingMethodSelectr.hideProgressDialog()
            }

            override fun onFailure(responseCode: ResponseCodes) {
                this@SuppCrdShippingMethodSelectr.hideProgressDialog()
                super.onFailure(responseCode)
            }
        })
    }

    /**
     * Example: a list cached for program id "10" and a newly selected "20" differ, so a fetch
     * runs; coming back with "20" reuses the cache, and a null program matches a cached null id.
     */
    private fun setUI() {
        // The program id of the cached list is kept beside it, so changing selectedProgram
        // triggers a new fetch.
        if (moduleContainerCallback.getSharedObjData(shippingMethodsList) == null ||
            moduleContainerCallback.getSharedObjData(shippingMethodsProgId) != selectedProgram?.cardProgId
        ) {
            fetchShippingMethods()
        } else {
            showShippingMethods()
        }
    }

    private fun showShippingMethods() {
        val shippingMethods = moduleContainerCallback
            .getSharedObjData(shippingMethodsList) as? List<ListResponse>
        // The list can arrive before onActivityCreated binds the RecyclerView; in that case
        // nothing is shown here, and onActivityCreated calls this again when the menu is visible.
        if (shippingMethods != null && ::rvShippingMethods.isInitialized) {
            // A new adapter is built on each call, so any earlier selection in the old adapter is
            // dropped.
            adapter = ShippingMethodsAdapter(
                activity, shippingMethods, appWidgetsProperties, selectedProgram
            )
            rvShippingMethods.adapter = adapter
            rvShippingMethods.scheduleLayoutAnimation()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        rvShippingMethods = contentView!!.findViewById(R.id.rvShippingMethods) as RecyclerView
        val mLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(activity)
        rvShippingMethods.setLayoutManager(mLayoutManager)
        // Covers the case where setMenuVisibility ran before the RecyclerView existed and its
        // display was skipped.
        if (isMenuVisible) {
            showShippingMethods()
        }

        val btnSelectShippingMethod =
            contentView!!.findViewById<View>(R.id.btnSelectShippingMethod) as? BaseWidgetView
        val cancelButton =
            contentView!!.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView
        btnSelectShippingMethod?.setOnClickListener(this)
        cancelButton?.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnSelectShippingMethod -> {
                // With no adapter or no selection, any earlier "selectedShippingMethod" stays as
                // it was, and the screen still navigates back.
                if (adapter != null) {
                    val selectedShippingMethod =
                        adapter!!.selectedShippingMethod

                    if (selectedShippingMethod != null) {
                        moduleContainerCallback
                            .addSharedDataObj("selectedShippingMethod", selectedShippingMethod)
                    }
                }
                onLeftButtonClicked()
            }
            com.i2c.mobile.R.id.btnCancel -> onLeftButtonClicked()
        }
    }

    override fun onLeftButtonClicked(): Boolean {
        // Jumps to the address step rather than following a back stack, so select, cancel and the
        // left button all lead to the same screen.
        moduleContainerCallback.jumpTo(OrderSuppCardShipAddressInfo::class.java.simpleName)
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is assigned before super.onCreate so it is already set when the base class's
        // onCreate runs.
        vc_id = SuppCrdShippingMethodSelectr::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(
            R.layout.fragment_shipping_methods,
            container, false
        )
        return contentView
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback.updateParentNavigation(
                context, SuppCrdShippingMethodSelectr::class.java.simpleName
            )
            moduleContainerCallback.updateBackGroundImage(true)

            moduleContainerCallback.handleModuleTitle(false)

            // Re-read on every visible pass, so a program changed on an earlier screen reaches
            // setUI's cache check.
            selectedProgram =
                moduleContainerCallback.getSharedObjData("orderSuppCardInfo.mblCardProgram") as? CardProgram
            setUI()
        } else {
            // Background image updates are turned off again whenever the screen stops being
            // visible.
            moduleContainerCallback.updateBackGroundImage(false)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
