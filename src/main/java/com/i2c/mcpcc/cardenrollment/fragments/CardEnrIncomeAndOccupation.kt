/*
 * Runs the income and occupation step of card enrollment. Each time the fragment becomes visible,
 * setUI reads the shared "Screen_info" enrollment response and finds this screen's entry in it. It
 * then draws that entry's fields, loads states for the card program country and may lock the
 * occupation selector. Continue sends the entered values, with the screen's procGroupId added,
 * through CardEnrollmentService; a non-null payload then moves the flow to the next screen. Saving
 * and back navigation read enrollmentFlowResp and enrScreenBean, which only setUI fills, so setUI
 * has to run before them.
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
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.SelectorDataSetDTO
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.SelectorInputWidget
import com.i2c.mcpcc.network.api.CardEnrollmentService
import com.i2c.mcpcc.core.ServiceLocator

class CardEnrIncomeAndOccupation : DynamicVerificationFragment(), DialogCallback {
    /**
     * Holds the fields of the matching screen entry; if no entry matches, it keeps its last value,
     * which starts as an empty list, so no fields get drawn.
     */
    private var procGroupFieldsList: List<ProcOptFieldList?>? = ArrayList<ProcOptFieldList?>()
    private var enrollmentFlowResp: EnrollmentResponse? = null
    private var enrScreenBean: EnrScreenBean? = null
    private val cardEnrollmentUtil by lazy { CardEnrollmentUtil() }

    /**
     * Identifier that onDataSelectorSelected compares against; only this value starts the country
     * and state handling.
     */
    private val tagCountryIdentifier = "9"
    private val tagOccupationSelector = "mblOccupation"
    /**
     * Key in the request map that carries the screen's procGroupId.
     */
    private val screenIdFiled = "requestBean.screenId"
    /**
     * Dialog button tag that confirms cancelling the enrollment.
     */
    private val tagCancelYes = "4"

    override fun getVCID(): String {
        return CardEnrIncomeAndOccupation::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is assigned before super.onCreate so that the id is already set while the base
        // class is being created.
        vc_id = CardEnrIncomeAndOccupation::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.fragment_enrollment_occupation_info, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initUI needs contentView, which onCreateView set; the screen data itself is filled later
        // by setUI when the fragment becomes visible.
        initUI()
    }

    override fun onTextChange(tag: String?) {
    }

    /**
     * method to init all the UI related value and callbacks
     */
    private fun initUI() {
        val buttonNext = (contentView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView)?.getWidgetView() as? ButtonWidget
        val buttonCancel = (contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.getWidgetView() as? ButtonWidget

        buttonNext?.setTouchListener {
            clearSavedVCWidgetSourcesMap()
            val incomeInfoMap = parametersValues
            // Nothing is sent when no values are collected, for example when setUI drew no fields.
            if (incomeInfoMap.size > 0) {
                saveIncomeAndOccupationInfo(incomeInfoMap)
            }
        }

        buttonCancel?.setTouchListener {
            cardEnrollmentUtil.showCancelDialog(activity, this@CardEnrIncomeAndOccupation, this@CardEnrIncomeAndOccupation)
        }
    }

    /**
     * method to save the income and occupation data and move to the next screen
     */
    private fun saveIncomeAndOccupationInfo(incomeInfoMap: MutableMap<String, String?>) {

        // If setUI found no matching screen entry, enrScreenBean is null and this key is sent with
        // a null value.
        incomeInfoMap[screenIdFiled] = enrScreenBean?.procGroupId

        val responseCall =
            ServiceLocator.getServiceManager().getService(CardEnrollmentService::class.java).saveEnrollmentScreenInfo(incomeInfoMap)

        // The progress dialog is shown before the call is queued, and both callbacks hide it
        // again.
        showProgressDialog()
        val finalresponseHandler: RetrofitCallback<ServerResponse<String>> =
            object : RetrofitCallback<ServerResponse<String>>(activity) {
                override fun onSuccess(response: ServerResponse<String>?) {
                    // With a null response or payload the user stays on this screen; only the
                    // dialog is hidden.
                    if (response != null && response.responsePayload != null) {
                        // The next screen is the one that follows this VCID in screenInfoBeanList.
                        val nextvcName = Methods.getNextScreenName(enrollmentFlowResp?.screenInfoBeanList, getVCID())
                        moduleContainerCallback?.jumpTo(nextvcName)
                    }
                    hideProgressDialog()
                }

                override fun onError(responseCode: ResponseCodes) {
                    super.onError(responseCode)
                    hideProgressDialog()
                }
            }

        responseCall.enqueue(finalresponseHandler)
    }

    /**
     * method to handle the on country selection functionality
     */
    private fun onCountrySelected() {
        // Runs only when the drawn form has both a country widget and a state widget; otherwise a
        // country selection changes nothing.
        if (contentView.findViewWithTag<View>("mblCountry") != null && contentView.findViewWithTag<View>("mblState") != null) {
            val etCountry = (contentView.findViewWithTag<View>("mblCountry") as? BaseWidgetView)?.getWidgetView() as? SelectorInputWidget
            val etState = (contentView.findViewWithTag<View>("mblState") as? BaseWidgetView)?.getWidgetView() as? SelectorInputWidget

            // Checking the states list of the country
            val statesMap = moduleContainerCallback?.getSharedObjData("StatesMap") as Map<String?, List<SelectorDataSetDTO?>?>?

            if (!statesMap.isNullOrEmpty()) {
                if (statesMap[etCountry?.getSelectedKey()] != null) {
                    // Caches the selected country's states under "states", the same key that setUI
                    // uses for the card program country, so this list replaces that one.
                    val stateList: List<SelectorDataSetDTO?>? = statesMap[etCountry?.getSelectedKey()] as List<SelectorDataSetDTO?>?

                    // Now adding the state list of selected country to extreme cache
                    AppManager.getCacheManager().addSelectorDataSets("states", stateList)
                }
            }

            // This branch checks whether the selected country has a state list in the shared
            // states map; if so, it resets the state choice and makes it selectable.
            if (statesMap?.get(etCountry?.getSelectedKey()) != null) {
                etState?.onDataSelected(null)
                etState?.changeSelectableState(true)
            } else {
                // When the country has no state list, the selection is cleared and the selector is
                // locked, and the text is set to the value stored under "mblState".
                etState?.clearSelection()
                etState?.changeSelectableState(false)
                etState?.setText(moduleContainerCallback?.getData("mblState"))
            }
        }
    }


    /**
     * method to handle screen showing by setting up all the UI with updated data
     */
    private fun setUI() {
        // This is read again on each display, so changes that other screens make to the shared
        // data are picked up.
        enrollmentFlowResp = moduleContainerCallback?.getSharedObjData("Screen_info") as? EnrollmentResponse
        if (enrollmentFlowResp != null) {
            if (enrollmentFlowResp?.screenInfoBeanList !=null){
                // Takes the first entry whose vcName equals this class name, ignoring case.
                val screenInfoResponse = enrollmentFlowResp?.screenInfoBeanList?.find { it?.vcName.equals(CardEnrIncomeAndOccupation::class.java.simpleName , ignoreCase = true) }
                screenInfoResponse?.also {
                    procGroupFieldsList = it.procOptFieldList
                    enrScreenBean = it
                }
            }

            if (!procGroupFieldsList.isNullOrEmpty()) {
                drawVerificationFields(procGroupFieldsList!!)
            }

            //load the states of the card program country
            cardEnrollmentUtil.loadStatesForCountry(enrollmentFlowResp?.cardPrgCountryCode,
                moduleContainerCallback, "states")

            (contentView?.findViewWithTag<View>(tagOccupationSelector) as BaseWidgetView?)?.also {
                // Only an explicit "N", in any case, locks the occupation selector; a null, empty
                // or other value leaves it selectable.
                if (!enrollmentFlowResp?.showOccupationDropdown.isNullOrEmpty() && "N".equals(enrollmentFlowResp?.showOccupationDropdown, true)) {
                    (it.getWidgetView() as? SelectorInputWidget)?.changeSelectableState(false)
                }
            }

        }
    }

    override fun onLeftButtonClicked(): Boolean {
        //with no previous screen in the flow, fall back to the card type or package design screen
        var screenToNavigateBack: String? = Methods.previousVcName(enrollmentFlowResp?.screenInfoBeanList, vc_id)
        if (screenToNavigateBack.isNullOrEmpty()) {
            if (!CardEnrType.skipCarousel.isNullOrEmpty()) {
                // When skipCarousel is non-empty, the back stack is cleared instead of jumping to
                // a screen; like every path in this method, it returns true.
                clearBackStackInclusive(null)
                return true
            }

            // Decided by CardEnrType.isPackageDesignDisplayed: the package design screen if it was
            // shown, otherwise the card type screen.
            screenToNavigateBack = if (CardEnrType.isPackageDesignDisplayed) {
                CardEnrPackageDesign::class.java.simpleName
            } else {
                CardEnrType::class.java.simpleName
            }
        }
        moduleContainerCallback?.jumpTo(screenToNavigateBack)
        return true
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Becoming visible updates the parent navigation, turns the background image on and
        // rebuilds the UI; becoming hidden only turns the background image off.
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(context, CardEnrIncomeAndOccupation::class.java.simpleName)
            moduleContainerCallback?.updateBackGroundImage(true)
            setUI()
        } else {
            moduleContainerCallback?.updateBackGroundImage(false)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDataSelectorSelected(selectorWidgetIdentifier: String?) {
        super.onDataSelectorSelected(selectorWidgetIdentifier)
        // Other selector identifiers only get the base class handling.
        if (tagCountryIdentifier == selectorWidgetIdentifier) {
            onCountrySelected()
        }
    }

    override fun getViewResId(): Int {
       return R.id.llMainEditInfo
    }

    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        // Any other dialog button tag is ignored.
        if (tagCancelYes == tag) {
            cancelCardEnrollment()
        }
    }
}
