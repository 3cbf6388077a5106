/*
 * Drives the billing-details step of a bill payment: it loads the chosen payee and optional review
 * info from shared module data, shows the amount control that fits the payee type, and on continue
 * turns the input into billPaymentRequestInfo.* request parameters and review-screen values before
 * jumping to ReviewPayBill. A payee is either a cardholder payee (myPayeeObj) or a system payee
 * (systemPayeeObj), and onActivityCreated fills at most one of them, with the cardholder payee
 * taking precedence. For a cardholder payee a transfer-fee request runs first, and the jump
 * happens only after its response. The fee it stores in serviceFee is then read when the review
 * data is built. onActivityCreated must load the payee objects before setUpScreen runs, because
 * setUpScreen picks the layout from the payee type.
 */
package com.i2c.mcpcc.billpayment.fragments.paybill

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.i2c.mcpcc.billpayment.response.CardHolderPayee
import com.i2c.mcpcc.billpayment.response.PayeesList
import com.i2c.mcpcc.billpayment.response.ReviewPayeeInfoResponse
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.network.service.TransferFeeService
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mcpcc.utils.CacheKeys
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.vcwidget.CardVCUtil
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.DefaultInputWidget
import com.i2c.mobile.base.widget.SelectorInputWidget
import retrofit2.Call
import java.util.concurrent.ConcurrentHashMap

class BillingInfo : MCPBaseFragment() {
    /**
     * Service id for cardholder payees, used both for the fee request and in the payment
     * parameters.
     */
    private val serviceIdCheckBillPay = "CHECK_BILL_PAY"
    /**
     * Service id written into module data when a system payee continues, so no fee request is
     * made.
     */
    private val serviceIdOnlineBillPay = "ONLINE_BILL_PAY"
    private var reviewPayeeInfoObj: ReviewPayeeInfoResponse? = null
    private var myPayeeObj: CardHolderPayee? = null
    private var systemPayeeObj: PayeesList? = null

    /**
     * Read from "myPayeeObjIndex", and only when a system payee object is also present.
     */
    private var systemPayeeIndex: Int? = null
    private lateinit var cardPickerLayout: LinearLayout
    /**
     * Cache key of the selector data set. Its non-empty contents are what let a FIXED payee get
     * the amount selector instead of the text field.
     */
    private val tagAmountList = "amountList"
    var amountSelector: SelectorInputWidget? = null
    var amountInputField: DefaultInputWidget? = null
    /**
     * Cache widget key that receives payeeAccount whenever the screen is left toward My Payees or
     * back to PayBill.
     */
    private val tagPayeeAcc = "PayeeAccount"
    private val tagCardAccountFrom = "CardAccountFrom"
    private var bankToCardReviewContinueBtn: BaseWidgetView? = null
    private var payeeAccount: String? = null
    private var selectedCardFrom: CardDao? = null
    /**
     * True only when the "FrmMyPayees" value is "Y" in any letter case. It decides whether the
     * card picker is shown and where back, cancel and the left button lead.
     */
    private var fromMyPayee = false
    /**
     * Set only from the transfer-fee response. A null, empty or non-positive value means the
     * review screen shows no fee lines.
     */
    private var serviceFee: String? = null
    private val tagPaymentDate = "PaymentDate"
    private val tagPaymentFee = "PaymentFee"
    private val tagAmount = "paymentAmount"
    private val tagSuccessMsgId = "successMsgID"
    private val tagIsSystemPayee = "isSystemPayee"
    private val tagCardNumberLabel = "cardNumberLabel"
    private val tagTotalDebitAmount = "TotalDebitAmount"
    private val tagPaymentAmount = "PaymentAmount"
    private val tagConsumerNumber = "consumerNumber"
    private val tagCustomerName = "consumerName"
    private val tagCardNumber = "cardNumber"
    private val tagPayeeName = "payeeName"
    /**
     * Count of trailing consumer-account characters passed to Methods.getTrailingChars for
     * display.
     */
    private val tagFour = 4
    /**
     * Prefix placed before the trailing account characters in the displayed consumer number.
     */
    private val tagAsterisk = " *"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the screen id is already set while the base fragment's
        // onCreate runs.
        vc_id = BillingInfo::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        contentView = inflater.inflate(R.layout.fragment_billinfo_review, container, false)
        return contentView
    }

    /**
     * Each time the fragment becomes visible, it asks the module container to update the parent
     * navigation for this screen and to show the background image.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(
                context,
                BillingInfo::class.java.simpleName
            )
            moduleContainerCallback?.updateBackGroundImage(true)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The source card starts as the session's current card. Only onCardSelected replaces it
        // later.
        selectedCardFrom = SessionCache.getInstance().currentCard

        cardPickerLayout = contentView.findViewById(R.id.PayBillBg)

        val data = moduleContainerCallback?.getData("FrmMyPayees")

        // The null-or-empty check runs first, and the value is then compared with "Y" ignoring
        // case.
        if (data.isNullOrEmpty().not() &&
            "Y".equals(moduleContainerCallback?.getData("FrmMyPayees"),
                true
            )
        ) {
            fromMyPayee = true
            // Renders the source card into the picker layout under the "CardPickerView" id.
            // Tapping the layout opens the card picker.
            CardVCUtil.showCardView(
                CardVCUtil.CardVCUtilConfiguration().apply {
                    setCardContainerView(cardPickerLayout)
                    setCardVcId("CardPickerView")
                    setBaseFragment(this@BillingInfo)
                    setCardData(selectedCardFrom)
                })
            cardPickerLayout.setOnClickListener(cardPickerClickListener)
        } else {
            // Outside the My Payees flow the picker is hidden, so the session's current card stays
            // the source.
            cardPickerLayout.visibility = View.GONE
        }

        // Runs before the shared payee objects are read below.
        PayBill.readBillPayment(moduleContainerCallback)
        // A cardholder payee wins. A system payee is loaded only when no cardholder payee exists
        // and both the system payee object and its index are shared. Because the as? casts are
        // used, an object of the wrong type leaves the field null.
        if (moduleContainerCallback?.getSharedObjData("myPayeeObj") != null) {
            myPayeeObj =
                moduleContainerCallback?.getSharedObjData("myPayeeObj") as? CardHolderPayee
        } else if (moduleContainerCallback?.getSharedObjData("systemPayeeObj") != null && moduleContainerCallback?.getSharedObjData(
                "myPayeeObjIndex"
            ) != null
        ) {
            systemPayeeObj =
                moduleContainerCallback?.getSharedObjData("systemPayeeObj") as? PayeesList
            systemPayeeIndex =
                moduleContainerCallback?.getSharedObjData("myPayeeObjIndex") as? Int
        }

        // Optional review info. It supplies the VOUCHER payment amount, the customer name and the
        // bill status checked on every edit.
        if (moduleContainerCallback?.getSharedObjData("myReviewPayeeObj") != null) {
            reviewPayeeInfoObj =
                moduleContainerCallback?.getSharedObjData("myReviewPayeeObj") as? ReviewPayeeInfoResponse
        }

        // Called last because it depends on the payee objects loaded above.
        setUpScreen()
    }

    /**
     * Picks the payee type from the cardholder payee, else from the system payee, else "". It then
     * shows one of three layouts. FIXED with a non-empty amount list shows a cleared, selectable
     * selector. VOUCHER hides both amount controls and enables continue. Anything else shows the
     * text field. For example, a FIXED payee whose amount list is empty falls through to the text
     * field.
     */
    private fun setUpScreen() {
        val llTransferDetails = contentView.findViewById<View>(R.id.llTransferDetails) as? LinearLayout
        initializeFLVerifyScreen(llTransferDetails, false, 1)

        amountSelector = (contentView.findViewById<View>(R.id.amountSelector) as? BaseWidgetView)?.widgetView as? SelectorInputWidget
        amountInputField = (contentView.findViewById<View>(R.id.amountInputField) as? BaseWidgetView)?.widgetView as? DefaultInputWidget

        var payee_type = ""
        if (myPayeeObj != null) {
            payee_type = if (myPayeeObj?.payeeType.isNullOrEmpty().not()) {
                myPayeeObj?.payeeType!!
            } else {
                ""
            }
        } else {
            if (systemPayeeObj != null) {
                payee_type = if (systemPayeeObj?.payeeType.isNullOrEmpty().not()) {
                    systemPayeeObj?.payeeType!!
                } else {
                    ""
                }
            }
        }

        bankToCardReviewContinueBtn = contentView.findViewById(R.id.btnContinue)
        (bankToCardReviewContinueBtn?.widgetView as? ButtonWidget)?.setTouchListener(
            continueBtnClickListener
        )

        ((contentView.findViewById<View>(R.id.btnBack) as? BaseWidgetView)?.widgetView as? ButtonWidget)?.setTouchListener(
            backBtnClickListener
        )
        ((contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.widgetView as? ButtonWidget)?.setTouchListener(
            cancelBtnClickListener
        )

        // The list contents themselves are not read here; only whether the list is empty matters.
        val list = AppManager.getCacheManager().getSelectorDataSet(tagAmountList)
        if (list.isNullOrEmpty().not() && payee_type.equals(CacheKeys.VoucherMode.FIXED.label, true)) {
            amountInputField?.visibility = View.GONE
            amountSelector?.visibility = View.VISIBLE
            // Clears any earlier choice and reports a null selection, so no stale amount is
            // carried over into the request.
            amountSelector?.clearSelection()
            amountSelector?.onDataSelected(null)
            amountSelector?.changeSelectableState(true)
        } else if (payee_type.equals(CacheKeys.VoucherMode.VOUCHER.label, true)) {
            amountInputField?.visibility = View.GONE
            amountSelector?.visibility = View.GONE
            // With no amount to type, the button's mandatory-field check is set to "0" and the
            // button is enabled directly. The amount later comes from reviewPayeeInfoObj.
            bankToCardReviewContinueBtn?.updateWidgetProperties(
                PropertyId.CHECK_MANDATORY_FIELDS.propertyId, "0"
            )
            (bankToCardReviewContinueBtn?.widgetView as? ButtonWidget)?.setEnable(
                true
            )
        } else {
            amountInputField?.visibility = View.VISIBLE
            amountSelector?.visibility = View.GONE
        }
    }

    /**
     * Writes the card reference number ("" when no card is set) into the module data, then
     * branches. A cardholder payee gets CHECK_BILL_PAY, and the jump is left to the asynchronous
     * fee callback. A system payee gets ONLINE_BILL_PAY, and parameters, review data and the jump
     * all happen at once. If the module data is null, or no payee is loaded, the tap does nothing.
     */
    private val continueBtnClickListener = IWidgetTouchListener { widgetView ->
        val mapData: ConcurrentHashMap<String, String?> = ConcurrentHashMap()
        val moduleContainerData: MutableMap<String, String?>? = moduleContainerCallback?.data
        if (moduleContainerData != null) {
            moduleContainerData["cardReferenceNo"] =
                selectedCardFrom?.cardReferenceNo ?: ""
            if (myPayeeObj != null) {
                moduleContainerData["serviceId"] = serviceIdCheckBillPay
                // Module data is pushed before the fee call, so the container already holds the
                // card reference and service id.
                moduleContainerCallback?.addData(moduleContainerData)
                fetchTransferFee(moduleContainerData)
            } else if (systemPayeeObj != null) {
                moduleContainerData["serviceId"] = serviceIdOnlineBillPay
                moduleContainerCallback?.addData(moduleContainerData)
                setParamsForServer(moduleContainerData)
                // Must follow setParamsForServer, because setDataForReviewScreen clears shared
                // data and rebuilds the review values.
                setDataForReviewScreen()
                moduleContainerCallback?.jumpTo(ReviewPayBill::class.java.simpleName)
            }
        }

    }


    /**
     * Inside the My Payees flow it stores payeeAccount and opens the "m_MyPayee" menu fragment on
     * top with a fade. Otherwise it jumps back to PayBill.
     */
    private val backBtnClickListener = IWidgetTouchListener { arg0 ->
        fromMyPayee?.let {
            if (it) {
                CacheManager.getInstance().addWidgetData(tagPayeeAcc, payeeAccount)
                val menuItem = DashboardMenuItem()
                menuItem.setTaskId("m_MyPayee")
                addFragmentOnTopWithFadeAnimation(
                    AppUtils.createFragmentForMenu(
                        activity,
                        menuItem
                    )
                )
            } else {
                moduleContainerCallback?.jumpTo(PayBill::class.java.simpleName)

            }
        }
    }


    /**
     * Stores payeeAccount under tagPayeeAcc first. It then routes the same way as back: to the
     * "m_MyPayee" menu fragment in the My Payees flow, or otherwise to PayBill.
     */
    private val cancelBtnClickListener = IWidgetTouchListener { arg0 ->
        CacheManager.getInstance().addWidgetData(tagPayeeAcc, payeeAccount)
        if (fromMyPayee) {
            CacheManager.getInstance().addWidgetData(tagPayeeAcc, payeeAccount)
            val menuItem = DashboardMenuItem()
            menuItem.setTaskId("m_MyPayee")
            addFragmentOnTopWithFadeAnimation(
                AppUtils.createFragmentForMenu(
                    activity,
                    menuItem
                )
            )
        } else {
            moduleContainerCallback?.jumpTo(PayBill::class.java.simpleName)
        }
    }


    /**
     * Routes like the back and cancel buttons and returns true on both paths.
     */
    override fun onLeftButtonClicked(): Boolean {
        if (fromMyPayee) {
            CacheManager.getInstance().addWidgetData(tagPayeeAcc, payeeAccount)
            val menuItem = DashboardMenuItem()
            menuItem.setTaskId("m_MyPayee")
            addFragmentOnTopWithFadeAnimation(
                AppUtils.createFragmentForMenu(
                    activity,
                    menuItem
                )
            )
        } else {
            moduleContainerCallback?.jumpTo(PayBill::class.java.simpleName)

        }
        return true
    }

    /**
     * Sends the card reference and service id from the given map to TransferFeeService. The
     * progress dialog is shown before enqueueing and hidden on both error and success. A success
     * with a null payload hides the dialog and leaves the user on this screen.
     */
    private fun fetchTransferFee(params: MutableMap<String, String?>?) {
        val parameters = params?.get("cardReferenceNo")
        val serviceId = params?.get("serviceId")
        val feeService = AppManager.getServiceManager().getService(TransferFeeService::class.java)
        val call: Call<ServerResponse<String>> = feeService.getTransferFee(parameters, serviceId)

        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<String>>(activity) {
            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }

            override fun onSuccess(responseServer: ServerResponse<String>?) {
                val transferFeePayload = responseServer?.responseObject?.responsePayload
                if (transferFeePayload != null) {
                    // A payload that is not a String becomes null here, which the review step
                    // treats as no fee.
                    serviceFee = transferFeePayload as? String

                    // Runs only after serviceFee is set, so setDataForReviewScreen can read the
                    // fee when computing the total.
                    setParamsForServer(params)
                    setDataForReviewScreen()
                    moduleContainerCallback?.jumpTo(ReviewPayBill::class.java.simpleName)
                }

                hideProgressDialog()
            }
        })
    }

    /**
     * The two checks are independent. Since onActivityCreated never loads both payee kinds, at
     * most one runs. The filled map is then pushed to the module container.
     */
    private fun setParamsForServer(params: MutableMap<String, String?>?) {
        if (myPayeeObj != null) {
            setParamsForMyPayee(params)
        }
        if (systemPayeeObj != null) {
            setParamsForSystemPayee(params)
        }
        moduleContainerCallback?.addData(params)
    }

    /**
     * Fills the cardholder-payee request. Missing payee id, serial number and account number are
     * sent as "". The date uses the MM/dd/yyyy pattern and the frequency is "O". The address
     * serial number key is added only when the payee has one.
     */
    private fun setParamsForMyPayee(params: MutableMap<String, String?>?) {
        params?.put("serviceId", serviceIdCheckBillPay)
        val idPayee = myPayeeObj?.payeeId
        params?.put("billPaymentRequestInfo.payeeId", idPayee ?: "")
        params?.put("billPaymentRequestInfo.payeeSerialNo", myPayeeObj?.payeeSrNo ?: "")
        val consumerAcctNo = myPayeeObj?.consumerAccountNumber
        params?.put("billPaymentRequestInfo.consumerAccountNo", consumerAcctNo ?: "")
        val currentDate = AppUtils.getCurrentDateFormatted("MM/dd/yyyy")
        params?.put("billPaymentRequestInfo.paymentDate", currentDate)

        val payeeType = myPayeeObj?.payeeType
        var paymentAmountString: String? = ""

        // Amount source by type. VOUCHER takes the review amount, or "" if it is absent. FIXED
        // takes the selected pair's value, or the text field if nothing is selected. Any other
        // type takes the text field.
        if (payeeType.isNullOrEmpty().not() && payeeType.equals(CacheKeys.VoucherMode.VOUCHER.label, true)) {
            val paymentAmountReviewScreen = reviewPayeeInfoObj?.paymentAmount
            paymentAmountString =
                if (paymentAmountReviewScreen.isNullOrEmpty()) "" else paymentAmountReviewScreen
        } else if (payeeType.isNullOrEmpty().not() && payeeType.equals(CacheKeys.VoucherMode.FIXED.label, true)) {
            val amountSelectorString =
                (amountSelector?.selectedKeyValue)
            paymentAmountString =
                if (amountSelectorString != null) amountSelectorString.value else amountInputField?.getText()
        } else {
            paymentAmountString = amountInputField?.getText()
        }

        params?.put("billPaymentRequestInfo.paymentAmount", paymentAmountString)
        params?.put("billPaymentRequestInfo.paymentFrequency", "O")

        val payeeAddressSrNo = myPayeeObj?.addressInfo?.addressSrNo

        if (payeeAddressSrNo != null) {
            params?.put("billPaymentRequestInfo.payeeAddressSerialNo", payeeAddressSrNo)
        }
        params?.put("billPaymentRequestInfo.comments", "")
    }

    /**
     * Same date, amount, frequency and comments rules as for cardholder payees. Here the address
     * serial number is put even when it is null, and no payee id or account number keys are
     * written. The service id comes from the continue listener.
     */
    private fun setParamsForSystemPayee(params: MutableMap<String, String?>?) {
        val currentDate = AppUtils.getCurrentDateFormatted("MM/dd/yyyy")

        params?.put("billPaymentRequestInfo.paymentDate", currentDate)

        var payeeType = ""
        if (systemPayeeObj != null) {
            payeeType = if (systemPayeeObj?.payeeType.isNullOrEmpty().not()) {
                systemPayeeObj?.payeeType!!
            } else {
                ""
            }
        }

        var paymentAmountString: String? = ""
        if (payeeType.equals(CacheKeys.VoucherMode.VOUCHER.label, true)) {
            val paymentAmountReviewScreen = reviewPayeeInfoObj?.paymentAmount
            paymentAmountString =
                if (paymentAmountReviewScreen.isNullOrEmpty()) "" else paymentAmountReviewScreen
        } else if (payeeType.equals(CacheKeys.VoucherMode.FIXED.label, true)) {
            val amountSelectorString =
                (amountSelector?.selectedKeyValue)
            paymentAmountString =
                if (amountSelectorString != null) amountSelectorString.value else amountInputField?.getText()
        } else {
            paymentAmountString = amountInputField?.getText()
        }
        params?.put("billPaymentRequestInfo.paymentAmount", paymentAmountString)
        params?.put("billPaymentRequestInfo.paymentFrequency", "O")

        params?.put("billPaymentRequestInfo.payeeAddressSerialNo", systemPayeeObj?.addressInfo?.addressSrNo)
        params?.put("billPaymentRequestInfo.payeeAddressSerialNo", systemPayeeObj?.addressInfo?.addressSrNo)
        params?.put("billPaymentRequestInfo.comments", "")
        moduleContainerCallback?.addData(params)
    }

    /**
     * Rebuilds every value the review screen reads. Shared data is cleared first, and the currency
     * symbol and code of the source card go to the cache manager. The from-account line, payee
     * details, success message id, amount, fee lines and display date follow in that order.
     */
    private fun setDataForReviewScreen() {
        baseModuleCallBack?.clearSharedData()
        CacheManager.getInstance().addWidgetData(
            WidgetSource.currency_symbol.value,
            selectedCardFrom?.currencySymbol
        )
        CacheManager.getInstance().addWidgetData(
            WidgetSource.currency_code.value,
            selectedCardFrom?.currencyCode
        )
        assert(selectedCardFrom != null)
        // Card holder name, masked card number and currency code joined by single spaces, with any
        // missing part left empty.
        val strFrom =
            "${selectedCardFrom?.cardHolderName ?: ""} ${
                selectedCardFrom?.maskedCardNo ?: ""
            } ${selectedCardFrom?.currencyCode ?: ""}"
        moduleContainerCallback?.addWidgetSharedData(tagCardAccountFrom, strFrom)

        var payeeName = ""
        var payeeType = ""
        var payeeLabel = ""
        var consumerAccountNo = ""


        if (myPayeeObj != null) {
            payeeName = myPayeeObj?.payeeName ?: ""
            payeeType = if (myPayeeObj?.payeeType.isNullOrEmpty().not()) {
                myPayeeObj?.payeeType!!
            } else {
                ""
            }
            payeeLabel = myPayeeObj?.payeeLabel ?: ""
            consumerAccountNo =
                "$tagAsterisk${Methods.getTrailingChars(myPayeeObj?.consumerAccountNumber, tagFour)}"

            // A scheduled payment opened for edit (PayBill.readBillPayment) is updated: 11010.
            moduleContainerCallback?.addWidgetSharedData(tagSuccessMsgId, if (moduleContainerCallback?.getData("billPaymentRequestInfo.transactionSerialNo").isNullOrEmpty()) "10787" else "11010")

        } else {
            if (systemPayeeObj != null) {
                payeeType = if (systemPayeeObj?.payeeType.isNullOrEmpty().not()) {
                    systemPayeeObj?.payeeType!!
                } else {
                    ""
                }
                payeeLabel = systemPayeeObj?.payeeLabel ?: ""
                payeeName = systemPayeeObj?.payeeName ?: ""
                consumerAccountNo =
                    "$tagAsterisk${Methods.getTrailingChars(
                        systemPayeeObj?.consumerAccountNumber as? String,
                        tagFour
                    )}"

                // System payees always get message id "10787", plus an isSystemPayee flag of
                // "true" that cardholder payees never set.
                moduleContainerCallback?.addWidgetSharedData(tagSuccessMsgId, "10787")
                moduleContainerCallback?.addWidgetSharedData(tagIsSystemPayee, "true")
            }

        }
        // Label and payee name are shared only when non-empty. The customer name below is shared
        // even when null.
        if (!payeeLabel.isNullOrEmpty()) {
            baseModuleCallBack?.addWidgetSharedData(tagCardNumberLabel, payeeLabel)
        }
        if (!payeeName.isNullOrEmpty()) {
            baseModuleCallBack?.addWidgetSharedData(tagPayeeName, payeeName)
        }
        baseModuleCallBack?.addWidgetSharedData(
            tagCustomerName,
            reviewPayeeInfoObj?.customerName
        )

        moduleContainerCallback?.addWidgetSharedData(
            tagConsumerNumber,
            consumerAccountNo
        )

        // The amount is chosen again by the same type rules used for the request parameters.
        // VOUCHER also shares the masked consumer number under the card-number key. The other
        // branches write it again under the consumer-number key.
        var paymentAmount: String? = ""
        if (payeeType.equals(CacheKeys.VoucherMode.VOUCHER.label, true)) {
            val paymentAmountReviewScreen = reviewPayeeInfoObj?.paymentAmount
            paymentAmount =
                if (paymentAmountReviewScreen.isNullOrEmpty()) "" else paymentAmountReviewScreen
            baseModuleCallBack?.addWidgetSharedData(
                    tagCardNumber,
                    consumerAccountNo
                )
        } else if (payeeType.equals(CacheKeys.VoucherMode.FIXED.label, true)) {
            val amountSelectorString =
                (amountSelector?.selectedKeyValue)
            // As in the request parameters, a fixed payee with nothing selected falls back to the
            // input text.
            paymentAmount =
                if (amountSelectorString != null) amountSelectorString.value else amountInputField?.getText()
            moduleContainerCallback?.addWidgetSharedData(
                    tagConsumerNumber,
                    consumerAccountNo
                )
        } else {
            paymentAmount = amountInputField?.getText()
            moduleContainerCallback?.addWidgetSharedData(
                    tagConsumerNumber,
                    consumerAccountNo
                )
        }

        baseModuleCallBack?.addWidgetSharedData(tagAmount, paymentAmount)

        // With a positive fee it shares the amount, the fee and their Float sum. For example,
        // amount "25.50" and fee "1.25" give a total of "26.75". Without a positive fee only the
        // amount is shared again under tagAmount.
        if (serviceFee.isNullOrEmpty().not() && (serviceFee?.toFloat() ?: 0f) > 0.0f) {
            moduleContainerCallback?.addWidgetSharedData(tagPaymentAmount, paymentAmount)
            moduleContainerCallback?.addWidgetSharedData(tagPaymentFee, serviceFee)
            val totalDebitAmount = paymentAmount!!.toFloat() + serviceFee!!.toFloat()
            moduleContainerCallback?.addWidgetSharedData(
                tagTotalDebitAmount,
                totalDebitAmount.toString()
            )
        } else {
            moduleContainerCallback?.addWidgetSharedData(tagAmount, paymentAmount)
        }

        // The review date uses the long "MMMM dd, yyyy" pattern, unlike the MM/dd/yyyy pattern
        // sent to the server.
        val transferDate = AppUtils.getCurrentDateFormatted("MMMM dd, yyyy")
        baseModuleCallBack?.addWidgetSharedData(tagPaymentDate, transferDate)

    }

    /**
     * Opens the picker with the current source card and the "showAllCards" option.
     */
    private val cardPickerClickListener = View.OnClickListener {
        openCardPicker(
            selectedCardFrom, null, "showAllCards", ""
        )
    }

    /**
     * Rebinds the picker layout with the loaded card's data without changing the source card.
     */
    override fun onCardLoad(myCard: CardDao?) {
        super.onCardLoad(myCard)
        CardVCUtil.bindCardData(cardPickerLayout, CardVCUtil.buildCardDataMap(myCard))
    }

    /**
     * Rebinds the picker, makes the chosen card the source for the next continue, and shares its
     * currency symbol.
     */
    override fun onCardSelected(myCard: CardDao?) {
        super.onCardSelected(myCard)
        CardVCUtil.bindCardData(cardPickerLayout, CardVCUtil.buildCardDataMap(myCard))
        selectedCardFrom = myCard
        baseModuleCallBack?.addWidgetSharedData(
            WidgetSource.currency_symbol.value, selectedCardFrom?.currencySymbol
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * After each text edit, a review bill status of "P" (in any case) keeps the continue button
     * disabled. For other statuses nothing is changed here.
     */
    override fun onTextChanged() {
        super.onTextChanged()
        if (reviewPayeeInfoObj?.billStatus.isNullOrEmpty()
                .not() && "P".equals(reviewPayeeInfoObj?.billStatus, true)
        ) {
            (bankToCardReviewContinueBtn?.widgetView as? ButtonWidget)?.setEnable(false)
        }
    }

    /**
     * Applies the same "P" bill-status rule as onTextChanged after every selector change.
     */
    override fun onDataSelectorSelected(
        newSelectedValue: KeyValuePair?,
        selectorWidgetIdentifier: SelectorInputWidget?
    ) {
        super.onDataSelectorSelected(newSelectedValue, selectorWidgetIdentifier)
        if (reviewPayeeInfoObj?.billStatus.isNullOrEmpty()
                .not() && "P".equals(reviewPayeeInfoObj?.billStatus, true)
        ) {
            (bankToCardReviewContinueBtn?.widgetView as? ButtonWidget)?.setEnable(false)
        }
    }
}
