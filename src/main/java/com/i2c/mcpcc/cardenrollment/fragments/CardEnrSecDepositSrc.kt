/*
 * Lets the user choose how to pay the secured-card deposit, either by debit/credit card or from a
 * bank account, inside a card enrollment module container. initUI wires three widgets and hides
 * one payment button, based on the payment-method code read from the shared "Screen_info"
 * enrollment data. The card choice jumps to CardEnrPayFromCredDeb. The bank choice first fetches
 * the service fee, stores the computed total in totalFee, and then pushes a PlaidParent fragment
 * whose bundle carries that total. A Plaid event or the back button returns to
 * CardEnrConfirmation, and a dialog button tagged "4" calls cancelCardEnrollment.
 */
package com.i2c.mcpcc.cardenrollment.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.i2c.mcpcc.cardenrollment.model.EnrollmentResponse
import com.i2c.mcpcc.cardenrollment.util.CardEnrollmentUtil
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.manage_bank_account.fragments.PlaidParent
import com.i2c.mcpcc.manage_bank_account.response.ConfirmationMsgModel
import com.i2c.mcpcc.network.api.CardEnrollmentService
import com.i2c.mobile.R
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.dialog.GenericInfoDialog
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.EventMessage
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.SelectorButtonWidget

class CardEnrSecDepositSrc : MCPBaseFragment(), DialogCallback {

    /**
     * Compared case-insensitively with dialog button tags in onButtonClick; it holds the same
     * value as TAG_CANCEL_YES.
     */
    private val tagCancelYes = "4"
    /**
     * Stays 0 until a fee response arrives; setFeeForPlaidReview must run before
     * buildConfirmationBundle reads it.
     */
    private var totalFee: Float = 0f
    /**
     * Key handed to CardEnrollmentUtil for both the fee calculation and the confirmation bundle.
     */
    private val cardEnrSecurityDepositFee = "mblDepositAmount"
    /**
     * Codes matched against secureCardPaymentMthds: "A" keeps only the bank button and "C" keeps
     * only the card button.
     */
    private val paymentMethodTypeBank = "A"
    private val paymentMethodTypeCard = "C"
    /**
     * Returned when no enrollment data is shared; it matches neither branch in initUI, so both
     * buttons stay visible.
     */
    private val paymentMethodTypeBoth = "B"
    /**
     * Margin spec applied to whichever single button remains visible.
     */
    private val paymentMethodTypeButtonMargin = "21,30,21,0"
    private val cardEnrollmentUtil: CardEnrollmentUtil by lazy { CardEnrollmentUtil() }

    companion object {
        const val TAG_CANCEL_YES = "4"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate, so the value is already set while the base class's
        // onCreate runs.
        vc_id = CardEnrSecDepositSrc::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(com.i2c.mcpcc.cmaFaceLift.R.layout.fragment_enrollment_deposit_src, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
    }

    private fun initUI() {
        // Safe casts mean a missing or differently typed view yields null, and that widget's setup
        // is quietly skipped.
        val cancelButton = (contentView.findViewById<View>(R.id.btnCancel) as? BaseWidgetView)?.widgetView as? ButtonWidget
        val paymentFromDebitBtn = (contentView.findViewById<View>(com.i2c.mcpcc.cmaFaceLift.R.id.btnPaymentFromDebit) as? BaseWidgetView)?.widgetView as? SelectorButtonWidget
        val paymentFromBankBtn = (contentView.findViewById<View>(com.i2c.mcpcc.cmaFaceLift.R.id.btnPaymentFromBank) as? BaseWidgetView)?.widgetView as? SelectorButtonWidget

        paymentFromDebitBtn?.setSelected(true)
        paymentFromBankBtn?.setSelected(true)

        // Cancel button click listener
        cancelButton?.setTouchListener {
            cardEnrollmentUtil.showCancelDialog(activity, this, this)
        }

        // Payment from Debit button click listener
        paymentFromDebitBtn?.setOnClickListener {
            moduleContainerCallback?.jumpTo(CardEnrPayFromCredDeb::class.java.simpleName)
        }

        // Payment from Bank button click listener
        paymentFromBankBtn?.setOnClickListener {
            fetchServiceFee()

        }

        // Example: a code of "a" equals "A" ignoring case, so the debit button is hidden and the
        // bank button gets the margins. "B", null or any other code leaves both buttons visible.
        if(paymentMethodTypeBank.equals(getSecureCardPaymentMethods(), true)) {
            paymentFromDebitBtn?.visibility = View.GONE
            paymentFromBankBtn?.applyMargins(paymentMethodTypeButtonMargin)
        }else if(paymentMethodTypeCard.equals(getSecureCardPaymentMethods(), true)) {
            paymentFromBankBtn?.visibility = View.GONE
            paymentFromDebitBtn?.applyMargins(paymentMethodTypeButtonMargin)
        }
    }

    private fun getSecureCardPaymentMethods(): String? {
        // Null when "Screen_info" is absent or is not an EnrollmentResponse.
        val enrollmentData: EnrollmentResponse? = (moduleContainerCallback?.getSharedObjData("Screen_info") as? EnrollmentResponse)
        // Non-null data can still return a null code, which leaves both buttons shown.
        return if (enrollmentData == null) paymentMethodTypeBoth else enrollmentData.secureCardPaymentMthds
    }

    private fun fetchServiceFee() {
        val service = AppManager.getServiceManager()
            .getService(CardEnrollmentService::class.java)
        val call = service.getServiceFee()
        // Shown before enqueue and hidden in both onSuccess and onError, so it never outlives the
        // call.
        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<ConfirmationMsgModel>>(activity) {

            override fun onSuccess(responseObject: ServerResponse<ConfirmationMsgModel>?) {
                hideProgressDialog()
                // If the response or its payload is null, nothing follows after the progress
                // dialog is hidden.
                responseObject?.responsePayload?.let { responsePayload ->

                    setFeeForPlaidReview(responsePayload)

                    // Any Plaid event ends this step through onMessageEvent, while a manual-add
                    // request does nothing.
                    val plaidParent = PlaidParent(object : PlaidParent.PlaidCallbacks{
                        override fun onEventReceived(eventMessage: EventMessage?) {
                            onMessageEvent()
                        }

                        override fun onManualAddRequested() {
                        }

                    }, CardEnrSecDepositSrc::class.java.simpleName)

                    plaidParent.arguments = cardEnrollmentUtil.buildConfirmationBundle(responsePayload, baseModuleCallBack, totalFee, cardEnrSecurityDepositFee)

                    addFragmentOnTop(plaidParent)
                }
            }

            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }
        })
    }

    private fun confirmCancelEnrollment() {
        activity?.let {
            // Prevents showing a dialog on an activity that is closing or already gone.
            if (!it.isFinishing && !it.isDestroyed) {
                val errorDialog = GenericInfoDialog(activity, "CancelCardEnrollment", this)
                (activity as BaseActivity).showBlurredDialog(errorDialog)
                errorDialog.setClickCallBack(this@CardEnrSecDepositSrc)
            }
        }
    }

    override fun onButtonClick(tag: String?, dialogVCId: String?) {
        when {
            // Every other tag is ignored.
            tagCancelYes.equals(tag, ignoreCase = true) -> {
                cancelCardEnrollment()
            }
        }
    }

    override fun onTextChange(tag: String?) {
        //NO-OP
    }

    /**
     * Back navigation always jumps to the confirmation screen and reports the click as handled by
     * returning true.
     */
    override fun onLeftButtonClicked(): Boolean {
        moduleContainerCallback?.jumpTo(CardEnrConfirmation::class.java.simpleName)
        return true
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Visibility changes drive navigation and background updates, so they refresh each time
        // this page is shown or hidden.
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(context, CardEnrSecDepositSrc::class.java.simpleName)
            moduleContainerCallback?.updateBackGroundImage(true)
        } else {
            moduleContainerCallback?.updateBackGroundImage(false)
        }
    }

    internal fun onMessageEvent() {
        // The flag is stored in module data before returning to the confirmation screen.
        moduleContainerCallback?.addData("plaidAccountCallBack","Y")
        onLeftButtonClicked()
    }


    fun setFeeForPlaidReview(plaidFees: ConfirmationMsgModel?) {
        // The total is derived from the fee payload together with the module callback's data under
        // the deposit-fee key.
        totalFee = cardEnrollmentUtil.calculateTotalFee(plaidFees, baseModuleCallBack, cardEnrSecurityDepositFee)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
