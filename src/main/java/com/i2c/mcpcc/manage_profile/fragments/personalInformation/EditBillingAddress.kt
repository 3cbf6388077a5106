/*
 * A billing address edit screen that draws its input fields from the shared "personal" groups each
 * time it becomes visible, and fills a country selector from the shared "countryList". Changing
 * the selector identified as "4" rebuilds the state selector from the shared "stateList". On save,
 * the entered values go into the module container twice: as the full-key "reviewFieldsMap" and,
 * through addData, under short keys. The same values are also composed into a one-line
 * "mblFullBillingAddress" and the flow jumps on to review. setMenuVisibility must run before the
 * selector handlers, because it loads both lists and draws the widgets they look up by tag.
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
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.SelectorInputWidget
import java.util.ArrayList
import java.util.regex.Pattern

/**
 * Screen for editing the billing address in the personal information flow
 */
class EditBillingAddress : DynamicVerificationFragment() {
    /**
     * Keys with the "profileBean." prefix are the ones read from the saved field map. The
     * unprefixed MBL_STATE and MBL_COUNTRY serve as widget tags and as keys for module data and
     * widget shared data.
     */
    val MBL_ADDRESS_LINE_1: String = "profileBean.mblBillAddress1"
    val MBL_ADDRESS_LINE_2: String = "profileBean.mblBillAddress2"
    val MBL_ADDRESS_LINE_3: String = "profileBean.mblBillAddress3"
    val MBL_ADDRESS_LINE_4: String = "profileBean.mblBillAddress4"
    val MBL_ADDRESS_LINE_5: String = "profileBean.mblBillAddress5"
    val MBL_CITY: String = "profileBean.mblBillCity"
    val MBL_STATE_PARAM: String = "profileBean.mblBillState"
    val MBL_STATE: String = "mblBillState"
    val MBL_ZIP_CODE: String = "profileBean.mblBillZipCode"
    val MBL_COUNTRY_PARAM: String = "profileBean.mblBillCountry"
    val MBL_COUNTRY: String = "mblBillCountry"
    /**
     * Both lists stay null until the screen is first shown. The selector code treats null the same
     * as an empty list.
     */
    private var countriesList: List<ListResponse>? = null
    private var countryStateList: List<ListResponse>? = null
    /**
     * Chooses between going back and leaving the module, both on cancel and after a successful
     * refresh.
     */
    private var isForEditFlow: Boolean = false

    override fun getViewResId(): Int = R.id.llProcFields

    override fun getVCID(): String {
        return EditBillingAddress::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate and kept equal to what getVCID returns.
        vc_id = EditBillingAddress::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.fragment_edit_billing_address, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Kotlin's nullable equals returns false for a missing flag, so an absent value means the
        // non-edit flow.
        isForEditFlow = moduleContainerCallback.getData("isForEditFlow")
            .equals("Y", ignoreCase = true)

        // Editable and validated fields are configured here, before setMenuVisibility draws them.
        val fragmentConfiguration = FragmentConfiguration()
        fragmentConfiguration.setEditable(true)
        fragmentConfiguration.setValidationEnabled(true)
        setConfigurations(fragmentConfiguration)

        /**
         * On save, the entered fields are stored and the review screen is opened
         */
        ((contentView.findViewById<View>(R.id.btnSave) as BaseWidgetView).widgetView as ButtonWidget)
            .setTouchListener { view ->
                val insertedFields = parametersValues
                // With no entered values the button does nothing, so no data is stored and there
                // is no navigation.
                if (insertedFields.isNotEmpty()) {
                    // The put happens before the map is shared, so "reviewFieldsMap" includes this
                    // entry. addData then also stores it under the short key "groupFieldId".
                    insertedFields.put(
                        "requestBean.groupFieldId",
                        "9988503"
                    )
                    moduleContainerCallback.addData(
                        "requestBean.groupFieldId",
                        "9988503"
                    )
                    moduleContainerCallback.addSharedDataObj(
                        "reviewFieldsMap",
                        insertedFields
                    )
                    // The full address is built from the same map before the screen leaves, so
                    // review can read "mblFullBillingAddress".
                    populateMblFullBillingAddressField(insertedFields)
                    addData(insertedFields)
                    showReviewScreen()
                }
            }
        ((contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as BaseWidgetView).widgetView as ButtonWidget)
            .setTouchListener {
                // The edit flow pops back a step. Otherwise this screen is removed with a null
                // list and the module jumps with a null target.
                if (isForEditFlow) {
                    onBackPressed()
                } else {
                    moduleContainerCallback.removeVCFromModule(null)
                    moduleContainerCallback.jumpTo(null)
                }
            }
    }

    override fun onRefreshSuccess(ccCardsListServerResponse: ServerResponse<RefreshCardListResponse>) {
        super.onRefreshSuccess(ccCardsListServerResponse)
        // Only in the edit flow does a completed refresh return to the previous screen.
        if (isForEditFlow) {
            onBackPressed()
        }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            val pm = ResponsePayload()
            // The "personal" shared object must be present as a list of groups, since a null fails
            // this non-null cast.
            pm.verificationFields = moduleContainerCallback.getSharedObjData("personal") as List<ProcGroup?>
            // When the refresh flag is "Y", views already in the fields container are removed
            // first. That way the fields are redrawn into an empty container rather than next to
            // the earlier ones.
            if (!AppUtils.isNullOrEmpty(moduleContainerCallback.getData("refreshEditBillingAddress")) && "Y".equals(moduleContainerCallback.getData("refreshEditBillingAddress"),
                    ignoreCase = true
                )
            ) {
                if (contentView != null) {
                    val llProcFields = contentView.findViewById<View>(getViewResId()) as LinearLayout
                    if (llProcFields.childCount > 0) {
                        llProcFields.removeAllViews()
                    }
                }
            }
            drawVerificationFields(pm)
            moduleContainerCallback.updateParentNavigation(
                activity,
                EditBillingAddress::class.java.simpleName
            )
            // The lists are reloaded every time the screen is shown, so setCountryWidget and the
            // state handler always use the latest shared data.
            countriesList = moduleContainerCallback.getSharedObjData(
                "countryList"
            ) as List<ListResponse>
            countryStateList = moduleContainerCallback.getSharedObjData(
                "stateList"
            ) as List<ListResponse>
            if (contentView != null) {
                setCountryWidget()
            }
            // After the mandatory widgets are set up, the flag is reset to "N". Later visibility
            // changes then neither clear the fields nor re-initialize these widgets until the flag
            // is set again.
            if (Methods.isTrueFlag(
                    moduleContainerCallback.getData(
                        "refreshEditBillingAddress"
                    )
                )
            ) {
                initMandatoryWidgets()
                moduleContainerCallback.addData(
                    "refreshEditBillingAddress",
                    "N"
                )
            }
            // Each time the screen is shown it scrolls back to the top.
            if (contentView != null && contentView.findViewById<View?>(R.id.mainContentView) != null) {
                contentView.findViewById<NestedScrollView>(R.id.mainContentView).scrollTo(0, 0)
            }
        }
    }

    private fun populateMblFullBillingAddressField(insertedFields: Map<String, String>?) {
        if (insertedFields == null) {
            return
        }
        val mblFullBillingAddress = StringBuilder("")
        appendString(
            mblFullBillingAddress,
            ", ",
            insertedFields[MBL_ADDRESS_LINE_1],
            insertedFields[MBL_ADDRESS_LINE_2],
            insertedFields[MBL_ADDRESS_LINE_3]
        )
        appendString(
            mblFullBillingAddress,
            ", ",
            insertedFields[MBL_ADDRESS_LINE_4],
            insertedFields[MBL_ADDRESS_LINE_5],
            insertedFields[MBL_CITY]
        )
        // The state value held in widget shared data wins over the submitted field value. The
        // trailing "" argument trims to empty and adds nothing.
        if (!baseModuleCallBack.getWidgetSharedData(MBL_STATE).isNullOrEmpty()) {
            appendString(
                mblFullBillingAddress, " ", baseModuleCallBack.getWidgetSharedData(
                    MBL_STATE
                ), ""
            )
        } else {
            appendString(
                mblFullBillingAddress, " ", insertedFields[MBL_STATE_PARAM], ""
            )
        }
        appendString(mblFullBillingAddress, ", ", insertedFields[MBL_ZIP_CODE], "")
        // Country uses the same precedence as state and gets no trailing separator, so it ends the
        // string.
        if (!baseModuleCallBack.getWidgetSharedData(MBL_COUNTRY).isNullOrEmpty()) {
            appendString(
                mblFullBillingAddress, "", baseModuleCallBack.getWidgetSharedData(
                    MBL_COUNTRY
                ), ""
            )
        } else {
            appendString(
                mblFullBillingAddress, "", insertedFields[MBL_COUNTRY_PARAM], ""
            )
        }
        // An empty result stores nothing, which leaves any earlier "mblFullBillingAddress" in
        // place.
        if (mblFullBillingAddress.isNotEmpty()) {
            baseModuleCallBack.addWidgetSharedData(
                "mblFullBillingAddress",
                mblFullBillingAddress.toString().trim())
        }
    }

    /**
     * Does nothing when no view carries the country tag. Otherwise it fills the selector with
     * every country that has both a key and a value. It preselects the one whose key matches the
     * saved "mblBillCountry" ignoring case, and with duplicate keys the last match wins.
     */
    private fun setCountryWidget() {
        if (contentView.findViewWithTag<View>(MBL_COUNTRY) != null) {
            val countryWidget =
                (contentView.findViewWithTag<View>(MBL_COUNTRY) as BaseWidgetView).widgetView as SelectorInputWidget
            var selectedData: KeyValuePair? = null
            val countryParamValue: String? =
                moduleContainerCallback.getData(MBL_COUNTRY)
            val datalist: MutableList<KeyValuePair> = ArrayList()
            if (!countriesList.isNullOrEmpty()) {
                for (response in countriesList!!) {
                    if (response.key != null && response.value != null) {
                        val item = KeyValuePair()
                        item.key = response.key
                        item.value = response.value
                        datalist.add(item)
                        if (response.key
                                .equals(countryParamValue, ignoreCase = true)
                        ) {
                            selectedData = item
                        }
                    }
                }
            }
            // The list is cached under "countries" even when it is empty.
            AppManager.getCacheManager().addSelectorDataSets(
                "countries",
                datalist
            )
            if (selectedData == null) {
                countryWidget.clearSelection()
            } else {
                countryWidget.onDataSelected(selectedData)
            }
        }
    }

    override fun onDataSelectorSelected(selectorWidgetIdentifier: String?) {
        super.onDataSelectorSelected(selectorWidgetIdentifier)
        // Only the selector identified as "4" rebuilds the states, and only when both the country
        // widget and the state widget are present.
        if (selectorWidgetIdentifier.equals("4", ignoreCase = true)) {
            if (contentView.findViewWithTag<View>(MBL_COUNTRY) != null && contentView.findViewWithTag<View>(
                    MBL_STATE
                ) != null
            ) {
                val countryWidget =
                    (contentView.findViewWithTag<View>(MBL_COUNTRY) as BaseWidgetView).widgetView as SelectorInputWidget
                val stateWidget =
                    (contentView.findViewWithTag<View>(MBL_STATE) as BaseWidgetView).widgetView as SelectorInputWidget
                val stateParamValue: String? =
                    moduleContainerCallback.getData(MBL_STATE)
                val datalist: MutableList<KeyValuePair> = ArrayList()
                var isAppList = false
                var selectedData: KeyValuePair? = null
                // Every entry whose key matches the selected country contributes its states.
                // isAppList records that a matching entry had a non-empty state list, even if all
                // of its states lacked a key or value.
                if (!countryStateList.isNullOrEmpty()) {
                    for (response in countryStateList!!) {
                        if (response.key != null && response.key
                                .equals(countryWidget.selectedKey, ignoreCase = true)
                        ) {
                            if (response.extrasList != null && response.extrasList.stateList != null && response.extrasList.stateList.size > 0) {
                                for (res in response.extrasList.stateList) {
                                    if (res.key != null && res.value != null) {
                                        val keyValuePair = KeyValuePair()
                                        keyValuePair.key = res.key
                                        keyValuePair.value = res.value
                                        datalist.add(keyValuePair)
                                        if (res.key
                                                .equals(stateParamValue, ignoreCase = true)
                                        ) {
                                            selectedData = keyValuePair
                                        }
                                    }
                                }
                                isAppList = true
                            }
                        }
                    }
                }
                // Suppose no usable states exist, no matching list was found, and the saved
                // "mblBillCountry" equals the selected country. Then the saved "mblBillState" is
                // shown as plain text, and in every other case the state is cleared. In both cases
                // the state widget is made unselectable.
                if (datalist.isEmpty()) {
                    if (countryWidget.selectedKey != null && !isAppList && moduleContainerCallback.getData(
                            MBL_COUNTRY
                        ) != null && moduleContainerCallback.getData(
                            MBL_STATE
                        ) != null && moduleContainerCallback.getData(
                            MBL_COUNTRY
                        ).equals(countryWidget.selectedKey, ignoreCase = true)
                    ) {
                        stateWidget.setText(
                            moduleContainerCallback.getData(
                                MBL_STATE
                            )
                        )
                    } else {
                        stateWidget.clearSelection()
                    }
                    stateWidget.changeSelectableState(false)
                } else {
                    // The old selection is cleared first, and then the state matching the saved
                    // "mblBillState" (ignoring case) is applied.
                    stateWidget.clearSelection()
                    stateWidget.onDataSelected(selectedData)
                    stateWidget.changeSelectableState(true)
                }
                // The cached "states" set always reflects the current country, including an empty
                // set.
                AppManager.getCacheManager().addSelectorDataSets(
                    "states",
                    datalist
                )
            }
        }
    }

    /**
     * The personal-info view and all three edit screens are removed by class simple name before
     * the jump, so the next screen is not followed by stale edit screens.
     */
    private fun showReviewScreen() {
        val removeVCList: MutableList<String> = ArrayList()
        removeVCList.add(ViewPersonalInfo::class.java.simpleName)
        removeVCList.add(EditPersonalInfo::class.java.simpleName)
        removeVCList.add(EditMailingAddress::class.java.simpleName)
        removeVCList.add(EditBillingAddress::class.java.simpleName)
        moduleContainerCallback.removeVCFromModule(removeVCList)
        moduleContainerCallback.jumpTo(null)
    }

    override fun isFilterEnabled(): Boolean {
        return true
    }

    /**
     * Each dotted key is stored under its second segment. For example, "profileBean.mblBillState"
     * becomes "mblBillState", which is the key that setCountryWidget and the state handler later
     * read for preselection. Any segments after the second are ignored, and keys without a dot are
     * skipped.
     */
    fun addData(data: Map<String, String>) {
        for (map in data.entries) {
            if (map.key.isNotEmpty() && map.key.contains(".")) {
                // Store the value under the key's second dot-separated part
                val parts = Pattern.compile("\\.").split(map.key)
                if (!parts[1].isNullOrEmpty()) {
                    moduleContainerCallback.addData(
                        Pattern.compile("\\.").split(map.key)[1], map.value
                    )
                }
            }
        }
    }

    /**
     * Null pieces are skipped. Each remaining piece is trimmed and appended with the separator
     * after it, so the separator trails every piece that is not blank.
     */
    fun appendString(
        mainStr: StringBuilder,
        separator: String,
        vararg apndStr: String?
    ) {
        if (apndStr.isNotEmpty()) {
            for (str in apndStr) {
                if (str != null) {
                    appendString(mainStr, str, separator)
                }
            }
        }
    }

    /**
     * Trims characters at or below a space from both ends and appends the result with the
     * separator. A string that trims to empty appends nothing, not even the separator.
     */
    fun appendString(
        mainStr: StringBuilder,
        appendStr: String,
        separator: String
    ) {
        if (appendStr.isNotEmpty()) {
            var start = 0
            var end = appendStr.length - 1
            var startDone = false
            // First start moves forward to the first visible character, then end moves backward to
            // the last one. For "  IL\t", start stops at 2 and end at 3, which yields "IL".
            while (start <= end) {
                val c =
                    appendStr[if (!startDone) start else end]
                val nodeSpace = c <= ' '
                if (!startDone) {
                    if (!nodeSpace) {
                        startDone = true
                    } else {
                        start++
                    }
                } else {
                    if (!nodeSpace) {
                        break
                    }
                    end--
                }
            }
            // For an all-blank string, start ends one past end, so the subsequence is empty and is
            // skipped below.
            val strippedFormatter = appendStr.subSequence(start, end + 1).toString()
            if ("" != strippedFormatter) {
                mainStr.append(strippedFormatter).append(separator)
            }
        }
    }
}
