/*
 * Drives a bill-pay screen that adds a payee chosen from a system list, or edits an existing
 * cardholder payee. When the activity is created, it reads the shared objects "payee" (edit mode)
 * or "systemPayee" and "systemPayeeAddress" (add mode) and publishes display values as widget
 * shared data. It then builds the dynamic form and may relabel the consumer number field. Continue
 * checks the retyped number, adjusts the form parameters and stores them as "requestParams", then
 * either calls the review service or moves on, depending on the session's billingInquiryReq flag.
 * setMenuVisibility refreshes the title and rebuilds the form after a "payeeSuccess" flag is set.
 */
package com.i2c.mcpcc.billpayment.fragments.payees.addeditsystempayee

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.i2c.mcpcc.billpayment.response.AddressInfo
import com.i2c.mcpcc.billpayment.response.CardHolderPayee
import com.i2c.mcpcc.billpayment.response.PayeesList
import com.i2c.mcpcc.billpayment.response.ReviewPayeeInfoResponse
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.DynamicFormFragment
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.billpay.service.PayeeService
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.LocaleConstants
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.DefaultInputWidget
import kotlin.text.equals
import kotlin.text.replace

class AddEditSystemPayee : DynamicFormFragment() {

    /**
     * Tag of the consumer number input; both the match check on Continue and the relabeling in
     * onActivityCreated look the widget up by it.
     */
    private val tagLblConsumerNum = "5"

    /**
     * Set in onActivityCreated from the "systemPayee" shared object; reviewPayeeInfo returns at
     * once while it is null.
     */
    private var payeesList: PayeesList? = null

    private val btnContinueAddPayeeListener = IWidgetTouchListener {

        val params = parametersValues
        // When the form yields no parameters, pressing Continue does nothing at all.
        if (params.isNotEmpty()) {

            val txtCRConsumerNo =
                (contentView.findViewWithTag<View>(tagLblConsumerNum) as? BaseWidgetView)?.widgetView as? DefaultInputWidget
            val txtRetypeCRConsumerNo =
                (contentView.findViewWithTag<View>("6") as? BaseWidgetView)?.widgetView as? DefaultInputWidget


            // The match check runs only when both inputs exist and are visible, so a hidden retype
            // field skips it.
            if (txtCRConsumerNo != null && txtRetypeCRConsumerNo != null && txtCRConsumerNo.visibility == View.VISIBLE && txtRetypeCRConsumerNo.visibility == View.VISIBLE) {
                // On mismatch the retype field shows its error and the listener returns before any
                // parameters are stored or navigation happens.
                if (txtCRConsumerNo.text != txtRetypeCRConsumerNo.text) {
                    txtRetypeCRConsumerNo.showError()
                    return@IWidgetTouchListener
                }
            }

            // In add mode the system payee's serial number, name and address serial are merged
            // into the request; a null addressSrNo becomes an empty string.
            val systemPayee = moduleContainerCallback?.getSharedObjData("systemPayee") as? PayeesList

            if (systemPayee != null) {
                baseModuleCallBack?.addWidgetSharedData(
                    "payeeName",
                    systemPayee.payeeName
                )

                val systemPayeeAddress = moduleContainerCallback?.getSharedObjData("systemPayeeAddress") as? AddressInfo

                if (systemPayeeAddress != null) {
                    baseModuleCallBack?.addWidgetSharedData(
                        "payeeAddress",
                        getAddress(systemPayeeAddress)
                    )
                    params["payeeRequestInfo.addressSerialNo"] = systemPayeeAddress.addressSrNo ?: ""
                }
                params["payeeRequestInfo.payeeSerialNo"] = systemPayee.payeeSrNo
                params["payeeRequestInfo.payeeName"] = systemPayee.payeeName
                params["payeeRequestInfo.systemPayee"] = "true"
            }

            // Nick name and account number are published as typed, before the edit-mode
            // adjustments below change the parameter map.
            baseModuleCallBack?.addWidgetSharedData(
                "payeeNickName",
                params["payeeRequestInfo.nickName"] as String?
            )

            baseModuleCallBack?.addWidgetSharedData(
                "accountNumber",
                params["payeeRequestInfo.payeeAccountNumber"] as String?
            )

            val payee = moduleContainerCallback?.getSharedObjData("payee") as? CardHolderPayee

            if (payee != null) {

                //For Editing
                if (params["payeeRequestInfo.payeeAccountNumber"] != null && !(payee.consumerAccountNumber.equals(
                        params["payeeRequestInfo.payeeAccountNumber"] as String, ignoreCase = true
                    ))
                ) {
                    // When the typed number differs from the stored one, ignoring case, the typed
                    // value moves to accountNo and payeeAccountNumber keeps the stored number. For
                    // example, stored "ABC1" and typed "abc2" give accountNo "abc2" and
                    // payeeAccountNumber "ABC1"; typed "abc1" leaves both untouched.
                    params["payeeRequestInfo.accountNo"] =
                        params["payeeRequestInfo.payeeAccountNumber"]
                    params["payeeRequestInfo.payeeAccountNumber"] = payee.consumerAccountNumber
                }

                if (!payee.allowedCategory.isNullOrEmpty()) {
                    params["allowedCategory"] =
                        payee.allowedCategory!!
                }

                // A nick name equal to the stored one, ignoring case, is dropped so the request
                // only carries a changed nick name.
                if (params["payeeRequestInfo.nickName"] != null && payee.payeeNick.equals(
                        params["payeeRequestInfo.nickName"] as String,
                        ignoreCase = true
                    )
                ) {
                    params.remove("payeeRequestInfo.nickName")
                }
            }

            // Stored only after every adjustment above, so later screens read the final request
            // map.
            moduleContainerCallback?.addSharedDataObj(
                "requestParams",
                params
            ) // set modified query params

            // In edit mode this passes the stored account number whenever the user changed it,
            // because of the swap above.
            if (Methods.isTrueFlag(ServiceLocator.getAppSessionHolder().billingInquiryReq)) {
                reviewPayeeInfo(params["payeeRequestInfo.payeeAccountNumber"] as String?)
            } else {
                moduleContainerCallback?.goNext()
            }
        }
    }

    private val btnCancelListener = IWidgetTouchListener {

        // The confirmation dialog appears only when the form holds values; an empty form goes
        // straight back.
        val params = checkParametersValues()
        if (!params.isNullOrEmpty()) {
            moduleContainerCallback?.showDialogVC(
                "CancelAddEditSystemPayee",
                cancelCallBack
            )
        } else {
            onBackPressed()
        }
    }

    private val cancelCallBack = object : DialogCallback {

        override fun onButtonClick(
            buttonName: String?,
            buttonValue: String?
        ) {

            // Only the button named "5" leaves the screen; any other button name is ignored here.
            when (buttonName) {
                "5" -> {
                    onBackPressed()
                }
            }
        }

        override fun onTextChange(text: String?) {
        }
    }


    /**
     * Joins street, city, state and zip, then appends message text 11256. For example, "1 Main",
     * "Springfield", "IL", "62701" gives "1 Main, Springfield, IL 62701 " followed by that text.
     * The ", " after the city is added unconditionally, so an address with no street or city
     * starts with ", ".
     */
    private fun getAddress(addressInfo: AddressInfo): String {
        val addressBuilder = StringBuilder()

        if (!addressInfo.street1.isNullOrEmpty()) {
            addressBuilder.append(addressInfo.street1)
        }

        if (!addressInfo.city.isNullOrEmpty()) {

            if (addressBuilder.toString().isNotEmpty()) {
                addressBuilder.append(", ")
            }
            addressBuilder.append(addressInfo.city)
        }
        addressBuilder.append(", ")

        if (!addressInfo.state.isNullOrEmpty()) {
            addressBuilder.append(addressInfo.state)
        }

        if (!addressInfo.zipCode.isNullOrEmpty()) {
            addressBuilder.append(" ")
            addressBuilder.append(addressInfo.zipCode)
        }

        addressBuilder.append(" ")
        addressBuilder.append(RoomDataBaseUtil.getMessageText("11256"))

        return addressBuilder.toString()
    }


    private fun reviewPayeeInfo(payeeAccountNumber: String?) {

        // With no system payee cached, no progress dialog is shown and no request is sent, so
        // Continue leaves the screen where it is.
        if (payeesList == null) {
            return
        }
        showProgressDialog()

        val quickPayPayeeService =
            ServiceLocator.getServiceManager()
                .getService(PayeeService::class.java)

        // The card reference comes from module data set elsewhere and is passed as given, even
        // when null.
        val cardReferenceNo: String? =
            moduleContainerCallback?.getData("cardReferenceNo")

        val call = quickPayPayeeService.reviewPayeeInfo(
            cardReferenceNo,
            payeeAccountNumber,
            payeesList?.payeeSrNo
        )


        // onError only hides the progress dialog and stays on the screen; onSuccess advances even
        // when the payload is null.
        call.enqueue(object : RetrofitCallback<ServerResponse<ReviewPayeeInfoResponse>?>(activity) {

            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }

            override fun onSuccess(payeeInfoResponse: ServerResponse<ReviewPayeeInfoResponse>?) {

                hideProgressDialog()
                val reviewPayeeInfoResponse = payeeInfoResponse?.responsePayload

                if (reviewPayeeInfoResponse != null) {

                    // The account number entry is cleared and the reviewed number is stored under
                    // the consumer number key, alongside the customer name from the response.
                    baseModuleCallBack?.addWidgetSharedData(WidgetSource.PAYEE_ACCOUNT_NUMBER.value, "")

                    baseModuleCallBack?.addWidgetSharedData(
                        "customerName",
                        reviewPayeeInfoResponse?.customerName
                    )

                    baseModuleCallBack?.addWidgetSharedData(
                        WidgetSource.PAYEE_CONSUMER_NUMBER.value,
                        payeeAccountNumber
                    )

                }

                moduleContainerCallback?.goNext()

            }

        })
    }

    /**
     * The widgets tagged "12" and "13" are hidden only in add mode, that is when no "payee" object
     * is shared.
     */
    private fun setToggleVisibilityGone() {
        val tvConsumerNoHeadingView = contentView.findViewWithTag<View>("12") as? BaseWidgetView
        val tvConsumerNoHeadingView1 = contentView.findViewWithTag<View>("13") as? BaseWidgetView
        if (moduleContainerCallback?.getSharedObjData("payee") == null) {
            tvConsumerNoHeadingView?.visibility = View.GONE
            tvConsumerNoHeadingView1?.visibility = View.GONE
        }
    }

    /**
     * @return [String] screen vc_id
     */
    override fun getVCID(): String {
        return AddEditSystemPayee::class.java.simpleName
    }

    /**
     * @return [Int] screen layout id
     */
    override fun getViewResId(): Int {
        return R.layout.fragment_add_edit_system_payee
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // payee decides the mode: when present the screen edits it, otherwise it adds the cached
        // system payee.
        val payee = moduleContainerCallback?.getSharedObjData("payee") as? CardHolderPayee
        payeesList =
            moduleContainerCallback?.getSharedObjData("systemPayee") as? PayeesList

        val systemPayeeAddress = moduleContainerCallback?.getSharedObjData("systemPayeeAddress") as? AddressInfo

        if (payee != null) {
            baseModuleCallBack?.addWidgetSharedData(
                "accountNumber",
                payee.consumerAccountNumber
            )

            baseModuleCallBack?.addWidgetSharedData(
                "payeeAddress",
                payee.addressInfo?.getAddressForSystemPayee(activity)
            )
            baseModuleCallBack?.addWidgetSharedData(
                "payeeConAcct",
                payee.consumerAccountNumber
            )

            baseModuleCallBack?.addWidgetSharedData(
                "payeeName",
                payee.payeeName
            )

            baseModuleCallBack?.addWidgetSharedData(
                "payeeNickName",
                payee.payeeNick
            )

            // Edit mode replaces the screen title with message text 11173.
            moduleContainerCallback?.updateCurrentVCTitle(RoomDataBaseUtil.getMessageText("11173"))
        } else {
            // In add mode only the name and, when present, the address are published; account and
            // nick name come from user input.
            if (payeesList != null) {
                baseModuleCallBack?.addWidgetSharedData(
                    "payeeName",
                    payeesList!!.payeeName
                )

                if (systemPayeeAddress != null) {
                    baseModuleCallBack?.addWidgetSharedData(
                        "payeeAddress",
                        systemPayeeAddress.getAddressForSystemPayee(
                            activity
                        )
                    )
                }
            }
        }

        // Shared data is published above before the form is built here, and mandatory widgets are
        // set up right after.
        setDynamicField(contentView.findViewById(R.id.llFormView))

        //Start : - If there is value for the label of consumer account number then set these values (applicable to system payee only)
        initMandatoryWidgets()

        // Relabeling happens only when the system payee has a non-empty label and billing inquiry
        // is required by the session.
        if (!payeesList?.payeeLabel.isNullOrEmpty() && Methods.isTrueFlag(ServiceLocator.getAppSessionHolder().billingInquiryReq)) {

            // This is a hard cast, so a form without a widget tagged "5" throws here.
            val consumerNoWidget =
                (dynamicFormLayout.findViewWithTag<View>(tagLblConsumerNum)) as BaseWidgetView
            // The original hint, error and empty messages are read before the hint and label are
            // overwritten, so the old wording can be substituted.
            var hintMsg = consumerNoWidget.widgetView
                .widgetProperties[PropertyId.HINT_MSG.propertyId] as String?
            var errorMsg = consumerNoWidget.widgetView
                .widgetProperties[PropertyId.ERROR_MSG.propertyId] as String?
            var emptyMsg = consumerNoWidget.widgetView
                .widgetProperties[PropertyId.EMPTY_MSG_ID.propertyId] as String?


            consumerNoWidget?.updateWidgetProperties(
                PropertyId.HINT_MSG.propertyId,
                payeesList?.payeeLabel
            )

            consumerNoWidget?.updateWidgetProperties(
                PropertyId.LBL_MSG_ID.propertyId,
                payeesList?.payeeLabel
            )

            // The old hint is lowercased and replaced case-sensitively inside the messages. For
            // example, hint "Consumer Number" becomes "consumer number", and an error "Invalid
            // consumer number" with label "Meter ID" becomes "Invalid Meter ID".
            if (!(hintMsg.isNullOrEmpty())) {
                hintMsg = hintMsg.lowercase(LocaleConstants.LOCALE)
                errorMsg = errorMsg?.replace(hintMsg, payeesList!!.payeeLabel!!, false)
                emptyMsg = emptyMsg?.replace(hintMsg, payeesList!!.payeeLabel!!, false)
            }

            // Empty or error messages that are null or empty after substitution are left unchanged
            // on the widget.
            if (!(emptyMsg.isNullOrEmpty())) {
                consumerNoWidget?.updateWidgetProperties(
                    PropertyId.EMPTY_MSG_ID.propertyId,
                    emptyMsg
                )
            }

            if (!(errorMsg.isNullOrEmpty())) {
                consumerNoWidget?.updateWidgetProperties(
                    PropertyId.ERROR_MSG.propertyId,
                    errorMsg
                )
            }

            // The property updates above take visible effect only after this redraw.
            consumerNoWidget?.redrawWidget()


        }
        //End : - If there is value for the label of consumer account number then set these values (applicable to system payee only)

        val btnContinue = contentView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView
        val btnContinueWidget = btnContinue?.widgetView as? ButtonWidget
        // Listeners are attached after the form is built, since the buttons are looked up in
        // contentView.
        btnContinueWidget?.setTouchListener(btnContinueAddPayeeListener)

        val btnCancel =
            contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView
        val btnCancelWidget = btnCancel?.widgetView as? ButtonWidget
        btnCancelWidget?.setTouchListener(btnCancelListener)

        // Runs last so it acts on the fully built form.
        setToggleVisibilityGone()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is assigned before super.onCreate, where the base fragment may read it.
        vc_id = AddEditSystemPayee::class.java.simpleName.toString()
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // contentView is kept as a field because every later widget lookup in this class goes
        // through it.
        contentView = inflater.inflate(viewResId, container, false)
        return contentView
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)

        // Becoming visible refreshes the parent navigation for this screen and reapplies the
        // mode-dependent title or hidden widgets.
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(
                activity,
                AddEditSystemPayee::class.java.simpleName.toString()
            )

            if (moduleContainerCallback?.getSharedObjData("payee") != null) {
                moduleContainerCallback?.updateCurrentVCTitle(RoomDataBaseUtil.getMessageText("11173"))
            } else if (contentView != null) {
                setToggleVisibilityGone()
            }

            // After a payee was added successfully, rebuild the form for a fresh entry
            if (moduleContainerCallback?.getData("payeeSuccess") != null) {
                // The flag is reset to "N" so the form is rebuilt once per successful add, not on
                // every later visibility change.
                if (moduleContainerCallback?.getData("payeeSuccess") == "Y") {
                    moduleContainerCallback?.addData("payeeSuccess", "N")
                    val llFormView =
                        contentView.findViewById<View>(R.id.llFormView) as LinearLayout
                    // Old widgets are removed first so that setDynamicField does not add a second
                    // copy of the form.
                    llFormView.removeAllViews()
                    setDynamicField(llFormView)

                    initMandatoryWidgets()
                }
            }
        }


    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
