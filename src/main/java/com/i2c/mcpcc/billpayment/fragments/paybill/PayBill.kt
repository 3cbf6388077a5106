package com.i2c.mcpcc.billpayment.fragments.paybill

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.billpayment.response.BillPaymentTransaction
import com.i2c.mcpcc.billpayment.response.CardHolderPayee
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mobile.base.listener.BaseModuleContainerCallback
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget

/**
 * First screen of a bill payment: shows the payee chosen on the payee lists (shared as
 * "myPayeeObj" or "systemPayeeObj"), publishes its details for the following screens through
 * PayBillFormHelper, and moves on to the billing details.
 */
class PayBill : MCPBaseFragment() {

    private val payBillFormHelper = PayBillFactory.instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = PayBill::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        contentView = inflater.inflate(R.layout.fragment_pay_bill, container, false)
        return contentView
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(context, PayBill::class.java.simpleName)
            populate()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        populate()
        ((contentView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView)?.widgetView as? ButtonWidget)
            ?.setTouchListener(IWidgetTouchListener {
                moduleContainerCallback?.addData("PaymentDate", AppUtils.getCurrentDateFormatted("MM/dd/yyyy"))
                moduleContainerCallback?.jumpTo(BillingInfo::class.java.simpleName)
            })
    }

    companion object {
        /**
         * A payment handed over as shared "billPayment" (Repeat in the history, Edit of a
         * scheduled payment) becomes the payee paid ("myPayeeObj"). An edit (no repeatTransaction)
         * also shares the payment's id, for which BillingInfo hands the review message 11010, which
         * makes it update that scheduled payment instead of making a new one.
         */
        fun readBillPayment(callback: BaseModuleContainerCallback?) {
            val payment = callback?.getSharedObjData("billPayment") as? BillPaymentTransaction ?: return
            if (callback.getSharedObjData("myPayeeObj") != null) return
            callback.addSharedDataObj("myPayeeObj", CardHolderPayee(
                consumerAccountNumber = payment.payee?.consumerAccountNo,
                payeeId = payment.payee?.payeeId,
                payeeName = payment.payee?.name,
                payeeNick = payment.payee?.nickName as? String,
                payeeSrNo = payment.payee?.serialNo,
                payeeType = "",
                alwdCardCat4CustomPayee = payment.payee?.alwdCardCat4CustomPayee
            ))
            if (callback.getData("repeatTransaction").isNullOrEmpty()) {
                callback.addData("billPaymentRequestInfo.transactionSerialNo", payment.paymentId ?: "")
            }
        }
    }

    private fun populate() {
        if (!isAdded || view == null) return
        payBillFormHelper.populateBillPaymentData(
            SessionCache.getInstance().currentCard, moduleContainerCallback,
            contentView.findViewById(R.id.consumerNumber), moduleContainerCallback
        )
    }
}
