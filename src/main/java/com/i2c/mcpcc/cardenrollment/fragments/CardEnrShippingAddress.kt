/*
 * Runs one screen of a multi-screen card enrollment flow, where the user enters a shipping
 * address. Each time the screen becomes visible, setMenuVisibility calls setUI. setUI reads the
 * shared EnrollmentResponse, finds this screen's bean, draws its fields, loads states, preselects
 * the country and wires two toggles. The toggles add or remove the prior-address and
 * billing-address screens from the module. Continue posts the field values with the screen id and
 * jumps to the next screen when a payload returns, while back navigation falls back to
 * CardEnrType-derived screens when no earlier screen is listed.
 */
package com.i2c.mcpcc.cardenrollment.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cardenrollment.model.EnrScreenBean
import com.i2c.mcpcc.cardenrollment.model.EnrollmentResponse
import com.i2c.mcpcc.cardenrollment.util.CardEnrollmentUtil
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.procoptsfieldlocaldb.fragments.DynamicVerificationFragment
import com.i2c.mcpcc.response.ProcOptFieldList
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.network.api.CardEnrollmentService
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.SelectorInputWidget
import com.i2c.mobile.base.widget.ToggleBtnWgt

class CardEnrShippingAddress : DynamicVerificationFragment(), DialogCallback {

    /**
     * View tag of the toggle whose state decides whether the prior-address screen stays in the
     * flow; billingAddressTag plays the same role for the billing-address screen.
     */
    private val priorAddressTag = "mblYearsOfResidence"
    private val billingAddressTag = "mblBillAddrSameAsShip"
    /**
     * Selector tag that onDataSelectorSelected compares against to react to a country change.
     */
    private val widgetId13 = "13"
    /**
     * Key under which the EnrollmentResponse is read from, and written back to, the module's
     * shared data.
     */
    private val screenInfo = "Screen_info"
    /**
     * Set after the flow is edited so that the next setMenuVisibility(true) skips setUI once; it
     * is cleared every time the screen becomes visible.
     */
    private var handleJustNavigation = false
    private var enrollmentFlowResp: EnrollmentResponse? = null
    private var procGroupFieldsList: List<ProcOptFieldList>? = ArrayList()
    /**
     * Request map key that carries this screen's procGroupId to the save call.
     */
    private val screenIdFiled = "requestBean.screenId"
    private var enrScreenBean: EnrScreenBean? = null
    private val cardEnrollmentUtil: CardEnrollmentUtil by lazy { CardEnrollmentUtil() }
    /**
     * Button id that onButtonClick treats as confirming the cancel dialog.
     */
    private val tagCancelYes = "4"


    // Ui Elements
    private var stateSelector: SelectorInputWidget? = null


    /**
     * With the toggle on, the prior-address screen is removed; with it off, the screen is inserted
     * after the name findPreviousScreenVCName returns for it. In both cases its skipScreen flag
     * mirrors the toggle, and the edited response is stored again so other screens read the same
     * state.
     */
    private fun handlePriorAddressScreen(isChecked: Boolean){
        val screenToHandle = CardEnrPriorAddress::class.java.simpleName
        if (isChecked) {
            removeVCFromModule(screenToHandle)
        } else {
            val screenAfterBilling =
                cardEnrollmentUtil.findPreviousScreenVCName(enrollmentFlowResp?.screenInfoBeanList, screenToHandle)
            moduleContainerCallback?.addViewControllerAfter(screenToHandle, screenAfterBilling, fragmentCallback)
        }
        enrollmentFlowResp?.screenInfoBeanList?.firstOrNull { it?.vcName.equals(screenToHandle, true) }?.apply {
            skipScreen = isChecked
        }
        moduleContainerCallback?.addSharedDataObj(screenInfo, enrollmentFlowResp)
    }

    /**
     * Same steps as handlePriorAddressScreen, applied to the billing-address screen.
     */
    private fun handleShippingAddressScreen(isChecked: Boolean){
        val screenToHandle = CardEnrBillingAddress::class.java.simpleName
        if (isChecked) {
            removeVCFromModule(screenToHandle)
        } else {
            val screenAfterBilling =
                cardEnrollmentUtil.findPreviousScreenVCName(enrollmentFlowResp?.screenInfoBeanList, screenToHandle)
            moduleContainerCallback?.addViewControllerAfter(screenToHandle, screenAfterBilling, fragmentCallback)
        }
        enrollmentFlowResp?.screenInfoBeanList?.firstOrNull { it?.vcName.equals(screenToHandle, true) }?.apply {
            skipScreen = isChecked
        }
        moduleContainerCallback?.addSharedDataObj(screenInfo, enrollmentFlowResp)
    }

    /**
     * Used for both remove and insert requests. On success it refreshes navigation for this VC and
     * sets handleJustNavigation before calling setMenuVisibility(true), so setUI is skipped for
     * that call.
     */
    private val fragmentCallback: BaseFragment.FragmentCallback = object : BaseFragment.FragmentCallback {
        override fun onSuccess(vararg obj: Any?) {
            val parentContext = activity
            moduleContainerCallback?.updateNavigation(parentContext,vc_id)
            handleJustNavigation = true
            setMenuVisibility(true)
        }

        override fun onFailure() {}
    }

    private fun initUI() {
        // Buttons are found by id and unwrapped from BaseWidgetView; a missing or differently
        // typed view leaves that listener unset.
        val btnContinue: ButtonWidget? = (contentView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView)?.widgetView as? ButtonWidget
        val btnCancel: ButtonWidget? = (contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.widgetView as? ButtonWidget

        btnContinue?.setTouchListener { view ->
            val map: MutableMap<String, String?> = parametersValues
            if(map.isNotEmpty())  saveEnrShippingAddressInfo(map)
        }
        btnCancel?.setTouchListener { view ->
            cardEnrollmentUtil.showCancelDialog(activity, this@CardEnrShippingAddress,this@CardEnrShippingAddress)
        }
    }

    /*Action to be taken when user selects a country*/
    private fun onCountrySelected() {
        // Both the country and state widgets must exist. The state list is picked from the shared
        // StatesMap by the selected country key, and is null when the map is empty or has no entry
        // for that key.
        if (contentView.findViewWithTag<View>("mblCountry") != null && contentView.findViewWithTag<View>("mblState") != null) {
            /*set State Selector*/
            val countrySelectorWidget: SelectorInputWidget? =  (contentView.findViewWithTag<View>("mblCountry") as? BaseWidgetView)?.widgetView as? SelectorInputWidget
            val statesMap = moduleContainerCallback?.getSharedObjData("StatesMap") as MutableMap<*, *>?
            val stateList: List<*>? = if (statesMap?.isNotEmpty() == true && statesMap[countrySelectorWidget?.selectedKey] != null) statesMap[countrySelectorWidget?.selectedKey] as List<*>? else null
            cardEnrollmentUtil.setStateSelector(stateList, false, moduleContainerCallback, stateSelector, "mblShipState")
        }
    }

    /**
     * The module API takes a list, so the single name is wrapped in one.
     */
    private fun removeVCFromModule(vcToRemove: String) {
        val list: MutableList<String> =   mutableListOf()
        list.add(vcToRemove)
        moduleContainerCallback?.removeVCFromModule(list, fragmentCallback)
    }

    private fun saveEnrShippingAddressInfo(requestMap: MutableMap<String, String?>) {
        // Writes into the caller's map, so the screen id travels with the entered field values.
        requestMap[screenIdFiled] = enrScreenBean?.procGroupId
        val call = ServiceLocator.getServiceManager().getService(CardEnrollmentService::class.java).saveEnrollmentInfo(requestMap)
        // The progress dialog is hidden on both the error path and the success path.
        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<String?>>(activity) {
            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }
            override fun onSuccess(responseObject: ServerResponse<String?>?) {
                // A null response or payload keeps the user on this screen; otherwise the next
                // screen after this VC id is taken from the shared screen list.
                if (responseObject != null && responseObject.responsePayload != null) {
                    val vcName: String? = Methods.getNextScreenName(enrollmentFlowResp?.screenInfoBeanList, getVCID())
                    moduleContainerCallback?.jumpTo(vcName)
                }
                hideProgressDialog()
            }
        })
    }

    private fun setUI() {
        // The block under let runs only when the shared response exists. The country preselection
        // and toggle listeners below always run, with a null country code if the response is
        // missing.
        enrollmentFlowResp = moduleContainerCallback?.getSharedObjData(screenInfo) as? EnrollmentResponse
        enrollmentFlowResp?.let {
            // A case-insensitive match on this class's simple name picks the bean that holds this
            // screen's fields and procGroupId.
            it.screenInfoBeanList?.firstOrNull { eit -> eit?.vcName.equals(CardEnrShippingAddress::class.java.simpleName, true) }?.let { itt ->
                procGroupFieldsList = itt.procOptFieldList
                enrScreenBean = itt
            }
            procGroupFieldsList?.apply {
                if(this.isNotEmpty()){
                    drawVerificationFields(this)
                }
            }
            /*State Selector*/
            stateSelector = (contentView.findViewWithTag<View>("mblState") as? BaseWidgetView)?.widgetView as? SelectorInputWidget
            cardEnrollmentUtil.loadStatesForCountry(it.cardPrgCountryCode,moduleContainerCallback,"mblShipState")
        }
                /*Preselect country*/
        val countrySelectorWidget:SelectorInputWidget? = (contentView.findViewWithTag<View>("mblCountry") as? BaseWidgetView)?.widgetView as? SelectorInputWidget
        cardEnrollmentUtil.preselectCountry(countrySelectorWidget ,enrollmentFlowResp?.cardPrgCountryCode)

        (contentView.findViewWithTag<View>(priorAddressTag) as? BaseWidgetView)?.widgetView.let {
            (it as? ToggleBtnWgt)?.setStateChangeListener { isChecked ->
                handlePriorAddressScreen(isChecked)
            }
        }
        (contentView.findViewWithTag<View>(billingAddressTag) as? BaseWidgetView)?.widgetView.let {
            (it as? ToggleBtnWgt)?.setStateChangeListener { isChecked ->
                handleShippingAddressScreen(isChecked)
            }
        }
    }

    /**
     * getVCid and getVCID both return the class's simple name, the same value placed in vc_id.
     */
    override fun getVCid(): String {
        return CardEnrShippingAddress::class.java.simpleName
    }

    override fun getVCID(): String {
        return CardEnrShippingAddress::class.java.simpleName
    }

    override fun getViewResId(): Int {
        return R.id.llMainEditInfo
    }

    override fun onCreate(bundle: Bundle?) {
        // vc_id is set before super.onCreate, so the base class sees this screen's id during
        // creation.
        vc_id = CardEnrShippingAddress::class.java.simpleName
        super.onCreate(bundle)
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        contentView = layoutInflater.inflate(R.layout.fragment_enrollment_shipping_address, viewGroup, false)
        return contentView
    }

    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        initUI()
    }

    override fun onDataSelectorSelected(tag: String) {
        super.onDataSelectorSelected(tag)
        // Only the country selector triggers a reload of the state list.
        if (widgetId13 == tag) {
            onCountrySelected()
        }
    }
    override fun onLeftButtonClicked(): Boolean {
            // When no earlier screen is listed, a non-empty skipCarousel clears the back stack and
            // ends there. Otherwise the user goes back to the package design screen if it was
            // displayed, or else to the card type screen.
            var vc_name = Methods.previousVcName(enrollmentFlowResp?.screenInfoBeanList, vc_id)
            if (vc_name.isNullOrEmpty()) {
                if (!CardEnrType.skipCarousel.isNullOrEmpty()) {
                    clearBackStackInclusive(null)
                    return true
                } else if (CardEnrType.isPackageDesignDisplayed) {
                    vc_name = CardEnrPackageDesign::class.java.simpleName
                } else {
                    vc_name = CardEnrType::class.java.simpleName
                }
            }
            moduleContainerCallback?.jumpTo(vc_name)
            return true
    }

    override fun onTextChange(viewTag: String?) {}
    override fun onButtonClick(who: String?, screenIdentifier: String?) {
        // Only the cancel confirmation id is handled; any other button id is ignored.
        when(who){
            tagCancelYes -> cancelCardEnrollment()
        }
    }

    /**
     * When visible, it refreshes parent navigation and the background and, unless the flag is set,
     * rebuilds the UI; the flag is then always cleared. When hidden, only the background is
     * switched off.
     */
    override fun setMenuVisibility(b: Boolean) {
        super.setMenuVisibility(b)
        if (b) {
            moduleContainerCallback?.updateParentNavigation(context, CardEnrShippingAddress::class.java.simpleName)
            moduleContainerCallback?.updateBackGroundImage(true)
            if (!handleJustNavigation) {
                setUI()
            }
            handleJustNavigation = false
        }else{
            moduleContainerCallback?.updateBackGroundImage(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        }
}
