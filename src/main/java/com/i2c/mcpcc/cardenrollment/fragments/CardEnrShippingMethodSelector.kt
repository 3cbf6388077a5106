/*
 * Fragment for choosing a shipping method during card enrollment. Each time it becomes visible it
 * reads the chosen package from the module container's shared data. It then shows a
 * shipping-method list already cached there, or fetches one from MiscListService using the
 * package's default card program id and caches it. The list is shown through
 * EnrShippingMethodsAdapter, with any method chosen earlier already selected. The select button
 * stays disabled until shippingMethodSelected is called; pressing it stores the choice and jumps
 * to CardEnrShippingMethod, while cancel opens a confirmation dialog whose tag "4" answer cancels
 * enrollment.
 */
package com.i2c.mcpcc.cardenrollment.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.billpayment.response.MiscListOfDataResponse
import com.i2c.mcpcc.cardenrollment.adapters.EnrShippingMethodsAdapter
import com.i2c.mcpcc.cardenrollment.model.EnrollmentPackage
import com.i2c.mcpcc.cardenrollment.util.CardEnrollmentUtil
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.response.ListResponse
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.misc.MiscListService
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget

class CardEnrShippingMethodSelector : MCPBaseFragment(), DialogCallback {
    private var rvShippingMethods: RecyclerView? = null
    private var btnSelectShippingMethod: ButtonWidget? = null
    private var adapter: EnrShippingMethodsAdapter? = null
    /**
     * Request key passed to getMiscListData to ask for the shipping-method list.
     */
    private val miscListParams = "EnrShippingMethodsList"
    /**
     * Dialog button tag that onButtonClick compares against before cancelling enrollment.
     */
    private val tagCancelYes: String = "4"
    /**
     * Re-read from shared data key "selected_package" on every visible transition; it is null if
     * that object is not an EnrollmentPackage, and then a null program id is sent with the
     * request.
     */
    private var selectedPackage: EnrollmentPackage? = null
    private val cardEnrollmentUtil: CardEnrollmentUtil by lazy { CardEnrollmentUtil() }

    /**
     * Shows the progress dialog before enqueuing, and every callback path hides it. A success with
     * a payload caches the list under SHIPPING_METHODS_LIST, so later visits skip the network, and
     * then renders it. A success with a null response or payload caches nothing, so the next visit
     * fetches again.
     */
    private fun fetchShippingMethods() {
        val cardLimitsService  = ServiceLocator.getServiceManager().getService(MiscListService::class.java)
        val miscDataCall  = cardLimitsService.getMiscListData(
             miscListParams,
             selectedPackage?.defCardPrgId)
        showProgressDialog()
        miscDataCall.enqueue(object : RetrofitCallback<ServerResponse<MiscListOfDataResponse?>?>(
            activity
        ) {
            override fun onSuccess(response: ServerResponse<MiscListOfDataResponse?>?) {
                // Qualified with the fragment because inside the anonymous callback `this` is the
                // callback object.
                this@CardEnrShippingMethodSelector.hideProgressDialog()
                if (response != null && response.responsePayload != null) {
                    moduleContainerCallback?.addSharedDataObj(SHIPPING_METHODS_LIST, response.responsePayload?.enrShippingMethodslist)
                    showShippingMethods()
                }
            }

            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                this@CardEnrShippingMethodSelector.hideProgressDialog()
            }

            override fun onFailure(responseCode: ResponseCodes) {
                this@CardEnrShippingMethodSelector.hideProgressDialog()
                super.onFailure(responseCode)
            }
        })
    }

    private fun setUI() {
        // Any non-null cached object counts as loaded, including an empty list, so no refetch
        // happens in that case.
        val shippingMethodsObj: Any? = moduleContainerCallback?.getSharedObjData(SHIPPING_METHODS_LIST)
        if (shippingMethodsObj == null) {
            fetchShippingMethods()
        } else {
            showShippingMethods()
        }
    }

    private fun showShippingMethods() {
        // Unchecked cast that relies on fetchShippingMethods having stored a list of ListResponse
        // under this key.
        val shippingMethodsList: List<ListResponse>? = moduleContainerCallback?.getSharedObjData(SHIPPING_METHODS_LIST) as List<ListResponse>?
        if (shippingMethodsList != null) {
            val listObj: Any? = if (moduleContainerCallback != null) moduleContainerCallback?.getSharedObjData("selectedShippingMethod") else null
            // The earlier choice is restored only when the stored object really is a ListResponse;
            // otherwise the adapter starts with no selection.
            val selectedMethod: ListResponse? = if (listObj is ListResponse) listObj else null
            // A new adapter is built on each call and replaces the old one; the fragment is passed
            // in as the listener.
            adapter = EnrShippingMethodsAdapter(activity, this, shippingMethodsList, appWidgetsProperties, selectedPackage, selectedMethod)
            rvShippingMethods?.adapter = adapter
            rvShippingMethods?.scheduleLayoutAnimation()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        rvShippingMethods = contentView.findViewById(R.id.rvShippingMethods)
        rvShippingMethods?.layoutManager = LinearLayoutManager(activity)
        val view: View? = contentView.findViewById(R.id.btnSelectShippingMethod)
        val baseView: BaseWidgetView? = view as? BaseWidgetView
        btnSelectShippingMethod = baseView?.widgetView as? ButtonWidget
        val btnCancel: BaseWidgetView? = contentView.findViewById(com.i2c.mobile.R.id.btnCancel)
        // Does nothing until the adapter exists. Once it does, the current selection is stored if
        // there is one, and navigation happens even when nothing is selected.
        btnSelectShippingMethod?.setTouchListener { clickedView: View?  ->
            if (adapter != null) {
                val selectedMethod: ListResponse? = adapter?.selectedShippingMethod
                if (selectedMethod != null) {
                    moduleContainerCallback?.addSharedDataObj("selectedShippingMethod", selectedMethod)
                }
                onLeftButtonClicked()
            }
        }
        // Starts disabled; only shippingMethodSelected enables it.
        btnSelectShippingMethod?.setEnable(false)
        btnCancel?.setOnClickListener(this)
    }

    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        if (tagCancelYes == tag) {
            cancelCardEnrollment()
        }
    }

    override fun onClick(v: View) {
        if (v.id == com.i2c.mobile.R.id.btnCancel) {
            cardEnrollmentUtil.showCancelDialog(activity,this,this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the id is already set while the base class's onCreate
        // runs.
        vc_id = CardEnrShippingMethodSelector::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_shipping_methods, container, false)
        return contentView
    }

    override fun onLeftButtonClicked(): Boolean {
        // Moves the module container to the CardEnrShippingMethod screen by its simple class name.
        moduleContainerCallback?.jumpTo(CardEnrShippingMethod::class.java.simpleName)
        return true
    }

    /**
     * Serves as the setup hook, so navigation, background, title, package and list are refreshed
     * on every visit, not just once.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(context, CardEnrShippingMethodSelector::class.java.simpleName)
            moduleContainerCallback?.updateBackGroundImage(true)
            moduleContainerCallback?.handleModuleTitle(false)
            var selectedObj = moduleContainerCallback?.getSharedObjData("selected_package")
            selectedPackage = if (selectedObj is EnrollmentPackage) selectedObj else null
            setUI()
        } else {
            moduleContainerCallback?.updateBackGroundImage(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Public hook that enables the select button after a method has been picked.
     */
    fun shippingMethodSelected() {
        btnSelectShippingMethod?.setEnable(true)
    }

    override fun onTextChange(tag: String?) {
    }

    companion object {
        /**
         * Shared-data key under which the fetched list is cached in the module container.
         */
        const val SHIPPING_METHODS_LIST = "shippingMethodsList"
    }
}
