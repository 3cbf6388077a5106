/*
 * Shows the review of a card-to-card transfer and carries it out. Each time it becomes visible,
 * setMenuVisibility resets the screen to its confirm state and fills the labels from widget shared
 * data. makeTransfer reads the cards, frequency, date, currency, wallet flag and comment that
 * C2cTransfer left in module data. It then sends a new transfer, or an edit when an edited
 * transaction is present. On success, the result text is held in result until the card refresh
 * finishes, and only then does onRefreshSuccess swap Confirm for the result label.
 */
package com.i2c.mcpcc.sharefunds.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.exchange.ExchangeApi
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.response.RefreshCardListResponse
import com.i2c.mcpcc.sharefunds.response.C2CResponse
import com.i2c.mcpcc.trasnferhistory.model.TransferEditDetailsModel
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget

/**
 * Review of a card-to-card transfer that C2cTransfer quoted: its labels show the widget shared
 * data C2cTransfer stored; Confirm makes the transfer (or, for an edited one, changes it), refreshes
 * the cards and then shows its id, Back returns to the form.
 */
class C2cTransferReview : MCPBaseFragment() {
    private var btnConfirm: ButtonWidget? = null
    private var lblResult: LabelWidget? = null
    /**
     * Built in onSuccess and shown later by onRefreshSuccess.
     */
    private var result: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = C2cTransferReview::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_c2c_transfer_review, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The safe casts leave a field null when its widget is missing or of another type, and the
        // ?. calls then skip it.
        btnConfirm = widget(R.id.btnC2cConfirm) as? ButtonWidget
        lblResult = widget(R.id.lblC2cResult) as? LabelWidget
        btnConfirm?.setTouchListener { makeTransfer() }
        (widget(R.id.btnC2cBack) as? ButtonWidget)?.setTouchListener {
            moduleContainerCallback.jumpTo(C2cTransfer::class.java.simpleName)
        }
    }

    /**
     * Returns the inner widget of a BaseWidgetView, or null when the id has no view or the view is
     * not a BaseWidgetView.
     */
    private fun widget(id: Int) = (contentView.findViewById<View>(id) as? BaseWidgetView)?.widgetView

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Each visit hides any earlier result and shows Confirm again. The labels are reloaded, so
        // values changed on the form are shown.
        if (menuVisible && view != null) {
            lblResult?.visibility = View.GONE
            btnConfirm?.visibility = View.VISIBLE
            (widget(R.id.lblC2cFrom) as? LabelWidget)?.setText(baseModuleCallBack.getWidgetSharedData(WidgetSource.CARD_ACCOUNT_FROM.value))
            (widget(R.id.lblC2cTo) as? LabelWidget)?.setText(baseModuleCallBack.getWidgetSharedData(WidgetSource.CARD_ACCOUNT_TO.value))
            (widget(R.id.lblC2cAmount) as? LabelWidget)?.setText(baseModuleCallBack.getWidgetSharedData(WidgetSource.TOTAL_DEBIT_AMOUNT.value))
            (widget(R.id.lblC2cFee) as? LabelWidget)?.setText(baseModuleCallBack.getWidgetSharedData(WidgetSource.TRANSFER_FEE.value))
            // The wallet line appears only when a wallet value exists: "W1" gives the
            // "trf_c2c_wallet" message, ": " and "W1", while null or empty gives "".
            val toWallet = baseModuleCallBack.getWidgetSharedData(WidgetSource.TRANSFER_TO_WALLET.value)
            (widget(R.id.lblC2cWallet) as? LabelWidget)?.setText(if (toWallet.isNullOrEmpty()) "" else AppUtils.getMessage(context, "trf_c2c_wallet") + ": " + toWallet)
        }
    }

    private fun makeTransfer() {
        // Without both cards in module data, no request is sent.
        val from = moduleContainerCallback.getSharedObjData(C2cTransfer.TAG_FROM_SELECTED_CARD) as? CardDao ?: return
        val to = moduleContainerCallback.getSharedObjData(C2cTransfer.TAG_TO_SELECTED_CARD) as? CardDao ?: return
        val frequency = moduleContainerCallback.getSharedObjData(C2cTransfer.TAG_SELECTED_FREQUENCY) as? KeyValuePair
        val comment = moduleContainerCallback.getSharedObjData(C2cTransfer.TAG_COMMENT) as? String
        val currency = moduleContainerCallback.getSharedObjData(C2cTransfer.TAG_SELECTED_CURRENCY_CODE) as? String
        val edited = moduleContainerCallback.getSharedObjData(C2cTransfer.TAG_UPDATED_TRANSACTION) as? TransferEditDetailsModel
        val amount = baseModuleCallBack.getWidgetSharedData(WidgetSource.DEBIT_AMOUNT.value)
        // For example, a USD card to a USD card uses "C2C_FUNDS_TRSFR", and a USD card to a EUR
        // card uses "C2C_FUNDS_TRSFR_M".
        val serviceId = if (from.currencyCode == to.currencyCode) "C2C_FUNDS_TRSFR" else "C2C_FUNDS_TRSFR_M"
        val toWallet = moduleContainerCallback.getData(C2cTransfer.TAG_WALLET_TRANSFER_TOGGLE_BTN_STATUS)
        // The date picked is sent only for "On a date" (OD); a transfer made now sends none.
        val date = if ("OD".equals(frequency?.key, ignoreCase = true)) moduleContainerCallback.getData(C2cTransfer.TAG_SELECTED_DATE) else null
        val api = AppManager.getServiceManager().getService(ExchangeApi::class.java)
        // An edited transaction sends its transferId to the edit call; otherwise a new transfer is
        // made with the same other arguments.
        val call = if (edited != null) {
            api.editC2CTransfer(edited.transferId, serviceId, from.cardReferenceNo, to.cardReferenceNo, from.cardReferenceNo,
                amount, frequency?.key, date, currency, toWallet, comment)
        } else {
            api.makeC2CTransfer(serviceId, from.cardReferenceNo, to.cardReferenceNo, from.cardReferenceNo,
                amount, frequency?.key, date, currency, toWallet, comment)
        }
        // The dialog opens only after the call is built, so the early returns above leave no
        // dialog open.
        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<C2CResponse>>(activity) {
            override fun onSuccess(response: ServerResponse<C2CResponse>?) {
                hideProgressDialog()
                // For example, "Success" with id "123" gives "Success 123". A missing description
                // or id shows as "null" in the text, because of string concatenation.
                result = response?.responseDescription + " " + response?.responsePayload?.transferId
                // The result is shown only after this refresh succeeds, through onRefreshSuccess.
                refreshCardList()
            }

            override fun onError(responseCode: ResponseCodes) {
                // Both error paths hide the dialog before the base handling runs.
                hideProgressDialog()
                super.onError(responseCode)
            }

            override fun onFailure(responseCode: ResponseCodes) {
                hideProgressDialog()
                super.onFailure(responseCode)
            }
        })
    }

    /** The cards' balances are refreshed before the transfer's id shows. */
    override fun onRefreshSuccess(response: ServerResponse<RefreshCardListResponse>?) {
        // The base refresh handling runs first; only then is Confirm hidden and the stored result
        // shown.
        super.onRefreshSuccess(response)
        btnConfirm?.visibility = View.GONE
        lblResult?.visibility = View.VISIBLE
        lblResult?.setText(result)
    }
}
