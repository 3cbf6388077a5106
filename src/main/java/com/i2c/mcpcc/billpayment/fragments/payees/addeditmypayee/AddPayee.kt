/*
 * Runs a payee form that adds a new payee, or edits one when a CardHolderPayee is found under the
 * shared "payee" object. In edit mode it first copies the payee's fields into widget shared data,
 * then builds the dynamic form and selects the stored state. On continue it checks that the
 * account number matches its confirmation, rewrites request keys for the edit case, stores the map
 * as "requestParams" and moves the module forward. The state list comes from a cached "states"
 * data set, fetched for USA when absent, so the stored state is applied after whichever of form
 * build or fetch finishes last.
 */
package com.i2c.mcpcc.billpayment.fragments.payees.addeditmypayee

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.i2c.mcpcc.billpayment.response.CardHolderPayee
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.DynamicFormFragment
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.common.service.StateService as ProfileApi
import com.i2c.mcpcc.response.ListResponse
import com.i2c.mobile.base.databases.WidgetProperties.ViewControllerDao
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.DefaultInputWidget
import com.i2c.mobile.base.widget.SelectorInputWidget

/**
 * Which mode the form is in (add or edit) is decided every time by reading the shared "payee"
 * object, never by a field on this class.
 */
class AddPayee : DynamicFormFragment() {

    private var cardReferenceNumber: String? = null
    /**
     * The widget with this tag is the one used as the state selector in onActivityCreated and
     * setSelectedState.
     */
    private val tagTransferFrequencyField = "7"
    private var stateSelectInputWidget: BaseWidgetView? = null

    /**
     * Builds a one-line address from the form values: street, then city after ", ", then a fixed
     * ", ", state, a space and zip, then a space and message 11256; e.g. "1 Main", "Austin", "TX",
     * "78701" gives "1 Main, Austin, TX 78701 " plus that text.
     */
    private val getAddress: (parametersValues: Map<String, Any?>) -> String
        get() {
            return { parameterValues ->

                var address: StringBuilder = StringBuilder()

                var strValue : String?

                strValue = parameterValues["payeeRequestInfo.payeeStreet1"] as String?
                strValue?.let { address.append(it) }

                strValue = parameterValues["payeeRequestInfo.payeeCity"] as String?
                strValue?.let {
                    if (address.toString().isNotEmpty()) {
                        address.append(", ")
                    }
                    address.append(it)
                }

                // This separator is added whether or not state and zip are present, so a
                // street-only form still ends in ", " before the message text.
                address.append(", ")

                strValue = parameterValues["payeeRequestInfo.payeeState"] as String?
                strValue?.let { address.append(strValue) }

                strValue = parameterValues["payeeRequestInfo.payeeZip"] as String?
                strValue?.let { address.append(" ").append(strValue) }

                address.append(" ").append(RoomDataBaseUtil.getMessageText("11256"))

                address.toString()
            }
        }

    /**
     * In edit mode the payee's values are put into widget shared data before setDynamicField
     * builds the form below.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        cardReferenceNumber = moduleContainerCallback?.getData("cardReferenceNo")
        var stateCode : String? = null
        var payee = moduleContainerCallback?.getSharedObjData("payee")
        if (payee is CardHolderPayee) {
            baseModuleCallBack?.addWidgetSharedData("accountNumber", payee.consumerAccountNumber)
            baseModuleCallBack?.addWidgetSharedData("payeeAddress", payee.addressInfo?.street1)
            baseModuleCallBack?.addWidgetSharedData("payeeCity", payee.addressInfo?.city)
            baseModuleCallBack?.addWidgetSharedData("payeeZip", payee.addressInfo?.zipCode)
            baseModuleCallBack?.addWidgetSharedData("payeeState", payee.addressInfo?.state)
            stateCode = payee.addressInfo?.state
            baseModuleCallBack?.addWidgetSharedData("payeeConAcct", payee.consumerAccountNumber)
            baseModuleCallBack?.addWidgetSharedData("payeeName", payee.payeeName)
            baseModuleCallBack?.addWidgetSharedData("payeeNickName", payee.payeeNick)
            payee.addressInfo?.let {
                // The address serial number is added only when the payee has one, so a missing one
                // leaves that key unset.
                if (null != it.addressSrNo) {
                    baseModuleCallBack?.addWidgetSharedData("payeeAddressSrNo", payee.addressInfo?.addressSrNo)
                }
            }

        }

        setDynamicField(contentView.findViewById(R.id.llFormView))
        initMandatoryWidgets()

        // If the states cache is still empty here, setSelectedState does nothing and the fetch
        // callback selects the state later.
        val widget = dynamicFormLayout.findViewWithTag<View>(tagTransferFrequencyField)
        stateSelectInputWidget = widget as BaseWidgetView?
        if (!stateCode.isNullOrEmpty()) {
            setSelectedState(stateCode)
        }

        val btnContinue = contentView.findViewById<View>(R.id.btnContinue)

        // Both casts must succeed for the listener to be attached; a different widget type leaves
        // the button without a handler.
        val btnAddPayee = (btnContinue as? BaseWidgetView)?.widgetView as? ButtonWidget
        btnAddPayee?.let { button ->
            button.setTouchListener(btnContinueAddPayeeListener)
        }

        val btnCancel = contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel)

        val btnAddPayeeCancel = (btnCancel as? BaseWidgetView)?.widgetView as? ButtonWidget
        btnAddPayeeCancel?.let { button ->
            button.setTouchListener(btnCancelListener)
        }
        // Runs after the form is built so the toggle widgets it hides already exist.
        setToggleVisibilityGone()
    }

    /**
     * A card reference already in the container is kept; only a missing one is filled from the
     * loaded card and copied to the field.
     */
    override fun onCardLoad(cardDao: CardDao?) {
        super.onCardLoad(cardDao)
        val cardRef = moduleContainerCallback?.getData("cardReferenceNo")
        if (cardRef.isNullOrEmpty()) {
            moduleContainerCallback?.addData("cardReferenceNo", cardDao?.cardReferenceNo)
            cardReferenceNumber = cardDao?.cardReferenceNo
        }
    }
    override fun getVCID(): String = AddPayee::class.java.simpleName

    override fun getViewResId(): Int = R.layout.fragment_add_my_payee

    /**
     * An empty parameter map stops here with no error shown and no navigation.
     */
    private val btnContinueAddPayeeListener = IWidgetTouchListener {

        getParametersValues()
    .takeIf { it.isNotEmpty() }
            ?.let { parametersValues ->

                val worldPayId = "4"
                val payeeConformationAcctNo = "5"

                val payeeAccWidget = (this.contentView.findViewWithTag<View>(worldPayId) as? BaseWidgetView)?.widgetView as? DefaultInputWidget
                val payeeConAcctNoWidget = (this.contentView.findViewWithTag<View>(payeeConformationAcctNo) as? BaseWidgetView)?.widgetView as? DefaultInputWidget

                // Both account number fields are shown: the confirmation has to match
                if (payeeAccWidget?.visibility == View.VISIBLE && payeeConAcctNoWidget?.visibility == View.VISIBLE && payeeAccWidget?.text != payeeConAcctNoWidget.text) {
                    // The error is shown on the confirmation field and the request is not built or
                    // sent.
                    payeeConAcctNoWidget.showError(RoomDataBaseUtil.getMessageText("10473"))
                    return@let
                }

                // Display values are written before the edit-mode key changes below, so payeeName
                // and accountNumber hold what was typed, not the renamed or swapped values.
                baseModuleCallBack?.addWidgetSharedData("payeeName", parametersValues["payeeRequestInfo.payeeName"] as String?)
                baseModuleCallBack?.addWidgetSharedData("payeeNickName", parametersValues["payeeRequestInfo.nickName"] as String?)
                baseModuleCallBack?.addWidgetSharedData("accountNumber", parametersValues["payeeRequestInfo.payeeAccountNumber"] as String?)
                baseModuleCallBack?.addWidgetSharedData("payeeAddress", getAddress(parametersValues))

                val payee = moduleContainerCallback?.getSharedObjData("payee")
                if (payee is CardHolderPayee) {
                    // An edited account number goes as accountNo, the stored one stays as payeeAccountNumber
                    if (parametersValues["payeeRequestInfo.payeeAccountNumber"] != null && !payee.consumerAccountNumber.equals(parametersValues["payeeRequestInfo.payeeAccountNumber"] as String?, true)) {
                        parametersValues["payeeRequestInfo.accountNo"] = parametersValues["payeeRequestInfo.payeeAccountNumber"]
                        parametersValues["payeeRequestInfo.payeeAccountNumber"] = payee.consumerAccountNumber
                    }


                    if (!payee.alwdCardCat4CustomPayee.isNullOrEmpty()) {
                        parametersValues["alwdCardCat4CustomPayee"] = payee.alwdCardCat4CustomPayee
                    }
                    // The name moves from payeeName to name; if payeeName was absent, name is set
                    // to null.
                    parametersValues["payeeRequestInfo.name"] = parametersValues.remove("payeeRequestInfo.payeeName")
                    // An empty street gives no key, and a null value stops the request before it is sent.
                    parametersValues["payeeRequestInfo.payeeAddress"] = parametersValues["payeeRequestInfo.payeeStreet1"] ?: ""
                    // An unchanged nickname (ignoring case, or both null) is dropped from the
                    // request so only a changed nickname is sent.
                    if (payee.payeeNick.equals(parametersValues["payeeRequestInfo.nickName"] as String?, true)) {
                        parametersValues.remove("payeeRequestInfo.nickName")
                    }
                }
                // The possibly edited map is shared as is, and goNext is called only after it is
                // stored.
                moduleContainerCallback?.addSharedDataObj("requestParams", parametersValues)
                moduleContainerCallback?.goNext()
            }
    }


    /**
     * With nothing entered, cancel goes straight back; otherwise the CancelAddEditPayee dialog
     * asks first.
     */
    private val btnCancelListener = IWidgetTouchListener {
        val data = checkParametersValues()
        if (data.isNullOrEmpty()) {
            onBackPressed()
        } else {
            moduleContainerCallback?.showDialogVC("CancelAddEditPayee", this.cancelCallBack)
        }
    }

    private val cancelCallBack = object : DialogCallback {
        override fun onButtonClick(buttonId: String?, buttonTitle: String?) {
            // Only button id "5" (any case) leaves the form; any other button keeps the entered
            // data.
            if ("5".equals(buttonId, true)) {
                onBackPressed()
            }
        }

        override fun onTextChange(text: String?) {

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is set before super.onCreate runs and matches the value getVCID returns.
        vc_id = AddPayee::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(getViewResId(), container, false)

        // The states list is requested only when the cache has no "states" entry, and always for
        // country "USA".
        if (AppManager.getCacheManager().getSelectorDataSets()["states"] == null) {
            getStatesForCountry("USA")
        }

        return contentView
    }

    private fun getStatesForCountry(countryCode: String?) {
        AppManager.getServiceManager().getService(ProfileApi::class.java).let { profileAPIs ->
            val call = profileAPIs.getStates(countryCode)

            // The call object is created before this check, so an empty country code builds a call
            // that is never enqueued.
            if (countryCode.isNullOrEmpty()) {
                return
            }
            call?.enqueue(object : RetrofitCallback<ServerResponse<MutableList<ListResponse>>>(activity) {
                override fun onError(responseCode: ResponseCodes?) {
                    super.onError(responseCode)
                }

                override fun onSuccess(response: ServerResponse<MutableList<ListResponse>>?) {
                    var data = response?.responsePayload
                    var keyValues = mutableListOf<KeyValuePair>()
                    // Entries with an empty key or value are skipped; the cache is written even
                    // when the resulting list is empty.
                    if (!data.isNullOrEmpty()) {
                        data.forEach { eachCountry ->
                            if (!eachCountry?.key.isNullOrEmpty() && !eachCountry?.value.isNullOrEmpty()) {
                                KeyValuePair().let {
                                    it.key = eachCountry?.key
                                    it.value = eachCountry?.value
                                    keyValues.add(it)
                                }
                            }
                        }
                    }
                    AppManager.getCacheManager().addSelectorDataSets("states", keyValues)
                    val payee = moduleContainerCallback?.getSharedObjData("payee")
                    // The state is read again from the shared payee because the form may have been
                    // built before the list arrived.
                    val stateCode = (payee as? CardHolderPayee)?.addressInfo?.state
                    if (!stateCode.isNullOrEmpty()) {
                        setSelectedState(stateCode)
                    }
                }
            })
        }
    }

    /**
     * Finds the first cached state whose key matches ignoring case and passes it to the selector,
     * using the given key with the cached value; an empty cache or no match leaves the selector
     * unchanged.
     */
    private fun setSelectedState(selectedStateKey: String) {
        val keyType = "states"
        var selectorDataSet = AppManager.getCacheManager().getSelectorDataSet(keyType)
        if (!selectorDataSet.isNullOrEmpty()) {
            selectorDataSet.forEachIndexed { index, keyValuePair ->
                if (keyValuePair.key.equals(selectedStateKey, true)) {
                    val selectedKeyValue = KeyValuePair(selectedStateKey, keyValuePair.value)

                    val selectInputWidget = stateSelectInputWidget?.widgetView as? SelectorInputWidget
                    selectInputWidget?.onDataSelected(selectedKeyValue)
                    // Returning here stops the scan at the first match, so a repeated key is
                    // selected only once.
                    return@setSelectedState
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val payee = moduleContainerCallback?.getSharedObjData("payee")
        // Only edit mode changes the title, setting it to message 11173 and refreshing the parent
        // navigation and tab pager.
        if (payee != null) {
            var updatedProperties = moduleContainerCallback?.getUpdatedVCProps(vc_id)
            val viewControllerDao = ViewControllerDao().apply {
                valueType = "value"
                propertyValue = RoomDataBaseUtil.getMessageText("11173")
            }
            updatedProperties?.put("vc_title_msg_id", viewControllerDao)
            moduleContainerCallback?.updateParentNavigation(context, updatedProperties, vc_id, true, true)
            moduleContainerCallback?.updateNavigationTabPager()

        }
    }
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Work is done only when the fragment becomes visible, not when it is hidden.
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(activity, AddPayee::class.java.simpleName)
            val isPayeeAdded = moduleContainerCallback?.getData("payeeSuccess")
            isPayeeAdded?.let { isPayeeAdded ->
                if (isPayeeAdded == "Y") {
                    moduleContainerCallback?.addData("payeeSuccess","N")
                    var llFormView = contentView.findViewById<LinearLayout>(R.id.llFormView)
                    llFormView.removeAllViews()
                    setDynamicField(llFormView)
                    initMandatoryWidgets()
                }
            }
            val cardRefNo = moduleContainerCallback?.getData("cardReferenceNo")
            // Puts back the card reference kept in the field when the container has lost it.
            if(cardRefNo.isNullOrEmpty()) {
                moduleContainerCallback?.addData("cardReferenceNo", cardReferenceNumber)
            }

            // The toggles are hidden only when the view already exists, since this can run before
            // onCreateView.
            if(contentView != null)
                setToggleVisibilityGone()
        }

    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * In add mode (no shared payee) hides the widgets tagged "12" and "13"; in edit mode they stay
     * as the form set them.
     */
    private fun setToggleVisibilityGone()
    {

        var payee = moduleContainerCallback?.getSharedObjData("payee")

        if(payee == null)
        {
            var cardAcctToggle = (contentView.findViewWithTag<View>("12") as? BaseWidgetView)
            var otherAcctToggle = (contentView.findViewWithTag<View>("13") as? BaseWidgetView)
            cardAcctToggle?.visibility = View.GONE
            otherAcctToggle?.visibility = View.GONE
        }
    }
}
