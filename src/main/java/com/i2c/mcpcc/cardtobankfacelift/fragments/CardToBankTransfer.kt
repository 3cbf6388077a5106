/*
 * Wires its three widgets in onActivityCreated and loads the bank accounts into the selector.
 * Continue writes the request fields into the module container's shared data and posts it to
 * TransferService. On success it keeps the returned transfer id, locks Continue and asks for a
 * card-list refresh. onRefreshSuccess then fills the result and balance labels, so transferId is
 * the state carried from the transfer reply to the refresh reply.
 */
package com.i2c.mcpcc.cardtobankfacelift.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mcpcc.autoreload.fragments.fetchBankAccounts
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.model.ReloadTransferResponse
import com.i2c.mcpcc.response.RefreshCardListResponse
import com.i2c.mcpcc.transfer.api.TransferService
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.AbstractInputWidget
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget
import com.i2c.mobile.base.widget.SelectorInputWidget

/**
 * Card-to-bank transfer (m_WithdrawFunds): the linked bank accounts that may take money from the
 * card (the one picked on the bank-account list first, "accountSerialNumber"), the amount; Continue
 * checks the amount with the widget's own rules and sends the transfer, then refreshes the cards
 * and shows the transfer id and the card's new balance.
 */
class CardToBankTransfer : MCPBaseFragment() {
    private var accountSelector: SelectorInputWidget? = null
    private var amountInput: AbstractInputWidget? = null
    /**
     * Written by the transfer's success callback and read later in onRefreshSuccess; if the reply
     * has no payload it stays null and the result label ends with an empty id.
     */
    private var transferId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = CardToBankTransfer::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.card_to_bank_transfer, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        accountSelector = widget(R.id.c2bAccountSelector) as? SelectorInputWidget
        amountInput = widget(R.id.etC2BAmount) as? AbstractInputWidget
        (widget(R.id.btnC2BContinue) as? ButtonWidget)?.setTouchListener { onContinue() }
        fetchBankAccounts(accountSelector) { it.c2BAllowed }
    }

    /**
     * Returns the inner widget of the BaseWidgetView with this id, or null when that view is
     * missing or of another type, which is why every caller casts with as? and quietly skips a
     * null.
     */
    private fun widget(id: Int) = (contentView.findViewById<View>(id) as? BaseWidgetView)?.widgetView

    private fun onContinue() {
        // Continue stops silently at each guard: no amount widget, an amount that fails the
        // widget's validate, or no account picked in the selector.
        val input = amountInput ?: return
        if (!input.validate()) return
        val account = accountSelector?.selectedKeyValue ?: return
        // The request is built as entries in the container's shared data, and the service call
        // then receives that data map through getData.
        moduleContainerCallback.addData("c2bTransferReqObj.accountSerialNo", account.key)
        moduleContainerCallback.addData("c2bTransferReqObj.amount", input.text)
        // Without a current card, the reference goes out empty instead of stopping the request.
        moduleContainerCallback.addData("c2bTransferReqObj.cardReferenceNo", SessionCache.getInstance().currentCard?.cardReferenceNo ?: "")
        // Shown before enqueue and hidden again in both onSuccess and onError.
        showProgressDialog()
        AppManager.getServiceManager().getService(TransferService::class.java).cardToBankTransfer(moduleContainerCallback.getData())
            .enqueue(object : RetrofitCallback<ServerResponse<ReloadTransferResponse>>(activity) {
                override fun onSuccess(response: ServerResponse<ReloadTransferResponse>?) {
                    hideProgressDialog()
                    transferId = response?.responsePayload?.transferId
                    // The result shows on this screen: its Continue does not send the transfer again.
                    (widget(R.id.btnC2BContinue) as? ButtonWidget)?.setEnableWithTouch(false)
                    // The labels are filled only after the refresh answers, so the balance shown
                    // is read after the transfer.
                    refreshCardList()
                }

                override fun onError(responseCode: ResponseCodes) {
                    hideProgressDialog()
                    super.onError(responseCode)
                }
            })
    }

    override fun onRefreshSuccess(response: ServerResponse<RefreshCardListResponse>?) {
        super.onRefreshSuccess(response)
        val card = SessionCache.getInstance().currentCard
        (widget(R.id.lblC2BResult) as? LabelWidget)?.setText(AppUtils.getMessage(activity, "bnk_c2b_done") + " " + (transferId ?: ""))
        (widget(R.id.lblC2BBalance) as? LabelWidget)?.setAmountText(card?.currencyCode, card?.currencySymbol, card?.availableBalance)
    }
}
