/*
 * Handles the transaction-history response for one card and derives that card's last posted debit
 * from it. onSuccess uses the payload only when the callback's tag matches the card's reference
 * number. Otherwise it shows the extracted error message, or "0.00", for the tagged card through
 * the helper. Both branches then hide the loading widget, show the scroll view and record the card
 * in the cache's cardSummaryReferences map. Errors and failures both go to
 * CardSummary.onLastDebitError.
 */
package com.i2c.mcpcc.cardsummary.fragments

import android.app.Activity
import android.view.View
import com.i2c.mcpcc.accountactivity.response.transactionHistory.TransactionHistoryResponse
import com.i2c.mcpcc.cache.getMCPCacheManager
import com.i2c.mcpcc.model.CardDao
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.widget.LoadingWidget
import java.util.concurrent.ConcurrentHashMap

class CardSummaryLastDebitCallback constructor(private val selectedCard: CardDao, private val cardSummary: CardSummary, activity: Activity) : RetrofitCallback<ServerResponse<List<TransactionHistoryResponse>?>>(activity) {

    override fun onError(responseCode: ResponseCodes) {
        cardSummary.onLastDebitError(responseCode, selectedCard)
    }

    public override fun showFailureError(responseCode: ResponseCodes) {
        cardSummary.onLastDebitError(responseCode, selectedCard)
    }

    override fun onSuccess(listServerResponse: ServerResponse<List<TransactionHistoryResponse>?>?) {
        // The match ignores case; any mismatch takes the error branch below.
        if (tag.equals(selectedCard.cardReferenceNo, ignoreCase = true)) {
            // the first negative, non-"0722" transaction is the last debit posted
            listServerResponse?.responsePayload?.run {
                for (trnsHistoryRes in this) {
                    val aDouble = trnsHistoryRes?.amount?.toDouble()
                    // Entries with no amount or a non-negative amount are skipped. For example,
                    // "-25.00" with identifier "0200" is taken, while the same amount with "0722"
                    // is skipped, and so is "0.00".
                    if (aDouble != null && aDouble < 0 && !"0722".equals(trnsHistoryRes.messageTypeIdentifier, ignoreCase = true)) {
                        // Both the selected card, when it is this same card, and the card captured
                        // here are updated, since they may be different objects.
                        CardSummary.getSelectedCard()?.takeIf { it.cardReferenceNo.equals(selectedCard.cardReferenceNo, ignoreCase = true) }?.lastDebitPosted = trnsHistoryRes.amount
                        selectedCard.lastDebitPosted = trnsHistoryRes.amount
                        break
                    }
                }
            }
            // The loop only ever sets the value, so a value the card already held is kept. The
            // value falls back to "0.00" only when no debit is found and the card had none before.
            if (selectedCard.lastDebitPosted.isNullOrEmpty()) {
                CardSummary.getSelectedCard()?.takeIf { it.cardReferenceNo.equals(selectedCard.cardReferenceNo, ignoreCase = true) }?.lastDebitPosted = "0.00"
                selectedCard.lastDebitPosted = "0.00"
            }
            // Updates the on-screen amount, then gives the helper the same value keyed by
            // reference number.
            cardSummary.lastDebit?.setAmountText(selectedCard.currencyCode, selectedCard.currencySymbol, selectedCard.lastDebitPosted)
            cardSummary.cardSummaryHelper.updateLastDebitPosted(selectedCard.cardReferenceNo, selectedCard.lastDebitPosted)
        } else {
            var errorMessage = cardSummary.cardSummaryHelper.extractErrorMessage(listServerResponse)
            if (errorMessage.isNullOrEmpty()) errorMessage = "0.00"
            cardSummary.cardSummaryHelper.showAmountText(errorMessage, tag)
        }
        cardSummary.loadingWgt?.setVisibility(View.GONE)
        (cardSummary.loadingWgt?.widgetView as LoadingWidget).hide()
        cardSummary.nestedScrollView.setVisibility(View.VISIBLE)
        // The map is created on first use, so the put below always has a map to write into.
        if (getMCPCacheManager().cardSummaryReferences == null) {
            getMCPCacheManager().cardSummaryReferences = ConcurrentHashMap()
        }
        // The card is recorded under its reference number on both branches, including when the tag
        // did not match.
        getMCPCacheManager().cardSummaryReferences.put(selectedCard.cardReferenceNo, "")
    }
}
