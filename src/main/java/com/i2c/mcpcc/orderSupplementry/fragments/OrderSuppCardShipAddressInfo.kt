/*
 * A fragment step in the supplementary card order flow that collects a shipping address and, where
 * allowed, a shipping method, then passes them on to the next screen. onActivityCreated wires the
 * buttons in initUI. setUI then picks the field list of the screen entry whose vCName matches
 * vc_id, draws those fields and decides through initializeDynamicContent whether the address is
 * prefilled and read-only or left editable. Two shared stores link this screen to the others:
 * moduleContainerCallback holds objects such as the screen response, card link type, CardDao and
 * the chosen shipping method, and baseModuleCallBack holds the string values the widgets load.
 * Continue writes the entered values into both stores and jumps to the next screen.
 */
package com.i2c.mcpcc.orderSupplementry.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.m1.helper.OrderSuppCardHelper
import com.i2c.mcpcc.m1.model.SupplementaryCardType
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.orderSupplementry.model.CardLinkType
import com.i2c.mcpcc.orderSupplementry.model.CardProgram
import com.i2c.mcpcc.orderSupplementry.model.OrderSuppScreenResponse
import com.i2c.mcpcc.procoptsfieldlocaldb.fragments.DynamicVerificationFragment
import com.i2c.mcpcc.response.ListResponse
import com.i2c.mcpcc.response.ProcOptFieldList
import com.i2c.mcpcc.utils.MCPMethods
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.GenericInfoDialog
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget
import com.i2c.mobile.base.widget.SelectorInputWidget
import com.i2c.mobile.base.widget.ToggleBtnWgt

class OrderSuppCardShipAddressInfo : DynamicVerificationFragment() {
    /**
     * Read from the shared object "orderSuppCardInfo.cardLinkType" in setUI and again in
     * setShippingMethod. When its linkId equals the BACK_UP code, ignoring case, the address
     * becomes read-only and the ship-to-primary info widget can be shown or hidden.
     */
    private var cardLinkType: CardLinkType? = null
    private var tglSameShippingAddress: BaseWidgetView? = null
    /**
     * Set by setShippingMethod from the shared "selectedShippingMethod" object. When it is
     * non-null, saveAdditionalInfo adds its key, description and any fixed fee to the request map.
     */
    private var selectedShippingMethod: ListResponse? = null
    private var screenResponse: OrderSuppScreenResponse? = null
    private var mblAddressLine2: BaseWidgetView? = null
    private var mblAddressLine1: BaseWidgetView? = null
    private var mblCountrySelector: BaseWidgetView? = null
    private var mblStateSelector: BaseWidgetView? = null
    private var shipToPrimaryInfoWidget: BaseWidgetView? = null
    /**
     * Starts empty and is replaced in setUI by the fields of the matching screen entry. If no
     * entry matches, it keeps whatever list it held before.
     */
    private var procGroupFieldsList: List<ProcOptFieldList>? = mutableListOf()
    private var mblCity: BaseWidgetView? = null
    private var mblZip: BaseWidgetView? = null
    private var tvTitleShippingMethod: BaseWidgetView? = null
    private var tvInfoShippingMethod: BaseWidgetView? = null
    private var tvAmountLabel: BaseWidgetView? = null
    private var ivArrowSelectedShippMethod: BaseWidgetView? = null

    private var btnContinue: ButtonWidget? = null
    /**
     * Assigned in initUI. setMenuVisibility checks isInitialized because it can run before
     * onActivityCreated.
     */
    private lateinit var llMainEditInfo: LinearLayout
    private var btnShippingMethod: BaseWidgetView? = null
    private var llSelectedShippingMethod: BaseWidgetView? = null

    private val util: OrderSuppCardHelper by lazy {
        OrderSuppCardHelper()
    }

    /**
     * Compared with the key passed to the dialog's onButtonClick: "4" takes the address from the
     * card, and "5" keeps the address the user typed.
     */
    private val tagDiableShippingAddress = "5"
    private val tagEnableShippingAddress = "4"
    /**
     * These tags are used both with findViewWithTag to find the drawn field widgets and as keys
     * into baseModuleCallBack's widget shared data.
     */
    private val countrySelectorDataSource = "countries"
    private val stateSelectorDataSource = "mblShipState"
    private val countrySelectorWidgetTypeId = "mblCountry"
    private val mblAddress1WidgetTypeId = "mblShipAddressLine1"
    private val mblAddress2WidgetTypeId = "mblShipAddressLine2"
    private val mblShipCityWidgetTypeId = "mblShipCity"
    private val mblShipZipWidgetTypeId = "mblShipZip"
    private val stateSelectorWidgetTypeId = "mblShipState"
    /**
     * Keys under which setDisplayDataForSelector pushes the display values chosen in the country
     * and state selectors.
     */
    private val countrySelectorPlaceholder = "updateCardRequest.mblCountry"
    private val stateSelectorPlaceholder = "updateCardRequest.mblState"

    private val inputSelectorWgt = "InputSelectorWgt"
    private val defaultInputWgt = "DefaultInputWgt"

    private val tagSameShipAddress = "mblAddressSameAsPrimary"
    private val selectedShippingMethodTag = "selectedShippingMethod"
    /**
     * Holds the values entered before jumping to the shipping method selector.
     * useDataFromCard("user") reads them back when the fragment is shown again.
     */
    private val keyChooseUserData = "USER_DATA"

    override fun getVCID(): String = OrderSuppCardShipAddressInfo::class.java.simpleName

    override fun getViewResId(): Int {
        return R.id.llMainEditInfo
    }

    /**
     * Set to true when initializeDynamicContent cleared the prefilled values on a first arrival.
     * While it is true, onDataSelectorSelected does not preselect a state after the country
     * changes.
     */
    private var clearPrePopulatedData = false


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        contentView = inflater.inflate(R.layout.fragment_supp_card_shipping_info, container, false)
        return contentView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is assigned before super.onCreate, so it is already set when the base onCreate
        // runs.
        vc_id = OrderSuppCardShipAddressInfo::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The fields are drawn here only if the fragment is visible. Otherwise the later
        // setMenuVisibility(true) call draws them.
        initUI()
        if (isMenuVisible) {
            setUI()
        }
    }

    /**
     * Each time the fragment becomes visible with a view, the drawn fields are removed and
     * rebuilt. This way, coming back from the shipping method selector shows fresh shared data and
     * does not duplicate widgets.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            if (contentView != null) {
                if (this::llMainEditInfo.isInitialized && llMainEditInfo.childCount > 0) {
                    llMainEditInfo.removeAllViews()
                }
                setUI()
            }
        }
    }

    private fun initUI() {
        // Buttons sit inside BaseWidgetView wrappers, and the real ButtonWidget is their
        // widgetView. A failed cast leaves the value null, and that button gets no listener.
        btnContinue = (contentView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView)?.widgetView as? ButtonWidget

        val btnCancel = (contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.widgetView as? ButtonWidget
        llMainEditInfo = contentView.findViewById<LinearLayout>(R.id.llMainEditInfo)
        btnShippingMethod = contentView.findViewById(R.id.btn_shipping_method)
        llSelectedShippingMethod = contentView.findViewById(R.id.llSelectedShippingMethod)
        tvTitleShippingMethod = llSelectedShippingMethod?.findViewById<BaseWidgetView>(R.id.tvTitleShippingMethod)
        tvInfoShippingMethod = llSelectedShippingMethod?.findViewById<BaseWidgetView>(R.id.tvInfoShippingMethod)
        tvAmountLabel = llSelectedShippingMethod?.findViewById<BaseWidgetView>(R.id.tvAmountLabel)
        ivArrowSelectedShippMethod = llSelectedShippingMethod?.findViewById<BaseWidgetView>(R.id.ivArrowSelectedShippMethod)

        // When getParametersValues returns nothing, the tap does nothing. Otherwise
        // isFromNextScreenKey is set to "Y" first, so that returning to this screen keeps the
        // loaded values instead of clearing them. Then the field list, the selector display values
        // and the request are saved in that order.
        btnContinue?.setTouchListener {
            val requestMap = getParametersValues()
            if (requestMap.isNotEmpty()) {
                baseModuleCallBack?.addWidgetSharedData(util.isFromNextScreenKey, "Y")
                updateFieldValues(requestMap)
                setDisplayDataForSelector(requestMap)
                saveAdditionalInfo(requestMap)
            }
        }

        btnCancel?.setTouchListener {
            onLeftButtonClicked()
        }

        // The selected-method panel and the shipping method button both open the same selector.
        llSelectedShippingMethod?.setOnClickListener {
            callShippingMethods()
        }
        btnShippingMethod?.widgetView?.let {
            (it as? ButtonWidget)?.setTouchListener {
                callShippingMethods()
            }
        }
    }

    /**
     * The current entries are stored under keyChooseUserData before the jump. Without this, the
     * typed address would be lost when setShippingMethod restores it through
     * useDataFromCard("user").
     */
    private fun callShippingMethods() {
        val requestMap = getParametersValues()
        if (requestMap.isNotEmpty()) {
            moduleContainerCallback?.addSharedDataObj(keyChooseUserData, requestMap)
        }
        moduleContainerCallback?.jumpTo(SuppCrdShippingMethodSelectr::class.java.simpleName)
    }

    private fun setUI() {
        screenResponse = moduleContainerCallback?.getSharedObjData("screenInfoBeanList") as? OrderSuppScreenResponse
        cardLinkType = moduleContainerCallback?.getSharedObjData("orderSuppCardInfo.cardLinkType") as? CardLinkType

        // Returning early here also skips setShippingMethod and the mandatory widget setup, so the
        // screen stays without fields.
        if (screenResponse?.screenInfoBeanList.isNullOrEmpty()) {
            return
        }

        // The vCName match ignores case and the first match wins.
        for (screenInfo in screenResponse!!.screenInfoBeanList!!) {
            if (screenInfo.vCName.equals(vc_id, true)) {
                procGroupFieldsList = screenInfo.procOptFieldList
                break
            }
        }

        if (!procGroupFieldsList.isNullOrEmpty()) {
            drawVerificationFields(procGroupFieldsList)
            initializeDynamicContent()
        }
        // Mandatory widgets are cleared and then re-registered from the whole content view after
        // the dynamic fields are drawn, so the newly drawn inputs are included.
        setShippingMethod()
        clearMandatoryWidgets()
        initMandatoryWidgets(contentView as? ViewGroup)
    }

    private fun initializeDynamicContent() {
        var isFromOptFieldScreen: Boolean
        // The fields are found by tag inside llMainEditInfo. Any tag the drawn list lacks leaves
        // that field null, and later calls skip it through safe calls.
        mblCountrySelector = llMainEditInfo.findViewWithTag(countrySelectorWidgetTypeId)
        mblStateSelector = llMainEditInfo.findViewWithTag(stateSelectorWidgetTypeId)
        mblAddressLine1 = llMainEditInfo.findViewWithTag(mblAddress1WidgetTypeId)
        mblAddressLine2 = llMainEditInfo.findViewWithTag(mblAddress2WidgetTypeId)
        mblCity = llMainEditInfo.findViewWithTag(mblShipCityWidgetTypeId)
        mblZip = llMainEditInfo.findViewWithTag(mblShipZipWidgetTypeId)
        tglSameShippingAddress = llMainEditInfo.findViewWithTag(tagSameShipAddress)
        shipToPrimaryInfoWidget = contentView.findViewById(R.id.shipToPrimaryInfoWidget)

        // The shared addressSameAsPrimaryKey value records the toggle state as "Y" or "N" for the
        // later screens.
        if (tglSameShippingAddress != null) {
            (tglSameShippingAddress?.widgetView as? ToggleBtnWgt)?.setStateChangeListener { isChecked ->
                if (isChecked) {
                    // Turning the toggle on records "Y" and hides the info widget. The dialog's
                    // button then decides whether the card address is used or the toggle reverts.
                    baseModuleCallBack?.addWidgetSharedData(util.addressSameAsPrimaryKey, "Y")
                    showHideDynamicWidget(shipToPrimaryInfoWidget, false)
                    val genericInfoDialog = GenericInfoDialog(activity, OrderSuppCardShippingDialog::class.java.simpleName, this)
                    (activity as? BaseActivity)?.showBlurredDialog(genericInfoDialog)
                    genericInfoDialog.setClickCallBack(object : DialogCallback {
                        override fun onButtonClick(key: String?, value: String?) {
                            // Key "4" copies the card's address into shared data, locks the input
                            // fields and loads the selectors.
                            if (key == tagEnableShippingAddress) {
                                useDataFromCard("card")
                                nonEditableFieldsForBackupOnly()
                                loadDynamicContent()
                                btnContinue?.setEnable(true)
                            } else if (key == tagDiableShippingAddress) {
                                useDataFromCard("user")
                                (tglSameShippingAddress?.widgetView as? ToggleBtnWgt)?.setState(false)
                                baseModuleCallBack?.addWidgetSharedData(util.addressSameAsPrimaryKey, "N")
                                showHideDynamicWidget(shipToPrimaryInfoWidget, true)
                                removePrePopulatedData()
                                btnContinue?.setEnable(true)
                            }
                        }

                        override fun onTextChange(value: String?) {

                        }
                    })
                } else {
                    // Turning the toggle off shows the info widget, records "N" and unlocks the
                    // fields without asking.
                    showHideDynamicWidget(shipToPrimaryInfoWidget, true)
                    (tglSameShippingAddress?.widgetView as? ToggleBtnWgt)?.setState(false)
                    baseModuleCallBack?.addWidgetSharedData(util.addressSameAsPrimaryKey, "N")
                    removePrePopulatedData()
                }
            }
            // This syncs the shared flag with the toggle's starting state. If the widget is not a
            // ToggleBtnWgt, the comparison is null rather than false, so the flag becomes "Y".
            if ((tglSameShippingAddress?.widgetView as? ToggleBtnWgt)?.isChecked == false) {
                showHideDynamicWidget(shipToPrimaryInfoWidget, true)
                baseModuleCallBack?.addWidgetSharedData(util.addressSameAsPrimaryKey, "N")
            } else {
                baseModuleCallBack?.addWidgetSharedData(util.addressSameAsPrimaryKey, "Y")
                showHideDynamicWidget(shipToPrimaryInfoWidget, false)
            }
        } else {
            // With no toggle widget drawn, the address is treated as the primary's.
            baseModuleCallBack?.addWidgetSharedData(util.addressSameAsPrimaryKey, "Y")
        }
        // This is true only when isFromNextScreenKey holds "Y", ignoring case, which the Continue
        // tap sets before leaving.
        isFromOptFieldScreen = if (baseModuleCallBack?.getWidgetSharedData(util.isFromNextScreenKey) != null) {
            ("Y".equals(baseModuleCallBack?.getWidgetSharedData(util.isFromNextScreenKey), true)) as Boolean
        } else {
            false
        }


        // Three outcomes are possible. A backup card with allowEditSBSPAddress "Y" falls through
        // to the editable path. Any other backup card is locked. A non-backup card is also locked
        // unless shipToPrimaryOnly is exactly "N", ignoring case, so a null shipToPrimaryOnly
        // locks it too.
        if ((SupplementaryCardType.BACK_UP.code.equals(cardLinkType?.linkId, true) && "Y".equals(screenResponse?.allowEditSBSPAddress, true))) {
            // backup card with editable address: handled like the editable case below
        } else if (SupplementaryCardType.BACK_UP.code.equals(cardLinkType?.linkId, true) || !"N".equals(screenResponse?.shipToPrimaryOnly, true)) {
            hideShippingToggle(true)
            nonEditableFieldsForBackupOnly()              // non-editable for backup and shipping to primary
            loadDynamicContent()
            return
        }
        // On the editable path, returning from a later screen keeps the values and loads the
        // selectors. A first arrival clears the prefilled values, sets clearPrePopulatedData and
        // returns without loading the selectors.
        if (isFromOptFieldScreen) {
            hideShippingToggle(false)
            loadDynamicContent()
        } else {
            removePrePopulatedData()              // redraw
            hideShippingToggle(false)
            clearPrePopulatedData = true
            return
        }
        clearPrePopulatedData = false
    }

    private fun hideShippingToggle(hide: Boolean) {
        // The info widget is hidden first. Only for a backup card does it then follow the hide
        // flag, while the toggle follows the flag for every card.
        shipToPrimaryInfoWidget?.visibility = View.GONE
        if (SupplementaryCardType.BACK_UP.code.equals(cardLinkType?.linkId, true)) {
            shipToPrimaryInfoWidget?.visibility = if (hide) View.GONE else View.VISIBLE
        }
        tglSameShippingAddress?.visibility = if (hide) View.GONE else View.VISIBLE
    }

    /**
     * This locks every widget whose widgetId is DefaultInputWgt or InputSelectorWgt, ignoring
     * case, and redraws it. It also sets SHOW_TOGGLE to "0" on the country and state selectors.
     * removePrePopulatedData undoes each of these steps.
     */
    public fun nonEditableFieldsForBackupOnly() {
        val vcWgts = getVCWidgets()
        mblCountrySelector?.updateWidgetProperties(PropertyId.SHOW_TOGGLE.propertyId, "0")
        mblStateSelector?.updateWidgetProperties(PropertyId.SHOW_TOGGLE.propertyId, "0")
        if (!vcWgts.isNullOrEmpty()) {
            for (view in vcWgts) {
                if (defaultInputWgt.equals(
                        view.widgetId,
                        true
                    ) || inputSelectorWgt.equals(view.widgetId, true)
                ) {
                    view?.updateWidgetProperties(PropertyId.IS_READ_ONLY.propertyId, "1")
                    view.redrawWidget()
                }
            }
        }
    }

    /**
     * The currently shared country value is looked up in the shared "StatesMap". This returns true
     * only when that country has a non-empty state list, and false when the map is missing, has no
     * such entry or lists no states.
     */
    private fun isStatesExist(): Boolean {
        (moduleContainerCallback.getSharedObjData("StatesMap") as? Map<String, List<KeyValuePair>>)?.let {
            if (!it[baseModuleCallBack.getWidgetSharedData(countrySelectorWidgetTypeId)].isNullOrEmpty()) {
                return true
            }
        }
        return false
    }


    private fun loadDynamicContent() {
        // The country selector is always initialised. The state selector is either initialised
        // from its data source or, when no state list exists, given the shared state string as
        // both key and value so that a free-text state still shows as selected.
        util.initSelectorWidget(
            mblCountrySelector,
            countrySelectorDataSource, countrySelectorWidgetTypeId, procGroupFieldsList
        )
        if (isStatesExist()) {
            util.initSelectorWidget(mblStateSelector, stateSelectorDataSource, stateSelectorWidgetTypeId, procGroupFieldsList)
        } else {
            if (!baseModuleCallBack?.getWidgetSharedData(stateSelectorWidgetTypeId).isNullOrEmpty()) {
                val keyValuePair = KeyValuePair()
                keyValuePair.value = baseModuleCallBack?.getWidgetSharedData(stateSelectorWidgetTypeId)
                keyValuePair.key = keyValuePair.value
                (mblStateSelector?.widgetView as? SelectorInputWidget)?.initSelector(keyValuePair)
                (mblStateSelector?.widgetView as? SelectorInputWidget)?.setCustomDataSelected(keyValuePair.value)

            }
        }
    }

    /**
     * For each field, every map entry whose key contains the field's procFieldAlias sets
     * fieldValue, or failing that an entry whose key contains its procFieldId. The match is by
     * substring, and later matching entries overwrite earlier ones. For example, an alias
     * "mblShipCity" matches a key "updateCardRequest.mblShipCity".
     */
    private fun updateFieldValues(keyValueMap: MutableMap<String, String?>?) {
        if (procGroupFieldsList.isNullOrEmpty()) {
            return
        }
        procGroupFieldsList?.forEach { fieldInfo ->
            keyValueMap?.let {
                if (it.isNotEmpty()) {
                    it.forEach {
                        if (it.key?.isNotEmpty() == true && !fieldInfo.procFieldAlias.isNullOrEmpty() && it.key?.contains(fieldInfo.procFieldAlias) == true) {
                            fieldInfo.fieldValue = it.value
                        } else if (it.key?.isNotEmpty() == true && !fieldInfo.procFieldId.isNullOrEmpty() && it.key?.contains(fieldInfo.procFieldId) == true) {
                            fieldInfo.fieldValue = it.value
                        }
                    }
                }
            }
        }
    }

    /**
     * Called after the shared values for these four fields are written, so that the redrawn
     * widgets pick them up.
     */
    private fun redrawWidgetsToLoadData() {
        mblAddressLine1?.redrawWidget()
        mblAddressLine2?.redrawWidget()
        mblZip?.redrawWidget()
        mblCity?.redrawWidget()
    }

    /**
     * The card program name and card type title are pushed together with the request. The shipping
     * method fee is added only when fixRate is non-empty. The flow then jumps to the screen that
     * follows vc_id in the screen list.
     */
    private fun saveAdditionalInfo(requestMap: MutableMap<String, String?>?) {
        val cardProgram = moduleContainerCallback?.getSharedObjData("orderSuppCardInfo.mblCardProgram") as? CardProgram
        baseModuleCallBack?.addWidgetSharedData("orderSuppCardInfo.mblCardProgram", cardProgram?.cardProgName)
        baseModuleCallBack?.addWidgetSharedData("orderSuppCardInfo.cardType", cardLinkType?.title)
        selectedShippingMethod?.let {
            requestMap?.put(util.shipMethodName, it.key)
            requestMap?.put(WidgetSource.SHIPPING_METHOD.value, it.desc)
            if (selectedShippingMethod?.extras?.fixRate.isNullOrEmpty().not()) {
                requestMap?.put("shippingMethodFee", selectedShippingMethod?.extras?.fixRate)
            }
        }
        util.pushWidgetSharedData(requestMap, baseModuleCallBack)
        val nextScreenName = MCPMethods.nextScreenAfter(screenResponse?.screenInfoBeanList, vc_id)
        moduleContainerCallback?.jumpTo(nextScreenName)
    }

    private fun setDisplayDataForSelector(fieldValues: MutableMap<String, String?>?) {
        // The values are copied into a new map so that the caller's map is not changed by the
        // placeholder entries added below.
        val requestMap = HashMap<String, String?>()
        if (!fieldValues.isNullOrEmpty()) {
            requestMap.putAll(fieldValues)
        }
        // A selector that is not a SelectorInputWidget puts null under its placeholder key.
        if (null != mblCountrySelector) requestMap[countrySelectorPlaceholder] =
            (mblCountrySelector?.widgetView as? SelectorInputWidget)?.selectedValue

        if (null != mblStateSelector) requestMap[stateSelectorPlaceholder] =
            (mblStateSelector?.widgetView as? SelectorInputWidget)?.selectedValue

        util.pushWidgetSharedData(requestMap, baseModuleCallBack)
    }

    /**
     * The base check always runs, but its result is used only when no parameter values were
     * collected. Any collected value makes this return true.
     */
    override fun buttonWgtCheckMandatoryFields(): Boolean {
        val fieldValues = getParametersValues()
        val mandatoryFieldsFilled = super.buttonWgtCheckMandatoryFields()
        return if (fieldValues.isNotEmpty()) {
            true
        } else
            mandatoryFieldsFilled
    }

    /**
     * The widget is shown or hidden only for a backup card link. For other cards this call has no
     * effect, so the visibility stays as hideShippingToggle set it.
     */
    override fun showHideDynamicWidget(widget: BaseWidgetView?, show: Boolean) {
        widget?.let {
            if (SupplementaryCardType.BACK_UP.code.equals(cardLinkType?.linkId, true))
                super.showHideDynamicWidget(widget, show)
        }
    }

    override fun onLeftButtonClicked(): Boolean {
        // Going back jumps to the screen before vc_id in the screen list and returns true.
        val nextScreenName = MCPMethods.previousScreen(screenResponse?.screenInfoBeanList, vc_id)
        moduleContainerCallback?.jumpTo(nextScreenName)
        return true
    }

    override fun onDataSelectorSelected(newSelectedValue: KeyValuePair?, selectorWidgetIdentifier: SelectorInputWidget?) {
        super.onDataSelectorSelected(newSelectedValue, selectorWidgetIdentifier)
        // This acts only for a selector whose widgetId equals "4", ignoring case, and only when
        // both the country and the state widgets are drawn.
        if ("4".equals(selectorWidgetIdentifier?.widgetId, true) && contentView.findViewWithTag<View?>(countrySelectorWidgetTypeId) != null && contentView.findViewWithTag<View?>(stateSelectorWidgetTypeId) != null) {
            val mStateWidgetView = (contentView.findViewWithTag<View>(stateSelectorWidgetTypeId) as? BaseWidgetView)?.widgetView as? SelectorInputWidget
            val mStateMaps = (moduleContainerCallback?.getSharedObjData("StatesMap") as? MutableMap<String, MutableList<KeyValuePair>>)
            // The list starts empty and stays empty when there is no StatesMap, no selected value
            // or no entry for the key. An empty list disables the state selector below.
            var mStateKVP: MutableList<KeyValuePair>? = mutableListOf()
            newSelectedValue?.let { keyVal ->
                mStateMaps?.let {
                    if (it.isNotEmpty()) {
                        mStateKVP = it[keyVal.key]
                        // A non-empty state list is cached under the state tag, presumably for the
                        // state selector to read.
                        if (!mStateKVP.isNullOrEmpty()) AppManager.getCacheManager().addSelectorDataSets(stateSelectorWidgetTypeId, mStateKVP)
                    }
                }
            }
            val mStateSelectedPair = util.resolveKeyValue(stateSelectorDataSource, stateSelectorWidgetTypeId, procGroupFieldsList)
            // The old state is cleared in both cases. The state is preselected only when states
            // exist and the prefilled data was not cleared on arrival.
            if (mStateKVP.isNullOrEmpty()) {
                mStateWidgetView?.clearSelection()
                mStateWidgetView?.changeSelectableState(false)
            } else {
                mStateWidgetView?.clearSelection()
                if (!clearPrePopulatedData)
                    mStateWidgetView?.onDataSelected(mStateSelectedPair)
                mStateWidgetView?.changeSelectableState(true)
            }
        }
    }

    private fun setShippingMethod() {
        // cardLinkType is re-read here because setShippingMethod can run after the value held from
        // setUI has changed.
        val requestingShippingMethodWidget = contentView.findViewById<View>(R.id.shipMethodInfoWidget) as? BaseWidgetView
        cardLinkType = moduleContainerCallback?.getSharedObjData("orderSuppCardInfo.cardLinkType") as? CardLinkType
        // The shipping method button is shown only for a non-backup card whose screen response has
        // selectShippingMethod "Y". Otherwise it is hidden and Continue is enabled without a
        // method.
        if (!(cardLinkType?.linkId.equals(SupplementaryCardType.BACK_UP.code, true))) {
            if ("Y".equals(
                    screenResponse?.selectShippingMethod,
                    true
                )
            ) btnShippingMethod?.visibility =
                View.VISIBLE
            else {
                btnShippingMethod?.visibility = View.GONE
                btnContinue?.setEnable(true)
            }
        } else {
            btnShippingMethod?.visibility = View.GONE
            btnContinue?.setEnable(true)
        }

        // When a method was chosen on the selector screen, its panel is filled and the user's
        // saved address entries are restored.
        selectedShippingMethod = moduleContainerCallback?.getSharedObjData(selectedShippingMethodTag) as? ListResponse
        if (selectedShippingMethod != null) {
            requestingShippingMethodWidget?.visibility = View.VISIBLE
            llSelectedShippingMethod?.visibility = View.VISIBLE
            setShippingMethodSelected(selectedShippingMethod, false)
            useDataFromCard("user")
        } else {
            requestingShippingMethodWidget?.visibility = View.GONE
            llSelectedShippingMethod?.visibility = View.GONE
        }
    }

    /**
     * isArrowHide decides whether the arrow on the selected-method panel is hidden. The only call
     * here passes false, so the arrow stays visible.
     */
    private fun setShippingMethodSelected(selectedShippingMethod: ListResponse?, isArrowHide: Boolean) {
        selectedShippingMethod?.let {

            llSelectedShippingMethod?.visibility = View.VISIBLE
            btnShippingMethod?.visibility = View.GONE
            (tvTitleShippingMethod?.widgetView as? LabelWidget)?.setText(selectedShippingMethod.value)
            (tvInfoShippingMethod?.widgetView as? LabelWidget)?.setText(selectedShippingMethod.desc)
            val mblCardProgram = moduleContainerCallback?.getSharedObjData("orderSuppCardInfo.mblCardProgram") as? CardProgram
            // A label that already shows an amount is redrawn, so a method without a fixed rate
            // shows none, before the new amount is set.
            if ((tvAmountLabel?.widgetView as? LabelWidget)?.text.isNullOrEmpty().not()
            ) {
                tvAmountLabel?.redrawWidget()
            }
            // The amount is set only when a fixed rate is present, formatted with the country code
            // of the shared card program.
            if (!selectedShippingMethod.extras.fixRate.isNullOrEmpty()) {
                (tvAmountLabel?.widgetView as? LabelWidget)?.setAmountText(mblCardProgram?.cardProgCountryCode, mblCardProgram?.cardProgCountryCode, selectedShippingMethod.extras.fixRate)
            }
            ivArrowSelectedShippMethod?.widgetView?.visibility = if (isArrowHide) View.GONE else View.VISIBLE
            btnContinue?.setEnable(true)
        }
    }

    /**
     * "card" copies address lines, city and zip from the shared CardDao, but not the country or
     * state. "user" replays the saved entries, setting the country and state through their
     * selectors. Any other source does nothing.
     */
    private fun useDataFromCard(source: String) {
        if ("card" == source) {
            val cardDao = moduleContainerCallback?.getSharedObjData("CardDao") as? CardDao
            baseModuleCallBack?.addWidgetSharedData(mblAddress1WidgetTypeId, cardDao?.address1)
            baseModuleCallBack?.addWidgetSharedData(mblAddress2WidgetTypeId, cardDao?.address2)
            baseModuleCallBack?.addWidgetSharedData(mblShipCityWidgetTypeId, cardDao?.city)
            baseModuleCallBack?.addWidgetSharedData(mblShipZipWidgetTypeId, cardDao?.zipCode)
            redrawWidgetsToLoadData()
        } else if ("user" == source) {
            val dataMap = (moduleContainerCallback?.getSharedObjData(keyChooseUserData) as? Map<String, String>)
            if (!dataMap.isNullOrEmpty()) {

                // Keys match ignoring case, and entries that match no address key are skipped. The
                // four fields are redrawn after every entry, not just once at the end.
                dataMap.forEach {
                    val key = it.key
                    val value = it.value
                    if (key.equals(util.shipAddressLine1Key, true)) {
                        baseModuleCallBack?.addWidgetSharedData(mblAddress1WidgetTypeId, value)
                    } else if (key.equals(util.shipAddressLine2Key, true)) {
                        baseModuleCallBack?.addWidgetSharedData(mblAddress2WidgetTypeId, value)
                    } else if (key.equals(util.shipCityKey, true)) {
                        baseModuleCallBack?.addWidgetSharedData(mblShipCityWidgetTypeId, value)
                    } else if (key.equals(util.shipZipKey, true)) {
                        baseModuleCallBack?.addWidgetSharedData(mblShipZipWidgetTypeId, value)
                    } else if (key.equals(util.shipCountryKey, true)) {
                        util.selectWidgetValue(mblCountrySelector, countrySelectorDataSource, value)
                    } else if (key.equals(util.shipStateKey, true)) {
                        util.selectWidgetValue(mblStateSelector, stateSelectorDataSource, value)
                    }
                    redrawWidgetsToLoadData()
                }
            }
        }
    }


    /**
     * The selectors get SHOW_TOGGLE "1", the saved widget sources are cleared, and every
     * DefaultInputWgt and InputSelectorWgt widget is made editable and redrawn. Continue is then
     * enabled.
     */
    fun removePrePopulatedData() {
        val vcWgts = getVCWidgets()
        mblCountrySelector?.updateWidgetProperties(PropertyId.SHOW_TOGGLE.propertyId, "1")
        mblStateSelector?.updateWidgetProperties(PropertyId.SHOW_TOGGLE.propertyId, "1")
        clearSavedVCWidgetSourcesMap()
        if (!vcWgts.isNullOrEmpty()) {
            for (view in vcWgts) {
                if (defaultInputWgt.equals(view.widgetId, true) || inputSelectorWgt.equals(view.widgetId, true)) {
                    view?.updateWidgetProperties(PropertyId.IS_READ_ONLY.propertyId, "0")
                    view.redrawWidget()
                }
            }
        }
        btnContinue?.setEnable(true)
    }


    /**
     * This only delegates to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }


}
