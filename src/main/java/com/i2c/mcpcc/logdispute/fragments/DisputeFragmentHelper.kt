/*
 * Collects fixed key strings, period codes and option numbers, along with helpers that work on
 * lists of TransactionHistory. The helpers total converted amounts, total disputed amounts, check
 * that all entries share one currency, and turn 24-hour times into 12-hour times. isSameCurrency
 * stores the first entry's currency code and symbol in private fields, and getCurrencyCode and
 * getCurrencySymbol return those fields. The getters therefore return null until isSameCurrency
 * has run on a non-empty list. calculateTotalAmount likewise keeps its running sum in a private
 * field, so results depend on the instance's last calls.
 */
package com.i2c.mcpcc.logdispute.fragments

import com.i2c.mcpcc.transactionhistory.model.TransactionHistory

class DisputeFragmentHelper {

    val fromTransactionDetailKey = "fromTransactionDetail"
    val transactionDetailObjKey = "transactionDetailObj"
    val disputeReasonsKey = "disputeReasons"
    /**
     * Set only by isSameCurrency from the first list entry, and null until that runs on a
     * non-empty list.
     */
    private var currencyCode:String? = null
    private var currencySymbol:String? = null
    val actualAmountKey = "actualAmount"
    val disputeAmountKey = "disputeAmount"
    val transactionAmountKey = "transactionAmount"
    val currencySymbolKey = "currencySymbol"
    val disputePayloadKey = "DisputePayload"
    val selectedDisputeTypeKey = "selectedDisputeType"
    val disputeSelectedCardKey = "DisputeSelectedCard"
    val disputeSelectedTransKey = "DisputeSelectedTrans"
    val transactionReasonsKey = "TransactionReasons"
    val disputeCardUsageInfoKey = "DisputeCardUsageInfo"
    val disputeTransactionInfoKey = "DisputeTransactionInfo"
    val reviewModelListKey = "reviewModelList"
    val disputeConsentKey = "DisputeConsent"
    val fromDisputeTypeScreenKey = "fromdisputetypescreen"
    val caseLevelAttachmentsKey = "case_level_attachments"
    val additionalNoteTextKey = "additional_note_text"
    val selectedShippingMethodKey = "selectedShippingMethod"
    val isFromDisputeDetailsKey = "isfromdisputedetails"
    val additionalInfoRespKey = "aditionalinforesp"
    val additionalInfoToDetailsKey = "additionalInfoToDetails"
    val logDisputeDetailsKey = "logDisputeDetails"
    /**
     * Page size is kept as the string "20", not as a number.
     */
    val pageSize = "20"
    val isTransactionRemovedKey = "istransactionremoved"
    val isTransactionToAddKey = "istransactiontoadd"
    val isTransactionToEditKey = "istransactiontoedit"
    val refreshUIKey = "refreshUI"
    private var totalAmount: Double = 0.0
    val periodCodeD = "D"
    val periodCodeB = "B"
    val thisMonthPeriod = "THIS_MONTH"
    val allPeriod = "ALL"
    val lastSixMonthsPeriod = "LAST_SIX_MONTHS"
    var selectedIndex = 0
        private set
    /**
     * optionTwo and optionTwoAlt both hold 2.
     */
    val optionTwo = 2
    val optionOne = 1
    val optionTwoAlt = 2
    val optionThree = 3

    /**
     * Method to calculate Total Amount
     * this method only calculates the transaction amount with currency and exchange rate multiplication,
     * summed over the given list
     */
    fun calculateTotalAmount(list: MutableList<TransactionHistory>?): Double {
        totalAmount = 0.0
        if (!list.isNullOrEmpty()) {
            for (trx in list) {
                // Adds to totalAmount, which starts from 0 on each call. A null amount or rate counts as 0; e.g.
                // amount 10 and rate 1.5 add 15.0.
                totalAmount += (trx.amount?.toDouble() ?: 0.0) * (trx.currencyExchangeRate?.toDouble() ?: 0.0)
            }
        }
        return totalAmount
    }

    fun getCurrencyCode():String?{
        return currencyCode
    }

    fun getCurrencySymbol():String?{
        return currencySymbol
    }

    /**
     * Method to calculate Total Amount of already disputed transactions
     */
    fun sumDisputeAmounts(list: MutableList<TransactionHistory>?): Double {
        var totalDisputeAmount = 0.0
        if (!list.isNullOrEmpty()) {
            for (trx in list) {
                // An entry whose disputeAmount cannot be parsed throws NumberFormatException,
                // which is caught, so that entry adds nothing and the loop goes on; e.g. "5.5",
                // "abc" and "" sum to 5.5.
                try {
                    totalDisputeAmount += if (!trx.disputeAmount.isNullOrEmpty()) {
                        trx.disputeAmount?.toDouble() ?: 0.0
                    } else {
                        0.0
                    }
                } catch (ex: NumberFormatException) {
                    ex.localizedMessage
                }
            }
        }
        return totalDisputeAmount
    }

    /**
     * Converts a 24-hour "HH:mm" time into a 12-hour string with AM/PM
     */
    fun formatTime(input: String?): String {
        var format = ""
        // Splits on ':' and parses only the hour with toInt, so a non-numeric hour throws
        // NumberFormatException, while minutes are copied as text.
        val timeParts = input?.split(":")?.toTypedArray()

        // Hours below 12 get AM; e.g. "09:45" gives "9:45 AM", and hour 0 gives hourStr "0",
        // printed as "00:45 AM".
        format = if ((timeParts?.get(0)?.toInt() ?: 0) < 12) {
            val hour = timeParts?.get(0)?.toInt()?.rem(12)
            val hourStr = hour.toString()
            if ("0" == hourStr)
                "0$hourStr:${timeParts?.get(1)} AM"
            else
                "$hourStr:${timeParts?.get(1)} AM"
        } else {
            val hour = timeParts?.get(0)?.toInt()?.rem(12)
            val hourStr = hour.toString()
            // rem(12) turns 12 into 0, which is shown as 12, so "12:15" gives "12:15 PM" while
            // "13:05" gives "1:05 PM".
            if ("0" == hourStr)
                "12:${timeParts?.get(1)} PM"
            else
                "$hourStr:${timeParts?.get(1)} PM"

        }
        return format
    }

    fun isSameCurrency(list: MutableList<TransactionHistory>?): Boolean {

        var status = true
        // A null or empty list returns true and leaves currencyCode and currencySymbol as they
        // were.
        if (!list.isNullOrEmpty()) {
            currencyCode = list[0].currencyCode
            currencySymbol = list[0].currencySymbol
            for (tranxObj in list) {
                // Matches ignore case, and a null code or symbol on any entry, the first included,
                // makes the result false; the loop stops at the first mismatch.
                if (!(tranxObj.currencyCode != null
                            && tranxObj.currencyCode.equals(
                        list[0].currencyCode,
                        ignoreCase = true
                    )) || !(tranxObj.currencySymbol != null
                            && tranxObj.currencySymbol.equals(
                        list[0].currencySymbol,
                        ignoreCase = true
                    ))
                ) {
                    status = false
                    break
                }
            }
        }
        return status
    }
}
