/*
 * A screen that builds identification input fields from the shared screen response and shows only
 * the group chosen in a selector. setUI picks this screen's field list, draws it, then binds
 * widgets by tag, hides every group and loads the driver license states. setUI runs from
 * onActivityCreated when the menu is visible, or later from setMenuVisibility. Picking a selector
 * value reveals one group of fields. Continue checks that the confirm fields match, stores the
 * values in shared data and jumps to the next screen.
 */
package com.i2c.mcpcc.orderSupplementry.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.m1.helper.OrderSuppCardHelper
import com.i2c.mcpcc.orderSupplementry.model.CardProgram
import com.i2c.mcpcc.orderSupplementry.model.OrderSuppScreenResponse
import com.i2c.mcpcc.orderSupplementry.model.ScreenInfoBeanList
import com.i2c.mcpcc.procoptsfieldlocaldb.fragments.DynamicVerificationFragment
import com.i2c.mcpcc.response.ProcOptFieldList
import com.i2c.mcpcc.utils.MCPMethods
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.DefaultInputWidget
import com.i2c.mobile.base.widget.SelectorInputWidget

class OrderSuppCardIdentificationInfo : DynamicVerificationFragment() {

    /**
     * Created lazily on its first use in saveAdditionalInfo.
     */
    private val util: OrderSuppCardHelper by lazy { OrderSuppCardHelper() }

    /**
     * These widgets are looked up by tag after the fields are drawn, and each stays null when no
     * drawn view carries its tag.
     */
    private var fidSelector: BaseWidgetView? = null
    private var fidNumber: BaseWidgetView? = null
    private var fidCountry: BaseWidgetView? = null
    private var driverLicense: BaseWidgetView? = null
    private var confirmDriverLicense: BaseWidgetView? = null
    private var ssn: BaseWidgetView? = null
    private var confirmSsn: BaseWidgetView? = null
    private var dlState: BaseWidgetView? = null
    /**
     * Holds the fields of the bean whose vCName matches vc_id, and is empty until setUI finds such
     * a bean.
     */
    private var procGroupFieldsList: List<ProcOptFieldList> = ArrayList()
    /**
     * Kept so that saveAdditionalInfo and onLeftButtonClicked can work out the next and previous
     * screens from its bean list.
     */
    private var screenResponse: OrderSuppScreenResponse? = null
    private val foreignId: String = "foreignId"
    private val driversLicenseTag: String = "driversLicense"
    private val confirmDriversLicenseTag: String = "mblConfirmDriversLicense"
    private val driverLicenseState: String = "driversLicenseState"
    private val tagSlctrDlState: String = "DriversLicenseState"
    private val ssnTag: String = "ssn"
    private val confirmSsnTag: String = "mblConfirmSocialSecurityNo"
    private val ssnNidTag = "ssn_nid"

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is the simple class name, the same value getVCID returns, and setUI compares it
        // with each bean's vCName.
        vc_id = this::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // contentView must exist before initUI runs in onActivityCreated, because every view
        // lookup goes through it.
        contentView = inflater.inflate(R.layout.fragment_supp_card_identification_info, container, false)
        return contentView
    }

    private fun dynamicContentInitialization() {
        // The drawn fields must carry these exact tags, or the matching reference stays null.
        fidSelector = contentView.findViewWithTag("mblForeignIdType")
        fidNumber = contentView.findViewWithTag(foreignId)
        fidCountry = contentView.findViewWithTag("mblForeignIdCountry")
        driverLicense = contentView.findViewWithTag(driversLicenseTag)
        confirmDriverLicense = contentView.findViewWithTag(confirmDriversLicenseTag)
        dlState = contentView.findViewWithTag(driverLicenseState)
        ssn = contentView.findViewWithTag(ssnTag)
        confirmSsn = contentView.findViewWithTag(confirmSsnTag)

        // Every group starts hidden until the user picks a value in the selector.
        managePrePopulatedSelectorValues()

        initMandatoryWidgets()
        var cardProgram: CardProgram? = moduleContainerCallback.getSharedObjData("orderSuppCardInfo.mblCardProgram") as? CardProgram
        // The states are only loaded when the shared card program has a non-empty country code.
        if (!cardProgram?.cardProgCountryCode.isNullOrEmpty())
        {
            // load the states of the card program's country into the state selector
            setStatesOfCountry(cardProgram!!.cardProgCountryCode)
        }
    }

    /*
    * Hide all dynamic fields
    * */
    private fun hideAllFields() {
        // If the selector itself was not found, no field is hidden, even ones that were found.
        fidSelector ?: return
        showHideDynamicWidget(fidSelector, false)
        showHideDynamicWidget(fidNumber, false)
        showHideDynamicWidget(fidCountry, false)
        showHideDynamicWidget(driverLicense, false)
        showHideDynamicWidget(confirmDriverLicense, false)
        showHideDynamicWidget(dlState, false)
        showHideDynamicWidget(ssn, false)
        showHideDynamicWidget(confirmSsn, false)
    }

    private fun initUI() {
        // A button that is missing, or is not a ButtonWidget, gets no listener.
        val btnContinue: ButtonWidget? = (contentView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView)?.getWidgetView() as? ButtonWidget
        val mBtnCancel: ButtonWidget? = (contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.getWidgetView() as? ButtonWidget

        // setMenuVisibility checks this field with isInitialized before it clears the old
        // children.
        llMainEditInfo = contentView.findViewById(R.id.llMainEditInfo)

        btnContinue?.setTouchListener {
            val requestMap = getParametersValues()
            // When getParametersValues returns an empty map, the tap does nothing.
            if (requestMap.isNotEmpty()) {
                // The driver license pair is checked before the SSN pair, and the first mismatch
                // ends the tap, so at most one error shows per tap.
                if (!isConfirmFieldMatches(driverLicense, confirmDriverLicense, "10534")) {
                    return@setTouchListener
                }

                if (!isConfirmFieldMatches(ssn, confirmSsn, "10719")) {
                    return@setTouchListener
                }

                saveAdditionalInfo(requestMap)
            }
        }

        mBtnCancel?.setTouchListener {
            onLeftButtonClicked()
        }
    }

    private fun isConfirmFieldMatches(widget: BaseWidgetView?, confirmwidget: BaseWidgetView?, errorMsgId: String?): Boolean {

        // A pair that is missing or hidden counts as matching, so a group that was not selected
        // never blocks Continue.
        if (widget == null || confirmwidget == null ||
            widget.visibility != View.VISIBLE ||
            confirmwidget.visibility != View.VISIBLE) {
            return true
        }

        val value = (widget?.getWidgetView() as? DefaultInputWidget)?.getText()
        val valueConfirm = (confirmwidget?.getWidgetView() as? DefaultInputWidget)?.getText()

        // The comparison ignores case, so "ab12" matches "AB12". Two null texts count as equal,
        // while null against "ab12" is a mismatch.
        if (!value.equals(valueConfirm, ignoreCase = true)) {

            // The error text is looked up by message id and shown on the confirm field.
            if (!errorMsgId.isNullOrEmpty()) {
                (confirmwidget?.getWidgetView() as? DefaultInputWidget)?.showError(
                    RoomDataBaseUtil.getMessageText(errorMsgId)
                )
            }
            return false
        }
        return true
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
        // While the screen is not visible, nothing is built here; a later setMenuVisibility(true)
        // builds it instead.
        if (isMenuVisible) {
            setUI()
        }
    }

    private fun managePrePopulatedSelectorValues() {
        hideAllFields()
    }

    override fun onDataSelectorSelected(
        newSelectedValue: KeyValuePair?,
        selectorWidgetIdentifier: SelectorInputWidget?
    ) {
        // A null selection returns early, so super is not notified of it.
        newSelectedValue ?: return
        super.onDataSelectorSelected(newSelectedValue, selectorWidgetIdentifier)
        // Only the selector whose widgetId is "2" switches the groups; other selectors are handled
        // by super alone.
        if (selectorWidgetIdentifier?.widgetId.equals("2", ignoreCase = true)) {
            // The previous group is hidden first, so a key other than FI, DL or SSN leaves every
            // field hidden.
            hideAllFields()
            when (newSelectedValue.key) {
                "FI" -> {
                    showHideDynamicWidget(fidSelector, true)
                    showHideDynamicWidget(fidNumber, true)
                    showHideDynamicWidget(fidCountry, true)
                }
                "DL" -> {
                    showHideDynamicWidget(driverLicense, true)
                    showHideDynamicWidget(confirmDriverLicense, true)
                    showHideDynamicWidget(dlState, true)
                }
                "SSN" -> {
                    showHideDynamicWidget(ssn, true)
                    showHideDynamicWidget(confirmSsn, true)
                }
            }
        }
    }

    /**
     * Stores the values entered by the user in shared data and moves to the next screen
     */
    private fun saveAdditionalInfo(requestMap: Map<String, String>) {
        for ((key, value) in requestMap) {
            // Entries with an empty key are skipped.
            if (key.isNullOrEmpty()) continue

            // A non-empty value whose key matches the helper's SSN key or foreign id key, ignoring
            // case, is also stored under ssn_nid.
            if (!value.isNullOrEmpty() && (key.equals(util.getSocialSecurityNoKey(), true) ||
                        key.equals(util.getForeignIdKey(), true))) {

                baseModuleCallBack.addWidgetSharedData(ssnNidTag, value)
            }
        }

        // The whole map is pushed through the helper after the ssn_nid step.
        util.pushWidgetSharedData(requestMap, baseModuleCallBack)

        // The next screen is the one after vc_id in the bean list. A null or empty result leaves
        // the user on this screen.
        var nextScreenWorkFlow: String? = MCPMethods.nextScreenAfter(
            screenResponse?.screenInfoBeanList,
            vc_id
        )
        if (!nextScreenWorkFlow.isNullOrEmpty()) {
            moduleContainerCallback.jumpTo(nextScreenWorkFlow)
        }
    }

    /**
     * Sets the driver license state selector data to the states of the given country
     *
     * @param countryCode: Code of the country whose states are shown
     */
    private fun setStatesOfCountry(countryCode: String?) {
        // Shared data holds a map from country code to that country's state list, read here with
        // an unchecked cast.
        val states: Map<String, List<KeyValuePair>>? =
            moduleContainerCallback.getSharedObjData("StatesMap") as? Map<String, List<KeyValuePair>> //returns map of countries and states

        if (!states.isNullOrEmpty()) {
            // The list found for countryCode becomes the data set of the selector tagged
            // DriversLicenseState.
            var stateFiltered = states[countryCode] //returns states of provided country

            //set list of selector widget
            AppManager.getCacheManager().addSelectorDataSets(tagSlctrDlState, stateFiltered)
        }
    }

    private fun setUI() {
        // The response is read again on every call, so each redraw uses the current shared value.
        screenResponse = moduleContainerCallback.getSharedObjData("screenInfoBeanList") as? OrderSuppScreenResponse
        if (!screenResponse?.screenInfoBeanList.isNullOrEmpty()) {
            // The first bean whose vCName matches vc_id, ignoring case, supplies the fields.
            for (screenInfoBean: ScreenInfoBeanList in screenResponse!!.screenInfoBeanList!!) {
                if (screenInfoBean.vCName.equals(vc_id, ignoreCase = true)) {
                    procGroupFieldsList = screenInfoBean.procOptFieldList ?: ArrayList()
                    break
                }
            }
            if (!procGroupFieldsList.isNullOrEmpty()) {
                drawVerificationFields(procGroupFieldsList)
                // This must follow drawVerificationFields, because the tag lookups only find views
                // that have already been drawn.
                dynamicContentInitialization()
            }
        }
    }

    override fun getViewResId(): Int {
        return R.id.llMainEditInfo
    }

    private lateinit var llMainEditInfo: LinearLayout

    /**
     * Builds the same simple class name that onCreate stores in vc_id.
     */
    override fun getVCID(): String? = this::class.java.simpleName

    override fun onLeftButtonClicked(): Boolean {
        // The target is the screen before vc_id in the bean list, and screenResponse stays null
        // until setUI has run.
        moduleContainerCallback.jumpTo(
            MCPMethods.previousScreen(screenResponse?.screenInfoBeanList, vc_id)
        )
        return true
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            // Before onCreateView, contentView is null and nothing is built.
            if (contentView != null){
                // Old children are removed so that redrawing does not add a second copy of every
                // field.
                if (this::llMainEditInfo.isInitialized && llMainEditInfo.childCount >0 ){
                    llMainEditInfo.removeAllViews()
                }
                setUI()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
