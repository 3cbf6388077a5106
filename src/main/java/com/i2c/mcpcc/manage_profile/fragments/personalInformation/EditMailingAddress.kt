/*
 * A screen for editing the user's mailing address, built on DynamicVerificationFragment. Each time
 * it becomes visible it draws its fields from the shared "personal" groups and fills the country
 * selector from shared lists. It shows a toggle for copying the change to the billing address only
 * when a group with id 9988503 is present. Picking a country (caller "4") rebuilds the state
 * selector. Save collects the field values, stores them for review, builds a one-line address,
 * copies the values into module data without their bean prefix, and then drops the edit screens
 * before calling jumpTo(null).
 */
package com.i2c.mcpcc.manage_profile.fragments.personalInformation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.core.widget.NestedScrollView

import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.otp.config.FragmentConfiguration
import com.i2c.mcpcc.procoptsfieldlocaldb.fragments.DynamicVerificationFragment
import com.i2c.mcpcc.procoptsfieldlocaldb.response.ResponsePayload
import com.i2c.mcpcc.response.ListResponse
import com.i2c.mcpcc.response.ProcGroup
import com.i2c.mcpcc.response.RefreshCardListResponse
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.listener.SwitchStateChangeListener
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.SelectorInputWidget
import com.i2c.mobile.base.widget.ToggleBtnWgt

import java.util.ArrayList
import java.util.regex.Pattern

class EditMailingAddress : DynamicVerificationFragment() {

    /**
     * Request-parameter keys carry the "profileBean." prefix, while MBL_STATE and MBL_COUNTRY are
     * unprefixed keys for the text the selector widgets share.
     */
    val MBL_ADDRESS_LINE_1 = "profileBean.mblAddress1"
    val MBL_ADDRESS_LINE_2 = "profileBean.mblAddress2"
    val MBL_ADDRESS_LINE_3 = "profileBean.mblAddress3"
    val MBL_ADDRESS_LINE_4 = "profileBean.mblAddress4"
    val MBL_ADDRESS_LINE_5 = "profileBean.mblAddress5"
    val MBL_CITY = "profileBean.mblCity"
    val MBL_STATE_PARAM = "profileBean.mblState"
    val MBL_STATE = "mblState"
    val MBL_ZIP_CODE = "profileBean.mblZipCode"
    val MBL_COUNTRY_PARAM = "profileBean.mblCountry"
    val MBL_COUNTRY = "mblCountry"

    /**
     * Set in onActivityCreated when module data "isForEditFlow" equals "Y", ignoring case. It
     * decides whether cancel and a refresh success go back with onBackPressed.
     */
    private var isForEditFlow: Boolean = false
    /**
     * Created on first use, and in this class it serves only for its appendString helper when
     * building the one-line address.
     */
    private val editBillingAddress: EditBillingAddress by lazy {
        EditBillingAddress()
    }
    /**
     * Runs when the billing toggle changes. ViewPersonalInfo and PersonalInfoReview are always
     * queued for removal from the module, and EditBillingAddress is added only when the toggle is
     * switched on.
     */
    private val stateChangeListener = SwitchStateChangeListener { isOn ->
        val viewCancellationIdList = ArrayList<String>()
        viewCancellationIdList.add(ViewPersonalInfo::class.java.simpleName)
        if (isOn)
            viewCancellationIdList.add(EditBillingAddress::class.java.simpleName)

        viewCancellationIdList.add(PersonalInfoReview::class.java.simpleName)

        moduleContainerCallback.removeVCFromModule(viewCancellationIdList)
    }

    /**
     * Both lists are reloaded from the shared objects "countryList" and "stateList" each time the
     * screen is shown. If they are absent they keep their earlier value, or stay null on the first
     * show.
     */
    private var countriesList: List<ListResponse>? = null
    private var countryStateList: List<ListResponse>? = null

    /**
     * Gives the toggle's starting state. It is true when no mailing address is stored, or when the
     * stored mailing and billing addresses match ignoring case, so "1 Main St" against "1 MAIN ST"
     * gives true.
     */
    private fun checkAddress(): Boolean {
        return if (AppUtils.isNullOrEmpty(moduleContainerCallback.getData("mblFullMailingAddress")))
            true
        else {
            if (moduleContainerCallback.getData("mblFullMailingAddress")
                    .equals(moduleContainerCallback.getData("mblFullBillingAddress"), true)
            )
                true
            else
                false
        }
    }

    private fun populateMblFullMailingAddressField(requestParams: Map<String, String>?) {
        if (requestParams != null) {
            val mblFullBillingAddress = StringBuilder("")
            val addressTxt = ""
            editBillingAddress.appendString(
                mblFullBillingAddress,
                ", ",
                requestParams[MBL_ADDRESS_LINE_1], requestParams[MBL_ADDRESS_LINE_2], requestParams[MBL_ADDRESS_LINE_3]
            )

            editBillingAddress.appendString(
                mblFullBillingAddress,
                ", ",
                requestParams[MBL_ADDRESS_LINE_4], requestParams[MBL_ADDRESS_LINE_5], requestParams[MBL_CITY]
            )

            // Prefer the state/country text shown by the selector widgets over the raw request values
            if (!baseModuleCallBack.getWidgetSharedData(MBL_STATE).isNullOrEmpty()) {
                editBillingAddress.appendString(
                    mblFullBillingAddress,
                    " ",
                    baseModuleCallBack.getWidgetSharedData(MBL_STATE),
                    addressTxt
                )
            } else {
                editBillingAddress.appendString(
                    mblFullBillingAddress,
                    " ",
                    requestParams[MBL_STATE_PARAM],
                    addressTxt
                )
            }
            editBillingAddress.appendString(
                mblFullBillingAddress,
                ", ",
                requestParams[MBL_ZIP_CODE], addressTxt
            )
            if (!baseModuleCallBack.getWidgetSharedData(MBL_COUNTRY).isNullOrEmpty()) {
                editBillingAddress.appendString(
                    mblFullBillingAddress,
                    "",
                    baseModuleCallBack.getWidgetSharedData(MBL_COUNTRY),
                    addressTxt
                )
            } else {
                editBillingAddress.appendString(
                    mblFullBillingAddress,
                    "",
                    requestParams[MBL_COUNTRY_PARAM],
                    addressTxt
                )
            }
            // The result is stored trimmed, and only when something was appended. With an
            // all-empty address, any earlier "mblFullMailingAddress" value is left in place.
            if (mblFullBillingAddress.isNotEmpty()) {
                baseModuleCallBack.addWidgetSharedData(
                    "mblFullMailingAddress",
                    mblFullBillingAddress.toString().trim()
                )
            }
        }
    }

    /**
     * Does nothing unless a view tagged "mblCountry" exists. Every country with a non-null key and
     * value becomes a selector entry. The entry whose key matches the stored "mblCountry",
     * ignoring case, is preselected, and the last match wins if several match.
     */
    private fun setCountryWidget() {
        if (contentView.findViewWithTag<View>("mblCountry") != null) {
            val pwEditText = contentView.findViewWithTag<BaseWidgetView>("mblCountry")
            val selectorCountry = pwEditText.getWidgetView() as SelectorInputWidget
            val mapCountryList: MutableList<KeyValuePair> = arrayListOf()
            var mapObject: KeyValuePair? = null
            if (countriesList != null && countriesList!!.isNotEmpty()) {
                for (country in countriesList!!) {
                    if (country.key != null && country.value != null) {
                        val pair = KeyValuePair()
                        pair.setKey(country.key)
                        pair.setValue(country.value)
                        mapCountryList.add(pair)
                        if (country.key.equals(
                                moduleContainerCallback.getData("mblCountry"),
                                true
                            )
                        ) mapObject = pair
                    }
                }
            }
            // The list is registered as the "countries" selector data set before the selection is
            // applied. With no match the selector is cleared instead of keeping an old choice.
            AppManager.getCacheManager()
                .addSelectorDataSets("countries", mapCountryList)
            if (mapObject == null) selectorCountry!!.clearSelection()
            else selectorCountry.onDataSelected(mapObject)
        }
    }

    /**
     * Removes all four personal-info screens, including this one, from the module and then calls
     * jumpTo(null) to move on.
     */
    private fun showReviewScreen() {
        val toRemoveView = ArrayList<String>()
        toRemoveView.add(ViewPersonalInfo::class.java.simpleName)
        toRemoveView.add(EditPersonalInfo::class.java.simpleName)
        toRemoveView.add(EditMailingAddress::class.java.simpleName)
        toRemoveView.add(EditBillingAddress::class.java.simpleName)
        moduleContainerCallback.removeVCFromModule(toRemoveView)
        moduleContainerCallback.jumpTo(null)
    }

    override fun getVCID(): String {
        return this::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is assigned before super.onCreate, so it is already set when the base
        // implementation runs.
        vc_id = EditMailingAddress::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Kept in the inherited contentView field, because every other method finds its widgets
        // through it.
        contentView =
            inflater.inflate(R.layout.fragment_edit_mailing_address, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Checks for a null callback before reading the flag, so a missing callback just means the
        // screen is not in the edit flow.
        isForEditFlow = moduleContainerCallback != null &&
                "Y".equals(moduleContainerCallback.getData("isForEditFlow"), true)

        val viewConfigurations = FragmentConfiguration()
        viewConfigurations.setEditable(true)
        viewConfigurations.setReviewRequired(true)
        setConfigurations(viewConfigurations)
        val btnSave = contentView.findViewById<BaseWidgetView>(R.id.btnSave)
        val savePw = btnSave.widgetView as ButtonWidget
        savePw.setTouchListener {
            // When the collected parameter map is empty, pressing save has no effect.
            val requestParams = parametersValues
            if (requestParams.isNotEmpty()) {
                val toggleBtnWgt =
                    contentView.findViewById<BaseWidgetView>(R.id.toggleApplyBilling).widgetView
                // The flag is added only when the toggle is checked. Unchecked adds no key at all
                // rather than "N".
                if ((toggleBtnWgt as ToggleBtnWgt).isChecked) {
                    //yes apply these changes to billing address too
                    requestParams["profileBean.isSameBillingAddress"] = "Y"
                }
                // The group field id goes both into the request map and into module data.
                requestParams["requestBean.groupFieldId"] = "9988502"
                moduleContainerCallback.addData("requestBean.groupFieldId", "9988502")
                // The review map is stored first. The one-line address and the prefix-stripped
                // values are then derived from the same map before the screens are removed.
                moduleContainerCallback.addSharedDataObj("reviewFieldsMap", requestParams)
                populateMblFullMailingAddressField(requestParams)
                addData(requestParams)
                showReviewScreen()
            }
        }
        val btnCancel = contentView.findViewById<BaseWidgetView>(com.i2c.mobile.R.id.btnCancel)
        val cancelPw = btnCancel.widgetView as ButtonWidget
        // In the edit flow cancel simply goes back. Otherwise it calls removeVCFromModule(null)
        // and jumpTo(null).
        cancelPw.setTouchListener {
            if (isForEditFlow) {
                onBackPressed()
            } else {
                moduleContainerCallback.removeVCFromModule(null)
                moduleContainerCallback.jumpTo(null)
            }
        }
    }

    override fun onDataSelectorSelected(caller: String?) {
        super.onDataSelectorSelected(caller)
        // Reacts only to caller "4" and only when both the country and the state widgets exist.
        // For any other caller the base handling alone applies.
        if ("4".equals(caller, true) && contentView.findViewWithTag<View>("mblCountry") != null && contentView.findViewWithTag<View>("mblState") != null) {
            val pwEditText = contentView.findViewWithTag<BaseWidgetView>("mblCountry")
            val pwStateEditText = contentView.findViewWithTag<BaseWidgetView>("mblState")
            val selectorCountry = pwEditText.getWidgetView() as SelectorInputWidget
            val selectorState = pwStateEditText.getWidgetView() as SelectorInputWidget
            var isStateAvailable = false
            val mapCountryList: MutableList<KeyValuePair> = arrayListOf()
            var mapObject: KeyValuePair? = null
            if (countryStateList != null && countryStateList!!.isNotEmpty()) {
                // Finds the entry in countryStateList whose key matches the selected country,
                // ignoring case. Its non-null states become selector entries, and the state
                // matching stored "mblState" is preselected.
                for (country in countryStateList!!) {
                    if (country.key != null && country.key.equals(
                            selectorCountry.selectedKey,
                            true
                        )
                    ) {
                        if (country.extrasList != null && country.extrasList!!.stateList != null) {
                            if (country.extrasList!!.stateList.size > 0) {
                                isStateAvailable = true
                                for (state in country.extrasList!!.stateList) {
                                    if (state.key != null && state.value != null) {
                                        val pair = KeyValuePair()
                                        pair.setKey(state.key)
                                        pair.setValue(state.value)
                                        mapCountryList.add(pair)

                                        if (state.key.equals(moduleContainerCallback.getData("mblState"), true)
                                        ) mapObject = pair
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // With no states the selector is disabled. It keeps the stored state as plain text
            // only when the selected country equals the stored country and both stored values
            // exist; otherwise it is cleared. For example, reopening a stored country that has no
            // state list shows the saved state text, but the user cannot change it.
            if (mapCountryList.isEmpty()) {
                if (selectorCountry.selectedKey != null && !isStateAvailable &&
                    moduleContainerCallback.getData("mblCountry") != null &&
                    moduleContainerCallback.getData("mblState") != null &&
                    moduleContainerCallback.getData("mblCountry").equals(selectorCountry.selectedKey, true)
                ) {
                    selectorState!!.setText(moduleContainerCallback.getData("mblState"))
                } else
                    selectorState!!.clearSelection()
                selectorState.changeSelectableState(false)
            } else {
                selectorState!!.clearSelection()
                selectorState.onDataSelected(mapObject)
                selectorState.changeSelectableState(true)
            }
            AppManager.getCacheManager()
                .addSelectorDataSets("states", mapCountryList)
        }
    }

    override fun setMenuVisibility(visible: Boolean) {
        super.setMenuVisibility(visible)
        // All work happens only when the screen becomes visible. Hiding it only calls the base
        // method.
        if (visible) {
            val responsePayload = ResponsePayload()
            if (moduleContainerCallback.getSharedObjData("personal") != null) {
                responsePayload.verificationFields =
                    moduleContainerCallback.getSharedObjData("personal") as List<ProcGroup?>
                // When the refresh flag is "Y", the fields already drawn in llProcFields are
                // removed before drawVerificationFields, so redrawing does not stack a second set.
                if (!AppUtils.isNullOrEmpty(moduleContainerCallback.getData("refreshEditMailingAddress")) && moduleContainerCallback.getData(
                        "refreshEditMailingAddress"
                    ).equals("Y", true)
                ) {
                    if (contentView != null) {
                        if (contentView.findViewById<LinearLayout>(R.id.llProcFields).childCount > 0) {
                            contentView.findViewById<LinearLayout>(R.id.llProcFields).removeAllViews()
                        }
                    }
                }
                drawVerificationFields(responsePayload)
            }
            moduleContainerCallback.updateParentNavigation(
                activity,
                EditMailingAddress::class.java.simpleName
            )
            // The lists are loaded before setCountryWidget runs, since that method reads
            // countriesList.
            if (moduleContainerCallback.getSharedObjData("countryList") != null) {
                countriesList =
                    moduleContainerCallback.getSharedObjData("countryList") as List<ListResponse>
            }
            if (moduleContainerCallback.getSharedObjData("stateList") != null) {
                countryStateList =
                    moduleContainerCallback.getSharedObjData("stateList") as List<ListResponse>
            }
            if (contentView != null) {
                setCountryWidget()
            }
            // After a refresh the mandatory widgets are set up again and the flag is reset to "N",
            // so the next show does not clear and redraw the fields again.
            if (Methods.isTrueFlag(moduleContainerCallback.getData("refreshEditMailingAddress"))) {
                initMandatoryWidgets()
                moduleContainerCallback.addData(
                    "refreshEditMailingAddress",
                    "N"
                )
            }
            if (contentView != null && contentView.findViewById<NestedScrollView>(R.id.mainContentView) != null) contentView.findViewById<NestedScrollView>(
                R.id.mainContentView
            ).scrollTo(0, 0)

            // When "personal" was missing, verificationFields stays unset, the null check keeps
            // the loop from running, and the toggle row is hidden.
            var isVerifyComplete = false
            if (responsePayload.verificationFields != null && responsePayload.verificationFields.size > 0) {
                for (i in responsePayload.verificationFields.indices) {
                    if ("9988503".equals((responsePayload.verificationFields[i] as ProcGroup).procGroupId, true)) {
                        isVerifyComplete = true
                    }
                }
            }
            // The toggle starts from checkAddress() and gets stateChangeListener each time the
            // screen is shown.
            if (isVerifyComplete) {
                contentView.findViewById<View>(R.id.llToggleApplyBilling).visibility = View.VISIBLE
                (contentView.findViewById<BaseWidgetView>(R.id.toggleApplyBilling).widgetView as ToggleBtnWgt).setState(checkAddress())
                (contentView.findViewById<BaseWidgetView>(R.id.toggleApplyBilling).widgetView as ToggleBtnWgt).setStateChangeListener(stateChangeListener)
            } else {
                contentView.findViewById<View>(R.id.llToggleApplyBilling).visibility = View.GONE
            }
        }
    }

    /**
     * For each key containing a dot, the value is stored under the second dot-separated segment.
     * So "profileBean.mblCity" becomes "mblCity" and "requestBean.groupFieldId" becomes
     * "groupFieldId". Keys without a dot are skipped, and "a.b.c" keeps only "b".
     */
    fun addData(data: Map<String, String>) {
        val list = data.entries
        var elementKey = ""
        var i: Int
        val size: Int = list.size
        i = 0
        while (i < size) {
            // keys look like "bean.field"; the part after the dot is stored as the plain data key
            if (!list.elementAt(i).key.isNullOrEmpty() && list.elementAt(i).key.contains(".")) {
                elementKey =
                    Pattern.compile("\\.").split(list.elementAt(i).key)[1]
                // An empty second segment, as in "a..b", is not stored.
                if (!elementKey.isNullOrEmpty()) {
                    moduleContainerCallback.addData(
                        Pattern.compile("\\.").split(list.elementAt(i).key)[1],
                        list.elementAt(i).value
                    )
                }
            }
            i++
        }
    }


    /**
     * Returns the key of the first entry whose value matches, ignoring case, the widget shared
     * text stored under key. It returns an empty string when nothing matches.
     */
    fun getSelectedKey(stateList: List<ListResponse>, key: String): String {
        for (country in stateList) {
            if (country.value.equals(moduleContainerCallback.getWidgetSharedData(key), true)) {
                return country.key
            }
        }
        return ""
    }

    /**
     * After the base handling, a refresh in the edit flow returns to the previous screen.
     */
    override fun onRefreshSuccess(ccCardsListServerResponse: ServerResponse<RefreshCardListResponse>) {
        super.onRefreshSuccess(ccCardsListServerResponse)
        if (isForEditFlow) {
            onBackPressed()
        }
    }

    /**
     * Names llProcFields as the field container, the same layout setMenuVisibility clears before
     * redrawing.
     */
    override fun getViewResId(): Int {
        return R.id.llProcFields
    }

    override fun isFilterEnabled(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
