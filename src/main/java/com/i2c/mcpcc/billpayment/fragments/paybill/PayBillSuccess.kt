/*
 * Fragment that shows the result of a bill payment, using values that earlier screens put into the
 * module container's shared widget data: the payment id, the success message id and a recurring
 * flag. Views are looked up and the three buttons wired once in initUI, after the layout is
 * inflated. setUI runs each time the fragment becomes visible, so the labels and button visibility
 * follow the current shared data. The buttons either clear the back stack and add another module
 * screen, or jump back to PayBill.
 */
package com.i2c.mcpcc.billpayment.fragments.paybill

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget

/**
 * Shows the success screen for a bill payment request.
 */
class PayBillSuccess : MCPBaseFragment() {
    /**
     * Keys read from shared widget data in setUI.
     */
    private val tagSuccessMsgId = "successMsgID"
    private val tagPaymentId = "paymentID"
    private val tagIsRecurring = "isRecurring"

    /**
     * Stored as "true" in shared data when the user leaves through the another-payment button.
     */
    private val tagIsFromPaybillSuccess = "fromPayBillSuccess"

    /**
     * These stay null until initUI runs, and every use goes through a safe call, so nothing
     * happens if a view is missing.
     */
    private var btnPaymentActivity: BaseWidgetView? = null
    private var btnScheduledPayment: BaseWidgetView? = null
    private var btnAnotherPayment: BaseWidgetView? = null
    private var transferId: BaseWidgetView? = null

    private var successMsgTitleLbl: BaseWidgetView? = null
    private var successMsgDescLbl: BaseWidgetView? = null
    private var noteLbl: BaseWidgetView? = null


    /**
     * contentView must already hold the inflated layout from onCreateView, which is why this runs
     * from onActivityCreated and not earlier.
     */
    private fun initUI() {
        transferId = contentView.findViewById(R.id.paySuccessTvTransferId)
        btnAnotherPayment = contentView.findViewById(R.id.paySuccessBtnAnotherPayment)
        btnPaymentActivity = contentView.findViewById(R.id.paySuccessBtnPaymentActivity)
        btnScheduledPayment = contentView.findViewById(R.id.paySuccessBtnSchedulePayments)
        successMsgDescLbl = contentView.findViewById(R.id.successMsgDescLbl)
        successMsgTitleLbl = contentView.findViewById(R.id.successMsgTitleLbl)
        noteLbl = contentView.findViewById(R.id.noteLbl)

        (btnAnotherPayment?.widgetView as? ButtonWidget)?.setTouchListener {
            moduleContainerCallback?.addWidgetSharedData(tagIsFromPaybillSuccess, "true")

            // When the session's billingInquiryReq flag is true, the back stack is cleared and
            // m_MyPayee is added; otherwise the container jumps back to the PayBill screen.
            if (Methods.isTrueFlag(ServiceLocator.getAppSessionHolder().billingInquiryReq)) {
                clearBackStackInclusive(null)
                addFragmentOnTop("m_MyPayee")
            } else {
                moduleContainerCallback?.jumpTo(PayBill::class.java.simpleName)
            }
        }

        (btnPaymentActivity?.widgetView as? ButtonWidget)?.setTouchListener {
            clearBackStackInclusive(null)
            addFragmentOnTop("m_PaymentHistory")
        }

        (btnScheduledPayment?.widgetView as? ButtonWidget)?.setTouchListener {

            clearBackStackInclusive(null)
            addFragmentOnTop("m_ScheduledPayment")
        }


    }

    /**
     * This method implements logic to show/hide button according to Payment type.
     * */
    private fun setUI() {

        (transferId?.widgetView as? LabelWidget)?.setText(baseModuleCallBack?.getWidgetSharedData(tagPaymentId))


        (successMsgDescLbl?.widgetView as? LabelWidget)?.setText(RoomDataBaseUtil.getMessageText(moduleContainerCallback.getWidgetSharedData(tagSuccessMsgId)))

        // Only this exact message id gives the another-payment and payment-activity layout; any
        // other id, including null when nothing is stored, takes the else branch.
        if (moduleContainerCallback?.getWidgetSharedData(tagSuccessMsgId) == "10787") {

            /**isrecurring is for check that this field is for recurring payment.
             * if false then this field is not for recurring payment
             */
            btnAnotherPayment?.setVisibility(View.VISIBLE)
            btnPaymentActivity?.setVisibility(View.VISIBLE)

            btnScheduledPayment?.setVisibility(View.GONE)

            noteLbl?.setVisibility(View.GONE)

            // Only the exact string "true" picks the recurring title; null or any other value gets
            // the other title.
            if (moduleContainerCallback?.getWidgetSharedData(tagIsRecurring) == "true") {

                (successMsgTitleLbl?.widgetView as? LabelWidget)?.setText(RoomDataBaseUtil.getMessageText("11458"))
            } else {

                (successMsgTitleLbl?.widgetView as? LabelWidget)?.setText(RoomDataBaseUtil.getMessageText("11406"))

            }
        } else {
            // The note label is shown again here, since the branch above may have hidden it on an
            // earlier show.
            btnScheduledPayment?.setVisibility(View.VISIBLE)
            noteLbl?.setVisibility(View.VISIBLE)
            // These two are hidden again because the first branch may have shown them on an
            // earlier display.
            btnAnotherPayment?.setVisibility(View.GONE)
            btnPaymentActivity?.setVisibility(View.GONE)
            (successMsgTitleLbl?.widgetView as? LabelWidget)?.setText(RoomDataBaseUtil.getMessageText("11009"))
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the id already holds its value while the base class's
        // onCreate runs.
        vc_id = PayBillSuccess::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Kept in contentView because initUI searches it later; false leaves attaching to the
        // fragment framework.
        contentView = inflater.inflate(R.layout.fragment_billpay_success, container, false)
        return contentView
    }

    /**
     * Refreshes the screen whenever the fragment becomes visible; if this runs before initUI, the
     * view fields are still null and setUI changes nothing.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(context, PayBillSuccess::class.java.simpleName)
            moduleContainerCallback?.updateBackGroundImage(true)
            setUI()
        } else moduleContainerCallback?.updateBackGroundImage(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onLeftButtonClicked(): Boolean {
        return true
    }
}
