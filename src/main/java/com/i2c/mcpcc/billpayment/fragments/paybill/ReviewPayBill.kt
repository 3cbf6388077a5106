/*
 * Runs the review step of a bill payment: it fills the summary from dynamic data and widget-shared
 * data, then on Continue submits the payment and opens the success screen. Continue with the
 * add-payee toggle off calls makePayment directly. With the toggle on, it first runs
 * addPayeePreValidation, which calls makePayment only after the server accepts the payee. After a
 * payment returns a transaction id, addPayee runs if the session flag and toggle allow it, then
 * startSuccessScreen. State passes between steps through moduleContainerCallback data, and
 * setUpScreen re-reads it each time the screen becomes visible.
 */
package com.i2c.mcpcc.billpayment.fragments.paybill

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.billpayment.response.AddPayeeResponse
import com.i2c.mcpcc.billpayment.response.makePaymentResponse
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.billpay.service.PayeeService
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.animation.Animator
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.DefaultInputWidget
import com.i2c.mobile.base.widget.LabelWidget
import com.i2c.mobile.base.widget.ToggleBtnWgt
import retrofit2.Call
import java.util.HashMap

/**
 * This screen shows, Bill payment summary and some other useful information.
 * To perform this during Bill payment we are simply using Dynamic Data.
 */
class ReviewPayBill : MCPBaseFragment(), DialogCallback {

    /**
     * Collapsible add-payee section; expand saves its starting height in its tag, and collapsed
     * uses that tag.
     */
    private lateinit var llAddBeneficiary: LinearLayout

    private lateinit var transferDetailsDynamicView: LinearLayout
    private lateinit var amountSummaryDynamicView: LinearLayout

    /**
     * Comments block, hidden by setUpScreen when no comment text is shared.
     */
    private var layoutComments: BaseWidgetView? = null
    /**
     * Message id handed to the success screen; setUpScreen replaces it with the shared value or
     * falls back to this same default.
     */
    private var successMsgId = "10787"
    /**
     * Read from shared data in setUpScreen and written back under tagPayeeAcc before the cancel
     * dialog opens.
     */
    private var payeeAccount: String? = null

    /**
     * Key used to load the stored view properties that make up the amount summary.
     */
    private val reviewPayBillVc = "ReviewPayBill1"

    /**
     * Keys for values read from and written to the module's widget-shared data.
     */
    private val tagComments = "Comments"
    private val tagPaymentFee = "PaymentFee"

    private val tagSuccessMsgId = "successMsgID"
    private val tagIsRecurring = "isRecurring"
    private val tagPaymentId = "paymentID"
    /**
     * Button tag that onButtonClick treats as confirming the cancel dialog.
     */
    private val tagYesCancelBtnId = "7"
    private val tagPayeeAcc = "PayeeAccount"
    private val tagIsSystemPayee = "isSystemPayee"

    /**
     * Set by makePayment and passed on to addPayee and startSuccessScreen.
     */
    private var isRecurring: Boolean = false
    /**
     * Set to true only in setUpScreen; nothing here sets it back to false. It selects
     * updateScheduledPayment in makePayment and the menu task opened on cancel.
     */
    private var fromEditScheduledPayment: Boolean = false
    /**
     * Add-payee request map, built fresh in addPayeePreValidation and reused by addPayee when it
     * is already present.
     */
    private var addPayeeParams: HashMap<String, String?>? = null

    private var tggleAddPayee: ToggleBtnWgt? = null
    private var inputNickName: DefaultInputWidget? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        contentView = inflater.inflate(R.layout.fragment_billpay_review, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        transferDetailsDynamicView =
            contentView.findViewById<View>(R.id.llTransferDetails) as LinearLayout
        amountSummaryDynamicView =
            contentView.findViewById<View>(R.id.llAccountsSummary) as LinearLayout

        layoutComments = contentView.findViewById<BaseWidgetView>(R.id.lytComments)

        llAddBeneficiary = contentView.findViewById<View>(R.id.llAddBeneficiary) as LinearLayout
        // The toggle and nickname input sit inside BaseWidgetView wrappers, so each is unwrapped
        // via widgetView; a missing view or wrong type leaves the field null.
        tggleAddPayee = (contentView.findViewById<View>(R.id.tggleAddPayee) as? BaseWidgetView)?.widgetView as? ToggleBtnWgt
        inputNickName = (contentView.findViewById<View>(R.id.inputNickName) as? BaseWidgetView)?.widgetView as? DefaultInputWidget
        val lytTransactionDetails =
            contentView.findViewById<View>(R.id.llAddBeneficiaryContainer) as? BaseWidgetView
        ((contentView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView)?.widgetView as? ButtonWidget)?.setTouchListener(
            continueBtnClickListener
        )
        ((contentView.findViewById<View>(R.id.btnBack) as? BaseWidgetView)?.widgetView as? ButtonWidget)?.setTouchListener(
            backBtnClickListener
        )

        ((contentView.findViewById<View>(com.i2c.mobile.R.id.btnCancel) as? BaseWidgetView)?.widgetView as? ButtonWidget)?.setTouchListener(
            cancelBtnClickListener
        )

        // Turning the toggle on opens the add-payee section with animation, and turning it off
        // closes it.
        tggleAddPayee?.setStateChangeListener { isChecked ->
            if (isChecked) {
                expand(true)
            } else {
                collapsed(true)
            }
        }

        // Every branch calls setUpScreen. The add-payee container is shown only when the session
        // flag is true and FrmMyPayees equals "N" in any letter case. In every other case it is
        // hidden and Continue is enabled here.
        if (Methods.isTrueFlag(ServiceLocator.getSessionCache().shwAddPayeeOnBillPay)) {
            if (!moduleContainerCallback?.getData("FrmMyPayees").isNullOrEmpty()) {
                if ("N".equals(
                        moduleContainerCallback?.getData("FrmMyPayees"),
                        true
                    )
                ) {
                    lytTransactionDetails?.visibility = View.VISIBLE
                    setUpScreen()
                } else {
                    lytTransactionDetails?.visibility = View.GONE
                    ((contentView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView)?.widgetView as? ButtonWidget)?.setEnable(
                        true
                    )
                    setUpScreen()
                }
            } else {
                lytTransactionDetails?.visibility = View.GONE
                ((contentView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView)?.widgetView as? ButtonWidget)?.setEnable(
                    true
                )
                setUpScreen()
            }
        } else {
            lytTransactionDetails?.visibility = View.GONE
            ((contentView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView)?.widgetView as? ButtonWidget)?.setEnable(
                true
            )
            setUpScreen()
        }
    }


    /**
     * This method perform transaction on the Basis of data collected from previous screen.
     */
    private fun makePayment() {
        val paymentDetails = moduleContainerCallback?.getData()
        // Only "O" counts as one-time, so a missing frequency (null) also sets isRecurring to
        // true.
        isRecurring = paymentDetails?.get("billPaymentRequestInfo.paymentFrequency") != "O"

        val payeeSer = ServiceLocator.getServiceManager().getService(PayeeService::class.java)
        showProgressDialog()

        var edit = false;
        // A "true" repeatTransaction (any letter case) keeps an edit-scheduled flow from calling
        // the update service, so it falls through to the pay calls.
        if (moduleContainerCallback?.getData("repeatTransaction") != null) {
            if ("true".equals(moduleContainerCallback?.getData("repeatTransaction"), true)) {
                edit = true;
            }
        }
        // Service choice, first match wins: an edit of a scheduled payment that is not a repeat,
        // then a payee marked as a system payee, then a normal bill payment.
        val call: Call<ServerResponse<makePaymentResponse>> =
            if (fromEditScheduledPayment && !edit) {
                payeeSer.updateScheduledPayment(paymentDetails)
            } else if ("true" == moduleContainerCallback?.getWidgetSharedData(tagIsSystemPayee)) {
                payeeSer.paySystemPayee(paymentDetails)
            } else {
                payeeSer.payBill(paymentDetails)
            }

        call.enqueue(object : RetrofitCallback<ServerResponse<makePaymentResponse>>(activity) {

            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }

            override fun onSuccess(objectServerResponse: ServerResponse<makePaymentResponse>?) {
                hideProgressDialog()
                // Proceed only when a one-time or recurring transaction id came back
                if (objectServerResponse?.responsePayload?.billPaymentTransactionId != null || objectServerResponse?.responsePayload?.recurringBillPaymentTransactionId != null) {
                    val enabled = SessionCache.getInstance2().shwAddPayeeOnBillPay
                    // The session flag is checked again here, so a checked toggle alone does not
                    // trigger addPayee.
                    if (Methods.isTrueFlag(enabled) && tggleAddPayee?.isChecked == true) {
                        addPayee(objectServerResponse, isRecurring)
                    } else {
                        startSuccessScreen(objectServerResponse, isRecurring)
                    }
                }
            }
        })
    }


    private fun addPayee(
        objectServerResponse: ServerResponse<makePaymentResponse>?,
        isRecurring: Boolean
    ) {
        // When addPayeePreValidation already ran, its map (including the nickname read at that
        // time) is sent unchanged; otherwise the same keys are built here from the payment data.
        if (addPayeeParams == null) {
            addPayeeParams = HashMap()
            val paymentDetails = moduleContainerCallback?.getData()
            if (paymentDetails != null) {
                addPayeeParams?.put(
                    "payeeRequestInfo.payeeSerialNo",
                    paymentDetails.get("billPaymentRequestInfo.payeeSerialNo")
                )
                addPayeeParams?.put("payeeRequestInfo.nickName", inputNickName?.text ?: "")
                addPayeeParams?.put(
                    "payeeRequestInfo.payeeConfirmAccountNumber",
                    paymentDetails.get("billPaymentRequestInfo.consumerAccountNo")
                )
                // The payee is sent as a system payee, and the consumer account number fills both
                // the account and confirm-account fields.
                addPayeeParams?.put("payeeRequestInfo.systemPayee", "true")
                addPayeeParams?.put(
                    "payeeRequestInfo.payeeAccountNumber",
                    paymentDetails.get("billPaymentRequestInfo.consumerAccountNo")
                )
                addPayeeParams?.put(
                    "cardReferenceNo",
                    moduleContainerCallback?.getData("cardReferenceNo")
                )
            }
        }
        showProgressDialog()
        val call = ServiceLocator.getServiceManager().getService(PayeeService::class.java)
            .addPayee(addPayeeParams)
        call.enqueue(object : RetrofitCallback<ServerResponse<AddPayeeResponse>>(activity) {

            override fun onSuccess(addPayeeResponseServerResponse: ServerResponse<AddPayeeResponse>?) {
                hideProgressDialog()
                // Marks the payee list for reloading before the card list refresh and the move to
                // the success screen.
                CacheManager.getInstance().addWidgetData("reFetchPayees", "Y")
                refreshCardList()
                startSuccessScreen(objectServerResponse, isRecurring)
            }

            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
                // A failed add-payee still continues to the success screen, because the payment
                // itself already went through.
                startSuccessScreen(objectServerResponse, isRecurring)
            }
        })
    }

    private fun addPayeePreValidation() {
        // Always starts with a new map, so values from an earlier attempt are replaced.
        addPayeeParams = HashMap()
        val paymentDetails = moduleContainerCallback?.getData()
        if (paymentDetails != null) {
            addPayeeParams?.put(
                "payeeRequestInfo.payeeSerialNo",
                paymentDetails.get("billPaymentRequestInfo.payeeSerialNo")
            )
            addPayeeParams?.put("payeeRequestInfo.nickName", inputNickName?.text ?: "")
            addPayeeParams?.put(
                "payeeRequestInfo.payeeConfirmAccountNumber",
                paymentDetails.get("billPaymentRequestInfo.consumerAccountNo")
            )
            addPayeeParams?.put("payeeRequestInfo.systemPayee", "true")
            addPayeeParams?.put(
                "payeeRequestInfo.payeeAccountNumber",
                paymentDetails.get("billPaymentRequestInfo.consumerAccountNo")
            )
        }
        // Unlike in addPayee, the card reference is added even when the payment data is null.
        addPayeeParams?.put("cardReferenceNo", moduleContainerCallback?.getData("cardReferenceNo"))
        showProgressDialog()
        val call = ServiceLocator.getServiceManager().getService(PayeeService::class.java)
            .validatePayee(addPayeeParams)
        call.enqueue(object : RetrofitCallback<ServerResponse<AddPayeeResponse>>(activity) {

            override fun onSuccess(addPayeeResponseServerResponse: ServerResponse<AddPayeeResponse>?) {
                hideProgressDialog()
                // The payment is sent only after validation succeeds; on error the dialog closes
                // and the user stays on this screen.
                makePayment()
            }

            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }
        })
    }

    //On Cancel Button click
    private val cancelBtnClickListener: IWidgetTouchListener = IWidgetTouchListener {
        // With billing inquiry enabled, cancel returns to BillingInfo without asking. Otherwise it
        // stores the payee account and opens a confirmation dialog whose button press reaches
        // onButtonClick.
        if (Methods.isTrueFlag(ServiceLocator.getSessionCache().billingInquiryReq)) {
            moduleContainerCallback?.jumpTo(BillingInfo::class.java.simpleName)
        } else {
            CacheManager.getInstance().addWidgetData(tagPayeeAcc, payeeAccount)
            moduleContainerCallback?.showDialogVC("CancelReviewPayBill", this@ReviewPayBill)
        }
    }


    private fun startSuccessScreen(
        responsePayload: ServerResponse<makePaymentResponse>?,
        isRecurring: Boolean
    ) {

        // The one-time transaction id is preferred, and the recurring id is used only when it is
        // null. The as? String cast stores null if the payload value is not a String.
        if (responsePayload?.responsePayload?.billPaymentTransactionId != null) {
            baseModuleCallBack.addWidgetSharedData(
                tagPaymentId,
                responsePayload?.responsePayload?.billPaymentTransactionId as? String
            )
        } else {
            baseModuleCallBack.addWidgetSharedData(
                tagPaymentId,
                responsePayload?.responsePayload?.recurringBillPaymentTransactionId as? String
            )
        }

        if (isRecurring) {
            moduleContainerCallback?.addWidgetSharedData(tagIsRecurring, "true")
        } else {
            moduleContainerCallback?.addWidgetSharedData(tagIsRecurring, "false")
        }
        // The success screen reads the payment id, recurring flag and message id from shared data,
        // so they are written before jumpTo.
        moduleContainerCallback?.addWidgetSharedData(tagSuccessMsgId, successMsgId)
        moduleContainerCallback?.jumpTo(PayBillSuccess::class.java.simpleName)
    }

    private val continueBtnClickListener: IWidgetTouchListener = IWidgetTouchListener {
        // The toggle's state at click time chooses the flow: validate the payee, then pay, or pay
        // directly.
        if (tggleAddPayee?.isChecked == true) {
            addPayeePreValidation()
        } else {
            makePayment()
        }
    }

    private val backBtnClickListener: IWidgetTouchListener = IWidgetTouchListener {
        if (Methods.isTrueFlag(ServiceLocator.getSessionCache().billingInquiryReq)) {
            moduleContainerCallback?.jumpTo(BillingInfo::class.java.simpleName)
        } else {
            moduleContainerCallback?.jumpTo(PayBill::class.java.simpleName)
        }
    }

    /**
     * To show Dynamic information on review screen of bill payment.
     * And show if there is transactionFee in Bill payment by server.
     */
    private fun setDynamicAmountView() {
        val amountView = contentView.findViewById<View>(R.id.amountSummaryContainer) as? BaseWidgetView
        amountView?.visibility = View.VISIBLE
        // View properties stored under reviewPayBillVc are sorted and added as rows into
        // amountSummaryDynamicView.
        val dynamicDataMap = Methods.getSortedDynamicData(
            RoomDataBaseUtil.getVcPropertiesMapAwait(
                reviewPayBillVc
            )
        )
        Methods.populateDynamicItems(
            this,
            amountSummaryDynamicView, dynamicDataMap, baseModuleCallBack, true,
            1
        )

    }


    /**
     * Set up screen.
     * Called when the fragment is created and every time it becomes visible.
     * */
    private fun setUpScreen() {
        /*
         * Listing Dynamic payment details on Dynamic main container
         * */
        initializeFLVerifyScreen(transferDetailsDynamicView, true, 1)

        val paymentTransactionFee = moduleContainerCallback?.getWidgetSharedData(tagPaymentFee)

        // The amount summary is built only when a payment fee is shared, so an empty or missing
        // fee leaves it out.
        if (!paymentTransactionFee.isNullOrEmpty()) {
            setDynamicAmountView()
        }

        val comments = moduleContainerCallback?.getWidgetSharedData(tagComments)

        /*
        * Comments section is shown only when there are comments
        * */
        if (comments.isNullOrEmpty()) {
            layoutComments?.visibility = View.GONE
        } else {
            layoutComments?.visibility = View.VISIBLE
            (((contentView.findViewById<View>((R.id.comments)) as? BaseWidgetView)?.widgetView) as? LabelWidget)?.setText(
                moduleContainerCallback?.getWidgetSharedData(
                    tagComments
                )
            )
        }

        // A missing shared value resets the id to the default rather than keeping an earlier one.
        successMsgId =
            moduleContainerCallback?.getWidgetSharedData(tagSuccessMsgId)
                ?: "10787"

        // Only this exact id switches the screen into edit-scheduled mode, which changes the
        // service used in makePayment and the task used on cancel.
        if (successMsgId.equals("11010")) {
            fromEditScheduledPayment = true
        }


        payeeAccount = moduleContainerCallback?.getWidgetSharedData(tagPayeeAcc)


    }

    override fun onTextChange(tag: String?) {

    }

    override fun onButtonClick(tag: String?, dialogVCId: String?) {

        // Only the confirm button of the cancel dialog is handled; other tags do nothing.
        when (tag) {
            tagYesCancelBtnId -> {
                // The return menu depends on the mode: the scheduled payments task when editing a
                // scheduled payment, otherwise the payees task.
                val taskId = if (fromEditScheduledPayment) {
                    "m_ScheduledPayment"
                } else {
                    "m_MyPayee"
                }
                val item = DashboardMenuItem()
                item.taskId = taskId
                addFragmentOnTopWithFadeAnimation(
                    AppUtils.createFragmentForMenu(
                        activity,
                        item
                    )
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the id is already set while the base class's onCreate
        // runs.
        vc_id = ReviewPayBill::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    private fun expand(animate: Boolean) {
        // The current height is saved in the tag before the animation starts, so collapsed can
        // animate back to it later.
        val initialHeight = llAddBeneficiary!!.height
        llAddBeneficiary!!.tag = initialHeight
        val duration = if (animate) 300 else 1
        Animator.animate(llAddBeneficiary)
            .interpolator(DecelerateInterpolator())
            .duration(duration)
            .custom(
                { view: View, aFloat: Float ->
                    llAddBeneficiary!!.layoutParams.height = aFloat.toInt()
                    llAddBeneficiary!!.requestLayout()
                },
                initialHeight.toFloat(),
                llAddBeneficiary!!.height.toFloat()
            )
            .onStop {
                // When the animation ends, WRAP_CONTENT lets the section take its content's
                // height, and the view becomes visible.
                llAddBeneficiary!!.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                llAddBeneficiary!!.requestLayout()
                llAddBeneficiary!!.visibility = View.VISIBLE
            }
            .start()
    }


    private fun collapsed(animate: Boolean) {
        // Runs only after expand has stored a height in the tag; with no tag, turning the toggle
        // off does nothing.
        if (llAddBeneficiary!!.tag != null) {
            val initialHeight = llAddBeneficiary!!.height
            val duration = if (animate) 300 else 1
            Animator.animate(llAddBeneficiary)
                .interpolator(DecelerateInterpolator())
                .duration(duration)
                .custom(
                    { view: View, aFloat: Float ->
                        llAddBeneficiary!!.visibility = View.GONE
                        // Each frame hides the view and moves its height from the current value
                        // toward the height that expand saved.
                        llAddBeneficiary!!.layoutParams.height = aFloat.toInt()
                        llAddBeneficiary!!.requestLayout()
                    },
                    initialHeight.toFloat(),
                    (llAddBeneficiary!!.tag as Int).toFloat()
                )
                .onStop { }
                .start()
        }
    }

    /**
     * Toolbar back follows the same route as the Back button, and returning true marks the press
     * as handled.
     */
    override fun onLeftButtonClicked(): Boolean {
        if (Methods.isTrueFlag(ServiceLocator.getSessionCache().billingInquiryReq)) {
            moduleContainerCallback?.jumpTo(BillingInfo::class.java.simpleName)
        } else {
            moduleContainerCallback?.jumpTo(PayBill::class.java.simpleName)
        }
        return true
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Each time the screen becomes visible, navigation and background are updated and
        // setUpScreen runs again to pick up changed shared data.
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(
                context,
                ReviewPayBill::class.java.simpleName
            )
            moduleContainerCallback?.updateBackGroundImage(true)
            setUpScreen()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }




}
