/*
 * Wires the selector, amount input and Continue button on activity creation, then fills the
 * selector through fetchBankAccounts, keeping only accounts whose b2CAllowed is true. onContinue
 * stops if the amount fails validation or nothing is selected. Otherwise it writes the request
 * fields to module data and the display values to widget shared data, then jumps to
 * ReviewBankToCardTransfer. fetchBankAccounts is an internal extension on any MCPBaseFragment and
 * takes its account filter as a parameter.
 */
package com.i2c.mcpcc.autoreload.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.bankaccount.api.ManageBankAccountApi
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.manage_bank_account.response.ManageBankAccountResponse
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.widget.AbstractInputWidget
import com.i2c.mobile.base.widget.AbstractSelectorWidget
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.SelectorInputWidget

/**
 * Bank-to-card transfer (m_LoadFunds): the linked bank accounts that may load the card (the one
 * picked on the bank-account list first, "accountSerialNumber"), the amount; Continue checks the
 * amount with the widget's own rules, keeps the request fields as module data and opens the
 * review.
 */
class BankToCardTransfer : MCPBaseFragment() {
    /**
     * Nullable because it is filled with a safe cast; if the layout's widget is of another type it
     * stays null and Continue does nothing.
     */
    private var accountSelector: SelectorInputWidget? = null
    private var amountInput: AbstractInputWidget? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = BankToCardTransfer::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.bank_to_card_transfer, container, false)
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        accountSelector = widget(R.id.bankAccountSelector) as? SelectorInputWidget
        amountInput = widget(R.id.etTransferAmount) as? AbstractInputWidget
        (widget(R.id.btnBankToCardContinue) as? ButtonWidget)?.setTouchListener { onContinue() }
        // The selector is filled asynchronously when the account list arrives, so Continue before
        // then finds no selection.
        fetchBankAccounts(accountSelector) { it.b2CAllowed }
    }

    /**
     * Returns the inner widget of a BaseWidgetView, or null when the id is missing or the view is
     * not a BaseWidgetView; callers cast the result safely.
     */
    private fun widget(id: Int) = (contentView.findViewById<View>(id) as? BaseWidgetView)?.widgetView

    private fun onContinue() {
        // Returns quietly when the amount widget was not found.
        val input = amountInput ?: return
        // A failing amount stops here, before any data is written.
        if (!input.validate()) return
        // With no selection, for example an empty account list, Continue does nothing.
        val account = accountSelector?.selectedKeyValue ?: return
        val card = SessionCache.getInstance().currentCard
        // The account key is its accountSerialNo, as built by fetchBankAccounts' KeyValuePair.
        moduleContainerCallback.addData("reloadFundsReqObj.accountSerialNo", account.key)
        moduleContainerCallback.addData("reloadFundsReqObj.amount", input.text)
        // With no current card, the reference is stored as an empty string.
        moduleContainerCallback.addData("reloadFundsReqObj.cardReferenceNo", card?.cardReferenceNo ?: "")
        // The card object itself, possibly null, is shared under the B2C_CARD_ACCOUNT_TO
        // widget-source value.
        moduleContainerCallback.addSharedDataObj(WidgetSource.B2C_CARD_ACCOUNT_TO.value, card)
        // Display values (the account label and the typed amount) go to widget shared data, apart
        // from the reloadFundsReqObj request fields.
        baseModuleCallBack.addWidgetSharedData("B2C_BANK_ACCOUNT", account.value)
        baseModuleCallBack.addWidgetSharedData("B2C_AMOUNT", input.text)
        // The jump happens only after every field is stored, so the review finds them all.
        moduleContainerCallback.jumpTo(ReviewBankToCardTransfer::class.java.simpleName)
    }
}

/** Fills [selector] with the linked bank accounts [allowed] keeps, the one picked on the bank-account list ("accountSerialNumber") first. */
internal fun MCPBaseFragment.fetchBankAccounts(selector: SelectorInputWidget?, allowed: (ManageBankAccountResponse) -> Boolean) {
    // The dialog is shown before the call and hidden in each of onSuccess, onError and onFailure.
    showProgressDialog()
    AppManager.getServiceManager().getService(ManageBankAccountApi::class.java).fetchAchAccountsList()
        .enqueue(object : RetrofitCallback<ServerResponse<List<ManageBankAccountResponse>>>(activity) {
            override fun onSuccess(response: ServerResponse<List<ManageBankAccountResponse>>?) {
                hideProgressDialog()
                // A null payload counts as an empty list. Each account becomes a key/label pair:
                // the key is accountSerialNo, and the label is the nickname (or the bank name when
                // there is none) plus the masked number. For example, nickname "Savings" and
                // "****1234" give "Savings ****1234".
                val accounts = response?.responsePayload.orEmpty().filter(allowed)
                    .map { KeyValuePair(it.accountSerialNo, (it.accountNickName ?: it.bankName) + " " + (it.maskedAccountNo ?: "")) }
                // The account picked earlier is used if it survived the filter; otherwise the
                // first account is used, and with no accounts selected is null.
                val picked = CacheManager.getInstance().widgetData["accountSerialNumber"]
                val selected = accounts.firstOrNull { it.key == picked } ?: accounts.firstOrNull()
                (selector as? AbstractSelectorWidget)?.setDataList(accounts, selected)
                selector?.initSelector(selected)
            }

            override fun onError(responseCode: ResponseCodes) {
                // Both error paths hide the dialog before the base handling.
                hideProgressDialog()
                super.onError(responseCode)
            }

            override fun onFailure(responseCode: ResponseCodes) {
                hideProgressDialog()
                super.onFailure(responseCode)
            }
        })
}
