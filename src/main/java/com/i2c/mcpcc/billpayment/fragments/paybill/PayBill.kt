package com.i2c.mcpcc.billpayment.fragments.paybill

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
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
                moduleContainerCallback?.goNext()
            })
    }

    private fun populate() {
        if (!isAdded || view == null) return
        payBillFormHelper.populateBillPaymentData(
            SessionCache.getInstance().currentCard, moduleContainerCallback,
            contentView.findViewById(R.id.consumerNumber), moduleContainerCallback
        )
    }
}
