/*
 * Collects a billing address on one screen of a card enrollment flow by drawing server-configured
 * verification fields, defaulting the country to the card program's country and filling the state
 * list for it. Each time the fragment becomes visible, setUI reads the shared "Screen_info"
 * EnrollmentResponse, whose screen list drives both back navigation and the jump forward after a
 * successful save. The prior-address toggle adds or removes the CardEnrPriorAddress screen in the
 * module, marks it skipped in that response and stores the response back. The handleJustNavigation
 * flag lets the navigation refresh that follows such a change skip rebuilding the UI.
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
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.SelectorInputWidget
import com.i2c.mobile.base.widget.ToggleBtnWgt
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.network.api.CardEnrollmentService
import retrofit2.Call as ApiCall

/**
 * This fragment use to collect the billing address and remaining billing address info.
 */
class CardEnrBillingAddress : DynamicVerificationFragment(), DialogCallback {

    private val cardEnrollmentUtil: CardEnrollmentUtil by lazy { CardEnrollmentUtil() }

    /**
     * Set by fragmentCallbackObject.onSuccess just before it calls setMenuVisibility(true), so
     * that call skips setUI; setMenuVisibility then resets it to false, so later visits rebuild
     * the UI as usual.
     */
    private var handleJustNavigation = false

    /**
     * ButtonWidget to used for continue button
     */
    private var btnContinue: ButtonWidget? = null

    /**
     * ButtonWidget to handle Cancel button
     */
    private var btnCancel: ButtonWidget? = null

    /**
     * SelectorInputWidget to used for get and set billing country
     */
    private var countrySelector: SelectorInputWidget? = null

    /**
     * SelectorInputWidget to used for get and set billing state
     */
    private var stateSelector: SelectorInputWidget? = null
    /**
     * Entry of the response's screen list that matches this screen; its procGroupId is sent as the
     * screen id on save, and it stays null if no entry matches.
     */
    private var enrScreenBean: EnrScreenBean? = null
    private var tglPriorAddress: ToggleBtnWgt? = null
    /**
     * Starts empty, so no fields are drawn until a matching screen entry supplies its field list.
     */
    private var procGroupFieldsList: List<ProcOptFieldList>? = ArrayList()

    private var enrollmentFlowResp: EnrollmentResponse? = null
    /**
     * Tag of the prior-address toggle widget.
     */
    private val priorAddressTag = "mblYearsOfResidence"

    /**
     * widget identifier or tag
     */
    private val widgetId9 = "9"
    /**
     * Request parameter key under which this screen's procGroupId is added before saving.
     */
    private val screenIdFiled = "requestBean.screenId"

    /**
     * Passed to the module when the prior-address screen is added or removed; on success it
     * refreshes navigation and sets the flag, so the following visibility call does not redraw the
     * fields.
     */
    val fragmentCallbackObject: BaseFragment.FragmentCallback = object : BaseFragment.FragmentCallback {
        override fun onSuccess(vararg data: Any?) {
            moduleContainerCallback?.updateNavigation(activity, vc_id)
            handleJustNavigation = true
            setMenuVisibility(true)
        }

        override fun onFailure() {
            // Do nothing on failure
        }
    }

    /**
     * Same simple class name that onCreate assigns to vc_id and that getVCid returns.
     */
    override fun getVCID(): String = CardEnrBillingAddress::class.java.simpleName

    override fun getViewResId(): Int {
        return R.id.llMainEditInfo
    }

    override fun onTextChange(tag: String?) {

    }

    override fun getVCid(): String = CardEnrBillingAddress::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so vc_id is already set when the base class's onCreate
        // runs.
        vc_id = CardEnrBillingAddress::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_enrollment_shipping_address, container, false)
        return contentView
    }

    override fun onDataSelectorSelected(selectorWidgetIdentifier: String) {
        super.onDataSelectorSelected(selectorWidgetIdentifier)
        // Only the selector with identifier "9" refreshes the state list; all other selectors get
        // only the base handling.
        if (widgetId9 == (selectorWidgetIdentifier)) {
            onCountrySelected()
        }
    }

    /**
     * Actions to be performed on country selection
     */
    private fun onCountrySelected() {
        // The state list is refreshed only when both the country and state widgets exist;
        // stateSelector itself is the reference captured in setUI, not looked up again here.
        if (contentView.findViewWithTag<View>("mblCountry") != null &&
            contentView.findViewWithTag<View>("mblState") != null
        ) {
            countrySelector =
                (contentView.findViewWithTag<View>("mblCountry") as? BaseWidgetView)?.widgetView as? SelectorInputWidget
            var list: List<KeyValuePair>? = null
            // "StatesMap" maps country keys to state lists; if it is missing, empty or has no
            // entry for the selected country, list stays null and that null is passed to
            // setStateSelector.
            val `object` = moduleContainerCallback?.getSharedObjData("StatesMap")
            if (`object` is Map<*, *>) {
                val map = `object` as Map<String?, List<KeyValuePair>?>?
                if (map != null && !map.isEmpty()) {
                    if (map[countrySelector?.selectedKey] != null) {
                        list = map[countrySelector?.selectedKey]
                    }
                }
            }
            cardEnrollmentUtil.setStateSelector(
                list,
                false,
                moduleContainerCallback,
                stateSelector,
                "mblBillState"
            )
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
    }

    private fun initUI() {
        setWidgetViews()
        setButtonsClickListeners()
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // On becoming visible, the parent navigation and background are updated, and the UI is
        // rebuilt unless the visibility call came from fragmentCallbackObject.
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(
                context,
                CardEnrBillingAddress::class.java.simpleName
            )
            moduleContainerCallback?.updateBackGroundImage(true)
            if (!handleJustNavigation) {
                setUI()
            }
            handleJustNavigation = false
        } else {
            moduleContainerCallback?.updateBackGroundImage(false)
        }
    }

    override fun onLeftButtonClicked(): Boolean {
        // Back navigation follows the previous screen in the flow's screen list.
        var nextScreenVCName: String? = Methods.previousVcName(
            enrollmentFlowResp?.screenInfoBeanList,
            vc_id
        )
        // With no previous screen, a non-empty skipCarousel clears the back stack instead;
        // otherwise it returns to the package design screen if it was shown, or else to the card
        // type screen.
        if (nextScreenVCName == null || nextScreenVCName.isEmpty()) {
            if (!CardEnrType.skipCarousel.isNullOrEmpty()) {
                clearBackStackInclusive(null)
                return true
            }
            nextScreenVCName = if (CardEnrType.isPackageDesignDisplayed) CardEnrPackageDesign::class.java.simpleName
            else CardEnrType::class.java.simpleName
        }

        moduleContainerCallback?.jumpTo(nextScreenVCName)
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        // Only the cancel dialog's confirm tag ("4") cancels enrollment; other dialog buttons are
        // ignored.
        if (tagCancelYes == (tag)) {
            cancelCardEnrollment()
        }
    }

    /**
     * Set touch listeners of continue and cancel buttons
     */
    private fun setButtonsClickListeners() {
        btnContinue?.setTouchListener(IWidgetTouchListener {
            // parametersValues comes from the base fragment's fields; an empty map sends no
            // request.
            val parameters: MutableMap<String, String?> = parametersValues
            if (parameters.isNotEmpty()) {
                saveEnrShippingAddressInfo(parameters)
            }
        })

        btnCancel?.setTouchListener(IWidgetTouchListener {
            cardEnrollmentUtil.showCancelDialog(
                activity,
                this,
                this
            )
        })
    }

    private fun saveEnrShippingAddressInfo(parameters: MutableMap<String, String?>) {
        // Adds the screen id to the collected field values; it is null when enrScreenBean was not
        // found.
        parameters[screenIdFiled] = enrScreenBean?.procGroupId
        val call: ApiCall<ServerResponse<String?>?> =
            ServiceLocator.getServiceManager().getService(CardEnrollmentService::class.java)
                .saveScreenInfo(parameters)
        // The progress dialog is hidden on both success and error; a success with a null payload
        // hides it without navigating.
        showProgressDialog()
        call.enqueue(
            object : RetrofitCallback<ServerResponse<String?>?>(activity) {
                override fun onSuccess(response: ServerResponse<String?>?) {
                    if (response != null && response.responsePayload != null) {
                        // Jumps to the screen that follows this one in the same screen list used
                        // for back navigation.
                        val jumpToVCName = Methods.getNextScreenName(
                            enrollmentFlowResp?.screenInfoBeanList,
                            getVCID()
                        )
                        moduleContainerCallback?.jumpTo(jumpToVCName)
                    }
                    hideProgressDialog()
                }

                override fun onError(responseCode: ResponseCodes) {
                    super.onError(responseCode)
                    hideProgressDialog()
                }
            }
        )
    }

    /**
     * Find the continue and cancel button widgets on UI
     */
    private fun setWidgetViews() {
        // Buttons are found by view id, while the address widgets are found by tag.
        btnContinue = (contentView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView)?.widgetView as? ButtonWidget
        btnCancel = (contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.widgetView as? ButtonWidget
    }

    /**
     * Setup default UI on this screen
     */
    private fun setUI() {
        // Reread on every visible rebuild, so the latest skipScreen changes stored by the toggle
        // are picked up.
        val screenInfo = moduleContainerCallback?.getSharedObjData("Screen_info")
        enrollmentFlowResp = if (screenInfo is EnrollmentResponse) screenInfo else null
        stateSelector = (contentView.findViewWithTag<View>("mblState") as? BaseWidgetView)?.widgetView as? SelectorInputWidget
        countrySelector =
            (contentView.findViewWithTag<View>("mblCountry") as? BaseWidgetView)?.widgetView as? SelectorInputWidget
        tglPriorAddress =
            (contentView.findViewWithTag<View>(priorAddressTag) as? BaseWidgetView)?.widgetView as? ToggleBtnWgt
        // Without a response, no fields are drawn and no states are loaded.
        enrollmentFlowResp?.let {
            setProcOptFieldsList(it)
            cardEnrollmentUtil.loadStatesIntoSelector(
                it.cardPrgCountryCode,
                moduleContainerCallback,
                stateSelector,
                "mblBillState"
            )
        }
        // Runs after the fields are drawn, since the country widget is one of them.
        setCountrySelectorWidgetData()

        // A new listener is attached on each rebuild.
        tglPriorAddress?.setStateChangeListener { isChecked -> handleBillingAddressScreen(isChecked) }
    }

    private fun handleBillingAddressScreen(isChecked: Boolean) {
        val targetVC = CardEnrPriorAddress::class.java.simpleName
        // Checked removes the prior-address screen from the module; unchecked inserts it after the
        // screen that the helper finds as coming before it.
        if (isChecked) {
            removeVCFromModule(targetVC)
        } else {
            val previousScreenVCName: String? =
                cardEnrollmentUtil.findPreviousScreenVCName(enrollmentFlowResp?.screenInfoBeanList, targetVC)
            moduleContainerCallback?.addViewControllerAfter(
                targetVC,
                previousScreenVCName,
                fragmentCallbackObject
            )
        }
        // Marks the matching entry skipped when checked, or not skipped when unchecked; the inner
        // it?. handles a missing entry.
        enrollmentFlowResp?.screenInfoBeanList?.firstOrNull { it?.vcName.equals(targetVC, true) }
            .let {
                it?.skipScreen = isChecked
            }
        // Stores the changed response back under "Screen_info" so other screens read the updated
        // skip flags.
        moduleContainerCallback?.addSharedDataObj("Screen_info", enrollmentFlowResp)
    }

    private fun removeVCFromModule(vcToRemove: String) {
        val vcNames = ArrayList<String>().apply {
            add(vcToRemove)
        }
        moduleContainerCallback?.removeVCFromModule(vcNames, fragmentCallbackObject)
    }


    /**
     * set default value for data selector
     */
    private fun setCountrySelectorWidgetData() {
        // Defaults the country only when nothing is selected yet, so a choice already made
        // survives a rebuild; each cached pair whose key matches the program's country code,
        // ignoring case, is applied.
        val countries = AppManager.getCacheManager().getSelectorDataSet("countries")
        if (countries != null) {
            if (countrySelector != null && countrySelector?.getSelectedKeyValue() == null) {
                for (countryPair in countries) {
                    if (countryPair.key.equals(enrollmentFlowResp?.cardPrgCountryCode, true)) {
                        countrySelector?.initSelector(countryPair)
                        countrySelector?.setCustomDataSelected(countryPair.value)
                    }
                }
            }
        }
    }

    private fun setProcOptFieldsList(enrollmentFlowResponse: EnrollmentResponse) {

        // Takes the first screen entry whose vcName equals this class's simple name, ignoring
        // case.
        enrollmentFlowResponse.screenInfoBeanList?.firstOrNull {
            it?.vcName.equals(CardEnrBillingAddress::class.java.simpleName, true)
        }?.let {
            procGroupFieldsList = it.procOptFieldList
            enrScreenBean = it
        }

        if (!procGroupFieldsList.isNullOrEmpty()) {
            drawVerificationFields(procGroupFieldsList)
        }
    }

    /**
     * Confirm-button tag of the cancel dialog, checked in onButtonClick.
     */
    private val tagCancelYes = "4"
}
