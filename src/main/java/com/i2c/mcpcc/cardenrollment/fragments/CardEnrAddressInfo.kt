/*
 * Runs the address step of a card enrollment flow. It draws server-supplied fields, fills the
 * country and state selectors, and sends the entered values to the enrollment service before
 * jumping to the next screen. Each time the fragment becomes visible, setUI reloads the shared
 * "Screen_info" response, takes the entry whose vcName matches this class, draws its fields and
 * wires the widgets. Two toggles insert or remove the shipping-address and prior-address screens
 * in the module, set their skipScreen flags in that response and store it back under
 * "Screen_info". vcChangeCallback sets handleJustNavigation so that the refresh after a module
 * change skips the rebuild.
 */
package com.i2c.mcpcc.cardenrollment.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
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
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.SelectorInputWidget
import com.i2c.mobile.base.widget.ToggleBtnWgt
import com.i2c.mcpcc.network.api.CardEnrollmentService
import com.i2c.mcpcc.core.ServiceLocator

/**
 * Implements DialogCallback so the cancel dialog opened from btnCancel reports its button taps to
 * onButtonClick.
 */
class CardEnrAddressInfo : DynamicVerificationFragment(), DialogCallback {
    /**
     * Screen entry matched in setUI; its procGroupId is sent as the screen id when the form is
     * saved.
     */
    private var enrScreenBean: EnrScreenBean? = null
    /**
     * Stays empty until setUI finds a matching entry, and then no fields are drawn.
     */
    private var procGroupFieldsList: List<ProcOptFieldList> = ArrayList()
    private var btnContinue: ButtonWidget? = null
    private var btnCancel: ButtonWidget? = null
    private var countrySelector: SelectorInputWidget? = null
    private var stateSelector: SelectorInputWidget? = null
    private var tglShippingAddress: BaseWidgetView? = null
    private var tglYearOfResidence: BaseWidgetView? = null
    /**
     * Reloaded from shared data on every full setUI; the toggle handlers change skipScreen flags
     * on it and write it back.
     */
    private var enrollmentFlowResp: EnrollmentResponse? = null

    private val cardEnrollmentUtil by lazy { CardEnrollmentUtil() }

    /**
     * True only between vcChangeCallback.onSuccess and the setMenuVisibility call it makes.
     */
    private var handleJustNavigation = false
    private val tagSameShipAddress = "mblShipAddressSameAsPhysical"
    private val tagYearOfAddress = "mblYearsOfResidence"
    private val tagCountry = "mblCountry"
    private val screenIdField = "requestBean.screenId"
    /**
     * Only this dialog tag cancels the enrollment; any other tag is ignored.
     */
    private val tagCancelYes = "4"
    /**
     * Only a selection from the selector with this identifier reloads the state list; others go to
     * the superclass only.
     */
    private val widgetId9 = "9"
    override fun onDataSelectorSelected(selectorWidgetIdentifier: String) {
        super.onDataSelectorSelected(selectorWidgetIdentifier)
        if (widgetId9 == selectorWidgetIdentifier) {
            onCountrySelected()
        }
    }

    /**
     * Does nothing unless both the country and the state widgets are on screen. The state list is
     * the "StatesMap" shared entry for the selected country key; if the map is missing, is not a
     * Map, is empty, or has no entry for that key, a null list is passed to setStateSelector.
     */
    private fun onCountrySelected() {
        if (contentView.findViewWithTag<View>(tagCountry) != null && contentView.findViewWithTag<View>(
                "mblState"
            ) != null
        ) {
            countrySelector = (contentView.findViewWithTag<View>(tagCountry) as? BaseWidgetView)?.widgetView as? SelectorInputWidget
            val statesAgainstCountry = moduleContainerCallback?.getSharedObjData("StatesMap")

            var listByCountryCode: List<*>? = null
            if (statesAgainstCountry is Map<*, *> && !statesAgainstCountry.isNullOrEmpty()) {
                if (statesAgainstCountry[countrySelector?.selectedKey] != null) {
                    listByCountryCode = statesAgainstCountry[countrySelector?.selectedKey] as List<*>?
                }
            }
            cardEnrollmentUtil.setStateSelector(
                listByCountryCode,
                false,
                moduleContainerCallback,
                stateSelector,
                "states"
            )
        }

    }

    override fun getVCID(): String {
        return CardEnrAddressInfo::class.java.simpleName
    }

    private fun initUI() {
        setWidgetViews()
        setButtonsClickListeners()
    }

    /**
     * Goes back to the screen before this one in the flow. If there is none and skipCarousel is
     * empty, it goes to the package design screen when that was displayed and to the type screen
     * otherwise. If skipCarousel has a value, it clears the back stack and does not jump. Every
     * path returns true.
     */
    override fun onLeftButtonClicked(): Boolean {
        var previousModuleName: String? =
            Methods.previousVcName(enrollmentFlowResp?.screenInfoBeanList, vc_id)

        if (previousModuleName.isNullOrEmpty()) {
            val typeIdentifier = CardEnrType.skipCarousel
            if (typeIdentifier.isNullOrEmpty()) {
                previousModuleName = if (CardEnrType.isPackageDesignDisplayed) {
                    CardEnrPackageDesign::class.java.simpleName
                } else {
                    CardEnrType::class.java.simpleName
                }
            } else {
                clearBackStackInclusive(null)
                return true
            }
        }
        moduleContainerCallback?.jumpTo(previousModuleName)
        return true
    }

    private fun setButtonsClickListeners() {

        // An empty parametersValues map sends no request.
        btnContinue?.setTouchListener {
            val requestMap = parametersValues
            if (!requestMap.isEmpty()) {
                saveAddressInfo(requestMap)
            }
        }

        btnCancel?.setTouchListener {
            cardEnrollmentUtil.showCancelDialog(
                activity, this, this
            )
        }
    }

    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        if (tagCancelYes == tag) {
            cancelCardEnrollment()
        }
    }

    override fun onTextChange(tag: String?) {

    }

    /**
     * The year-of-residence widget starts visible only when the shipping toggle is checked. Its
     * listener is attached even when the shipping toggle is absent.
     */
    private fun setShippingAddressNYearResidanceWidget() {
        if (tglShippingAddress != null) {
            (tglShippingAddress?.widgetView as? ToggleBtnWgt)?.setStateChangeListener { isChecked ->
                handleShippingAddressScreen(isChecked)
            }
            showHideDynamicWidgetNonMandatory(
                tglYearOfResidence,
                (tglShippingAddress?.widgetView as? ToggleBtnWgt)?.isChecked == true
            )
        }
        (tglYearOfResidence?.widgetView as? ToggleBtnWgt)?.setStateChangeListener { isChecked ->
            handleYearOfResidenceScreen(isChecked)
        }
    }

    /**
     * The tag lookups come after drawVerificationFields. States are loaded before the country is
     * preselected, because setCountrySelectorData checks whether a state is already chosen.
     */
    private fun setUI() {
        enrollmentFlowResp = moduleContainerCallback?.getSharedObjData("Screen_info") as? EnrollmentResponse
        if (enrollmentFlowResp?.screenInfoBeanList != null) {
            for (screenObj in enrollmentFlowResp?.screenInfoBeanList.orEmpty()) {
                if (screenObj?.vcName.equals(
                        CardEnrAddressInfo::class.java.simpleName,
                        true
                    )
                ) {
                    // Stops at the first entry whose name matches, ignoring case.
                    procGroupFieldsList = screenObj?.procOptFieldList!!
                    enrScreenBean = screenObj
                    break
                }
            }

            if (!procGroupFieldsList.isNullOrEmpty()) {
                drawVerificationFields(procGroupFieldsList)
            }
        }
        stateSelector =
            (contentView.findViewWithTag<View>("mblState") as? BaseWidgetView)?.widgetView as? SelectorInputWidget
        countrySelector =
            contentView?.findViewWithTag<BaseWidgetView>(tagCountry)?.widgetView as? SelectorInputWidget
        tglShippingAddress =
            contentView?.findViewWithTag<BaseWidgetView>(tagSameShipAddress)
        tglYearOfResidence =
            contentView?.findViewWithTag<BaseWidgetView>(tagYearOfAddress)

        // Fills the state selector from the program's country code before the country selector is
        // set.
        setCountryStatesProcOpts()

        setCountrySelectorData()

        setShippingAddressNYearResidanceWidget()
    }

    /**
     * Checked means the shipping address is the same as the physical one. The shipping screen is
     * removed, the year toggle is shown, and the prior-address screen is set up as for an
     * unchecked year toggle. Unchecked inserts the shipping screen after the screen that precedes
     * it in the flow and hides the year toggle. If no preceding screen is found, it returns before
     * skipScreen or the shared data are updated.
     */
    private fun handleShippingAddressScreen(isChecked: Boolean) {
        val vcNameToHandle = CardEnrShippingAddress::class.java.simpleName
        if (isChecked) {
            removeToogleYearResidenceWidget(vcNameToHandle)
        } else {
            val previousModuleName =
                cardEnrollmentUtil.findPreviousScreenVCName(
                    enrollmentFlowResp?.screenInfoBeanList,
                    vcNameToHandle
                )
            if (previousModuleName.isNullOrEmpty())
                return

            moduleContainerCallback?.addViewControllerAfter(vcNameToHandle, previousModuleName,fragmentCallback)
            checkToggleYearResidenceWidget()
        }
        //Mark the skip status of the handled screen in the server response.
        enrollmentFlowResp?.screenInfoBeanList?.apply {
            // Only the first entry with that name is changed; with no such entry the response is
            // stored unchanged.
            firstOrNull { it?.vcName.equals(vcNameToHandle, true) }?.skipScreen = isChecked
        }
        moduleContainerCallback?.addSharedDataObj("Screen_info", enrollmentFlowResp)
    }

    /**
     * Hides the year-of-residence widget at once. After 3000 ms it turns the toggle off if it is
     * still checked, so the later state is not lost while the widget is hidden.
     */
    private fun checkToggleYearResidenceWidget() {
        if (tglYearOfResidence != null) {
            showHideDynamicWidgetNonMandatory(tglYearOfResidence, false)
            // Switch the year-of-residence toggle off after a short delay
            Handler(Looper.getMainLooper()).postDelayed({
                if ((tglYearOfResidence?.widgetView as? ToggleBtnWgt)?.isChecked == true) {
                    (tglYearOfResidence?.widgetView as? ToggleBtnWgt)?.setState(false)
                }
            }, 3000)
        }
    }

    /**
     * Checked removes the prior-address screen, and with it the shipping screen, from the module;
     * unchecked inserts the prior-address screen. Either way the prior-address entry's skipScreen
     * follows the toggle.
     */
    private fun handleYearOfResidenceScreen(isChecked: Boolean) {
        val vcNamesToHandle = CardEnrPriorAddress::class.java.simpleName
        if (isChecked) {
            removeVCFromModule(vcNamesToHandle)
        } else {
            setVcForYearOfResidence(vcNamesToHandle)
        }
        enrollmentFlowResp?.screenInfoBeanList?.apply {
            firstOrNull { it?.vcName.equals(vcNamesToHandle, true) }?.skipScreen = isChecked
        }
        moduleContainerCallback?.addSharedDataObj("Screen_info", enrollmentFlowResp)
    }

    /**
     * Calls handleYearOfResidenceScreen(false), which inserts the prior-address screen and marks
     * it not skipped, whatever the year toggle shows.
     */
    private fun removeToogleYearResidenceWidget(vcNameToHandle: String) {
        removeVCFromModule(vcNameToHandle)
        showHideDynamicWidgetNonMandatory(tglYearOfResidence, true)
        handleYearOfResidenceScreen(false)
    }

    /**
     * Removing the prior-address screen also removes the shipping screen: "CardEnrPriorAddress"
     * gives the list [CardEnrPriorAddress, CardEnrShippingAddress], while "CardEnrShippingAddress"
     * gives a list of one.
     */
    private fun removeVCFromModule(vcToRemove: String) {
        val vcListToRemove = ArrayList<String>()
        vcListToRemove.add(vcToRemove)
        if (vcToRemove.equals(CardEnrPriorAddress::class.java.simpleName, true))
            vcListToRemove.add(CardEnrShippingAddress::class.java.simpleName)

        moduleContainerCallback?.removeVCFromModule(vcListToRemove, vcChangeCallback)
    }

    /**
     * Finds the first entry named vcNameToHandle at index i. The anchor is
     * Methods.lastUnskippedVcName of entries 0 until i, or the vcName at i - 1 if that is null.
     * For i = 2, entries 0 and 1 are searched and entry 1 is the fallback. An empty anchor inserts
     * nothing.
     */
    private fun setVcForYearOfResidence(vcNameToHandle: String) {
        if (!enrollmentFlowResp?.screenInfoBeanList.isNullOrEmpty()) {
            for (i in enrollmentFlowResp?.screenInfoBeanList.orEmpty().indices) {
                val wcModel = enrollmentFlowResp?.screenInfoBeanList?.get(i)
                if (vcNameToHandle.equals(wcModel?.vcName, true)) {
                    val previousUnskippedVCName =
                        Methods.lastUnskippedVcName(enrollmentFlowResp?.screenInfoBeanList?.subList(0, i))
                            ?: enrollmentFlowResp?.screenInfoBeanList?.get(i - 1)?.vcName
                    if (previousUnskippedVCName.isNullOrEmpty())
                        return
                    moduleContainerCallback?.addViewControllerAfter(vcNameToHandle, previousUnskippedVCName,vcChangeCallback)
                    break
                }
            }
        }
    }

    private fun setCountryStatesProcOpts() {
        cardEnrollmentUtil.loadStatesIntoSelector(
            enrollmentFlowResp?.cardPrgCountryCode,
            moduleContainerCallback,
            stateSelector,
            "states"
        )
    }

    /**
     * Preselects the program's country only when the cache has countries, the selector exists and
     * no state is selected yet. Cache keys are matched to the country code ignoring case, and
     * every matching key initialises the selector again, since the loop does not break.
     */
    private fun setCountrySelectorData() {
        val countryMap = AppManager.getCacheManager().getSelectorDataSet("countries")
        if (!(countryMap.isNullOrEmpty() || countrySelector == null)) {
            val selectedState = stateSelector?.selectedKeyValue
            if (selectedState == null) {
                for (countryKeyCode in countryMap) {
                    val countryName = countryKeyCode.key
                    if (countryName.equals(enrollmentFlowResp?.cardPrgCountryCode, true)) {
                        countrySelector?.initSelector(countryKeyCode)
                        countrySelector?.setCustomDataSelected(countryKeyCode.value)
                    }
                }
            }
        }
    }


    /**
     * Adds procGroupId under "requestBean.screenId" before sending. The progress dialog is shown
     * before the call is queued and hidden on error and on success. A success moves to the next
     * screen in the flow only when the payload is non-null; otherwise the user stays here.
     */
    private fun saveAddressInfo(requestMap: MutableMap<String, String?>) {
        requestMap[screenIdField] = enrScreenBean?.procGroupId
        val call =
            ServiceLocator.getServiceManager().getService(CardEnrollmentService::class.java).saveEnrollmentScreen(
                requestMap
            )
        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<String>>(activity) {
            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }

            override fun onSuccess(response: ServerResponse<String>?) {
                if (response != null && response.responsePayload != null) {
                    val jumpToView =
                        Methods.getNextScreenName(enrollmentFlowResp?.screenInfoBeanList, getVCID())
                    moduleContainerCallback?.jumpTo(jumpToView)
                }
                hideProgressDialog()
            }
        })
    }

    private fun setWidgetViews() {
        btnContinue = (contentView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView)?.widgetView as? ButtonWidget
        // The cancel button's id comes from the base library's resources, not the module's.
        btnCancel = (contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.widgetView as? ButtonWidget
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is set before super.onCreate so the base class can read it during creation.
        vc_id = CardEnrAddressInfo::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Kept in contentView because every later widget lookup searches this view.
        contentView =
            inflater.inflate(R.layout.fragment_enrollment_address_info, container, false)
        return contentView
    }

    override fun getViewResId(): Int {
        return R.id.llMainEditInfo
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Only the two buttons are wired here; fields and selectors are built later in setUI, when
        // the fragment becomes visible.
        initUI()
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(context, CardEnrAddressInfo::class.java.simpleName)
            moduleContainerCallback?.updateBackGroundImage(true)
            // vcChangeCallback sets handleJustNavigation just before calling
            // setMenuVisibility(true), so a refresh that only follows a module change skips setUI
            // and keeps the drawn fields. The flag is then cleared, so the next real visit
            // rebuilds the screen.
            if (!handleJustNavigation) {
                setUI()
            }
            handleJustNavigation = false
        } else {
            // When hidden, only the background image is updated; no screen state changes.
            moduleContainerCallback?.updateBackGroundImage(false)
        }
    }

    /**
     * Passed to the module when screens are removed, and when the prior-address screen is
     * inserted. On success it refreshes the navigation for this screen and reruns the
     * visible-state handling without rebuilding the fields.
     */
    val vcChangeCallback: BaseFragment.FragmentCallback = object : BaseFragment.FragmentCallback {
        override fun onSuccess(vararg data: Any?) {
            handleJustNavigation = true
            moduleContainerCallback?.updateNavigation(activity, vc_id)
            setMenuVisibility(true)
        }

        override fun onFailure() {
        }
    }
}
