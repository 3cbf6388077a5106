/*
 * Drives the QR payment entry screen with two taps of Continue. The first tap looks up the
 * merchant for the entered code and shows its name and, if tips are allowed, the tip field. The
 * next tap, with the same code, validates the amount, fetches the fee and fills the module data
 * before jumping to QrPaymentReview. The merchant and the code it was found for are kept in
 * fields, so a changed code forces a new lookup.
 */
package com.i2c.mcpcc.qrpayment.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.qrpayment.model.QrFeeModel
import com.i2c.mcpcc.qrpayment.model.QrMerchantDetailModel
import com.i2c.mcpcc.qrpayment.model.StakeHolderInfo
import com.i2c.mcpcc.qrtransfer.api.C2CTransferService
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.widget.AbstractInputWidget
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget

/**
 * Pay a merchant by QR (m_QrPayment): the merchant's code (as the scanner reads it, or typed), the
 * amount and, where the merchant allows it, a tip. Continue finds the merchant behind the code,
 * then the payment's fee, and hands everything to the review as module data (feeAmount,
 * paymentAmount, tip, qrCode, cardReferenceNo) and shared objects ("merchantDetailResponse",
 * "cardObj").
 */
class QrPayment : MCPBaseFragment() {
    private var etQrCode: AbstractInputWidget? = null
    private var etAmount: AbstractInputWidget? = null
    private var etTip: AbstractInputWidget? = null
    private var lblMerchant: LabelWidget? = null
    /**
     * The merchant from the last lookup, paired with merchantQrCode, which holds the code text it
     * was fetched for.
     */
    private var merchant: StakeHolderInfo? = null
    private var merchantQrCode: String? = null

    companion object {
        /**
         * Module data keys for the fee, amount and tip values that fetchFee sets.
         */
        const val feeAmount = "feeAmount"
        const val paymentAmount = "paymentAmount"
        const val tip = "tip"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = QrPayment::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_qr_payment, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        etQrCode = widget(R.id.etQrCode) as? AbstractInputWidget
        etAmount = widget(R.id.etQrAmount) as? AbstractInputWidget
        etTip = widget(R.id.etQrTip) as? AbstractInputWidget
        lblMerchant = widget(R.id.lblQrMerchant) as? LabelWidget
        // Hidden until a merchant that allows tips is found.
        etTip?.visibility = View.GONE
        (widget(R.id.btnQrContinue) as? ButtonWidget)?.setTouchListener { onContinue() }
    }

    private fun widget(id: Int) = (contentView.findViewById<View>(id) as? BaseWidgetView)?.widgetView

    private fun service() = AppManager.getServiceManager().getService(C2CTransferService::class.java)

    private fun onContinue() {
        val code = etQrCode ?: return
        if (!code.validate()) return
        // Example: with code "X" entered, Continue fetches the merchant and stops; Continue again
        // with "X" goes on to the amount; editing the code to "Y" looks up the merchant again. A
        // lookup that returns no stakeholder leaves merchant null, so the next tap looks it up
        // again.
        if (merchant == null || merchantQrCode != code.text) {
            fetchMerchant(code.text)
            return
        }
        val amount = etAmount ?: return
        if (!amount.validate()) return
        fetchFee(amount.text)
    }

    private fun fetchMerchant(qrCode: String) {
        showProgressDialog()
        service().fetchMerchantDetail(qrCode).enqueue(object : RetrofitCallback<ServerResponse<QrMerchantDetailModel>>(activity) {
            override fun onSuccess(response: ServerResponse<QrMerchantDetailModel>?) {
                hideProgressDialog()
                merchant = response?.responsePayload?.stakeholderInfo
                merchantQrCode = qrCode
                lblMerchant?.setText(merchant?.stakeHolderName)
                // Also hides a tip field shown for an earlier merchant when the new merchant does
                // not allow tips.
                etTip?.visibility = if (merchant?.tipAmountAllowed == true) View.VISIBLE else View.GONE
            }

            override fun onError(responseCode: ResponseCodes) {
                hideProgressDialog()
                super.onError(responseCode)
            }
        })
    }

    private fun fetchFee(amount: String) {
        // Without a current card, a null card reference is sent to the fee call and an empty one
        // is stored in the module data.
        val card = SessionCache.getInstance().currentCard
        showProgressDialog()
        service().fetchQrFee(card?.cardReferenceNo, amount).enqueue(object : RetrofitCallback<ServerResponse<QrFeeModel>>(activity) {
            override fun onSuccess(response: ServerResponse<QrFeeModel>?) {
                hideProgressDialog()
                moduleContainerCallback.addData("qrCode", etQrCode?.text ?: "")
                moduleContainerCallback.addData("cardReferenceNo", card?.cardReferenceNo ?: "")
                moduleContainerCallback.addData(paymentAmount, amount)
                // A missing fee is stored as "0.0".
                moduleContainerCallback.addData(feeAmount, (response?.responsePayload?.fee ?: 0.0).toString())
                val tipText = if (etTip?.visibility == View.VISIBLE) etTip?.text else null
                // The tip is removed when the field is hidden or empty, so no tip from an earlier
                // pass stays in the module data.
                if (tipText.isNullOrEmpty()) moduleContainerCallback.removeData(tip) else moduleContainerCallback.addData(tip, tipText)
                moduleContainerCallback.addSharedDataObj("merchantDetailResponse", merchant)
                moduleContainerCallback.addSharedDataObj("cardObj", card)
                // The review is reached by its simple class name, after all the data above is in
                // place.
                moduleContainerCallback.jumpTo(QrPaymentReview::class.java.simpleName)
            }

            override fun onError(responseCode: ResponseCodes) {
                hideProgressDialog()
                super.onError(responseCode)
            }
        })
    }
}
