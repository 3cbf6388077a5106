/*
 * Handles the server's reply to a dispute submission. On success it hides the progress dialog.
 * When a payload is present, it publishes the case number, today's date in localized form, the
 * selected transaction count, and a total with its currency symbol and code, into widget shared
 * data and the cache. The values it reads and the calls it makes all go through the
 * DisputeAdditionalInfo it is given. The card list is refreshed after every success, and on error
 * the callback only hides the progress dialog and defers to the base handling.
 */
package com.i2c.mcpcc.logdispute.fragments

import android.app.Activity
import com.i2c.mcpcc.logdispute.model.DisputeSuccessResponse
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import java.util.Locale

class LogDisputeResponseCallback(activity: Activity?, private val info:DisputeAdditionalInfo) : RetrofitCallback<ServerResponse<DisputeSuccessResponse?>>(activity) {

    override fun onSuccess(listServerResponse: ServerResponse<DisputeSuccessResponse?>?) {
        // Hidden first so the dialog closes even when the payload is null.
        info.hideProgressDialog()
        val disputeSuccessResponse = listServerResponse?.responsePayload
        if(disputeSuccessResponse != null){
            // The case number is published only when it is non-empty.
            if(!disputeSuccessResponse.icmCaseSrNo.isNullOrEmpty()) {
                info.baseModuleCallBack?.addWidgetSharedData(
                    WidgetSource.CASE_ID_NO.value,
                    disputeSuccessResponse.icmCaseSrNo
                )
            }
            // Today's date is formatted as yyyy-MM-dd and then passed to formatDateLocalized for
            // display.
            val date = Methods.getCurrentDateFormatted("yyyy-MM-dd")
            if(!date.isNullOrEmpty())
                info.baseModuleCallBack.addWidgetSharedData(WidgetSource.DISPUTE_DATE.value,Methods.formatDateLocalized(date, info.context))

            // The selected transactions come from the container's shared objects. The safe cast
            // gives null if the stored object is not a list, which skips the count and total.
            if (info.moduleContainerCallback != null && info.moduleContainerCallback.getSharedObjData(info.logDisputeHelper.disputeSelectedTransKey) != null) {
                val selectedTransactionList: MutableList<TransactionHistory>? =
                    info.moduleContainerCallback.getSharedObjData(info.logDisputeHelper.disputeSelectedTransKey) as? MutableList<TransactionHistory>
                if (selectedTransactionList != null && selectedTransactionList.isNotEmpty()) {
                    info.baseModuleCallBack?.addWidgetSharedData(
                        WidgetSource.TRANS_COUNT.value,
                        String.format(Locale.ENGLISH, "%02d", selectedTransactionList.size)
                    )
                    // There are three cases. When checkMultiCurrencies is true, the amounts are
                    // summed and the card's currency is used. Otherwise, if isSameCurrency is
                    // true, the amounts are summed and the helper's currency is used. In the
                    // remaining case, calculateTotalAmount is used with the card's currency.
                    if (info.checkMultiCurrencies(selectedTransactionList)) {
                        info.baseModuleCallBack?.addWidgetSharedData(
                            WidgetSource.TOT_DISP_COUNT.value,
                            info.logDisputeHelper.sumDisputeAmounts(selectedTransactionList)
                                .toString()
                        )
                        CacheManager.getInstance()
                            .addWidgetData("currency_symbol", info.selectedCard?.currencySymbol)
                        CacheManager.getInstance()
                            .addWidgetData("currency_code", info.selectedCard?.currencyCode)
                    } else {
                        // In this branch the currency symbol and code come from the helper rather
                        // than from the selected card.
                        if (info.logDisputeHelper.isSameCurrency(selectedTransactionList)) {
                            CacheManager.getInstance()
                                .addWidgetData(
                                    "currency_symbol",
                                    info.logDisputeHelper.getCurrencySymbol()
                                )
                            CacheManager.getInstance()
                                .addWidgetData(
                                    "currency_code",
                                    info.logDisputeHelper.getCurrencyCode()
                                )
                            info.baseModuleCallBack?.addWidgetSharedData(
                                WidgetSource.TOT_DISP_COUNT.value,
                                info.logDisputeHelper.sumDisputeAmounts(selectedTransactionList)
                                    .toString()
                            )
                        } else {
                            // This is the only branch that totals with calculateTotalAmount
                            // instead of sumDisputeAmounts.
                            info.baseModuleCallBack?.addWidgetSharedData(
                                WidgetSource.TOT_DISP_COUNT.value,
                                info.logDisputeHelper.calculateTotalAmount(selectedTransactionList)
                                    .toString()
                            )
                            CacheManager.getInstance()
                                .addWidgetData("currency_symbol", info.selectedCard?.currencySymbol)
                            CacheManager.getInstance()
                                .addWidgetData("currency_code", info.selectedCard?.currencyCode)
                        }
                    }
                }
            }
        }
        // This runs after every success, even when the payload is null.
        info.refreshCardList()
    }

    override fun onError(responseCode: ResponseCodes?) {
        // The progress dialog is hidden before the base error handling runs.
        info.hideProgressDialog()
        super.onError(responseCode)
    }
}
