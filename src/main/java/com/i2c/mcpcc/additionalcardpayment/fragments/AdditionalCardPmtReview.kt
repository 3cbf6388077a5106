/*
 * Reads the two values the selection screen shared: the payment list and the paying card.
 * showPayments binds a CardReviewAdapter over the list when the screen is created and again each
 * time the module shows it, so changes made on the selection screen appear. confirm flattens the
 * list into indexed form fields and posts them in one call; success jumps to the success screen,
 * and either outcome hides the progress dialog.
 */
package com.i2c.mcpcc.additionalcardpayment.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.additionalcardpayment.adapters.CardReviewAdapter
import com.i2c.mcpcc.additionalcardpayment.request.MakePaymentRequestInfo
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.creditpayment.model.MakePaymentResponse
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.network.creditpayment.service.MakePaymentService
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget

/**
 * Review of the supplementary-card payments ("suppCardPayments", one row each by CardReviewAdapter);
 * Confirm sends them all in one makeSuppCardPayment call, from the card shared as "selectedCard".
 */
class AdditionalCardPmtReview : MCPBaseFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = AdditionalCardPmtReview::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        contentView = inflater.inflate(R.layout.fragment_additional_card_pmt_review, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        ((contentView.findViewById<View>(R.id.btnContinue) as? BaseWidgetView)?.getWidgetView() as? ButtonWidget)
            ?.setTouchListener(IWidgetTouchListener { confirm() })
        ((contentView.findViewById<View>(R.id.btnBack) as? BaseWidgetView)?.getWidgetView() as? ButtonWidget)
            ?.setTouchListener(IWidgetTouchListener { moduleContainerCallback?.goPrev() })
        showPayments()
    }

    /**
     * A missing or non-list value gives an empty list; the element type is not checked by the
     * cast.
     */
    @Suppress("UNCHECKED_CAST")
    private fun payments(): List<MakePaymentRequestInfo> =
        moduleContainerCallback?.getSharedObjData("suppCardPayments") as? List<MakePaymentRequestInfo> ?: emptyList()

    private fun showPayments() {
        // Returns quietly when the view is not there yet.
        val list = contentView?.findViewById<RecyclerView>(R.id.rvCardReview) ?: return
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = CardReviewAdapter(requireContext(), payments())
    }

    private fun confirm() {
        // Without the shared card, nothing is sent and no message is shown.
        val primary = moduleContainerCallback?.getSharedObjData("selectedCard") as? CardDao ?: return
        val params = HashMap<String, String>()
        params["cardReferenceNo"] = primary.cardReferenceNo
        // Field names are indexed in list order, like suppCardPaymentList[0].amount; two payments
        // give 1 + 2 × 3 = 7 entries, an empty list sends only the card reference, and null values
        // go as empty strings.
        payments().forEachIndexed { i, payment ->
            params["suppCardPaymentList[$i].cardReferenceNo"] = payment.cardReferenceNo ?: ""
            params["suppCardPaymentList[$i].amount"] = payment.amount ?: ""
            params["suppCardPaymentList[$i].paymentDate"] = payment.bulkPaymentDate ?: ""
        }
        // Both callbacks hide this dialog, so every path that reaches the enqueue closes it.
        showProgressDialog()
        AppManager.getServiceManager().getService(MakePaymentService::class.java).makeSuppCardPayment(params)
            .enqueue(object : RetrofitCallback<ServerResponse<MakePaymentResponse>>(activity) {
                override fun onSuccess(response: ServerResponse<MakePaymentResponse>?) {
                    hideProgressDialog()
                    moduleContainerCallback?.jumpTo(AdditionalCardPmtSuccess::class.java.simpleName)
                }

                override fun onError(responseCode: ResponseCodes) {
                    // The base callback handles the error first; this screen then only hides the
                    // progress dialog.
                    super.onError(responseCode)
                    hideProgressDialog()
                }
            })
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // The module can call this before onCreateView has set contentView; the check keeps the
        // rebind from running too early.
        if (menuVisible && contentView != null) {
            showPayments()
        }
    }
}
