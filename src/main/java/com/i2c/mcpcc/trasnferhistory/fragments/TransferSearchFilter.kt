/*
 * Decides whether a transfer record matches a free-text search, builds the list of frequency
 * choices from a comma-separated code string, fills a date-range request map, and maps a status
 * code to a hex color. Every match method funnels each record field through containsText and ORs
 * the results, so one matching field is enough. buildDisplayList appends to the list the caller
 * passes in, using findFrequency to prefer an entry from the supplied Frequency list before
 * falling back to message text. The class holds no fields, so its methods share no state and need
 * no call order.
 */
package com.i2c.mcpcc.trasnferhistory.fragments

import android.app.Activity
import com.i2c.mcpcc.model.Frequency
import com.i2c.mcpcc.model.TransferDAO
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.util.LocaleConstants
import java.util.Calendar

class TransferSearchFilter {

    /**
     * Returns false when either value is null or empty, so an empty search text matches nothing.
     * Otherwise both sides are lowercased with the same locale before the substring test. For
     * example, "Savings" searched with "SAV" becomes "savings" containing "sav", which is true.
     */
    fun containsText(text: String?, searchText: String?): Boolean {
        return !text.isNullOrEmpty() && !searchText.isNullOrEmpty() &&
                text.lowercase(LocaleConstants.LOCALE).contains(searchText.lowercase(LocaleConstants.LOCALE))
    }

    /**
     * Any values already under these two keys are overwritten; toDate is today and fromDate comes
     * from the previous-month helper, each built from its own fresh Calendar.
     */
    fun putDateParams(params: MutableMap<String, String>, activity: Activity) {
        val toDate = Methods.formatCalendarYmd(Calendar.getInstance(), activity)
        val fromDate = Methods.previousMonthYmd(Calendar.getInstance(), activity)
        params["recurringTrnsfrReqBean.fromDate"] = fromDate
        params["recurringTrnsfrReqBean.toDate"] = toDate
    }

    /**
     * Returns the caller's list unchanged for null or empty codes. Otherwise it mutates that same
     * list and returns it, appending one entry per code in input order. For example, "Y,N,L" adds
     * one "Y,N" entry, then the L entry.
     */
    fun buildDisplayList(
        txnFrequencies: String?,
        defaultDataList: MutableList<KeyValuePair>,
        frequencyList: List<Frequency>?,
        activity: Activity
    ): MutableList<KeyValuePair> {
        if (txnFrequencies == null || txnFrequencies.isEmpty()) return defaultDataList

        // Ensures the combined "Y,N" entry is added once, even when Y and N both appear or repeat.
        // Other repeated codes are appended again each time they occur.
        var addedYN = false
        // Split does not trim, so " L" with a leading space misses the "L" branch and falls to the
        // else branch. There findFrequency compares ignoring case but not whitespace.
        val frequencies = txnFrequencies.split(",")

        for (value in frequencies) {
            when (value) {
                // "Y" and "N" share a single combined entry
                "Y", "N" -> {
                    if (!addedYN) {
                        val yNKeyValuePair =
                            KeyValuePair("Y,N", RoomDataBaseUtil.getMessageText("10597"))
                        defaultDataList.add(yNKeyValuePair)
                        addedYN = true
                    }
                }
                "L" -> {
                    // For this code and the other branches that call findFrequency, an entry from
                    // frequencyList wins. The message text is used only when no key matches or the
                    // list is null.
                    val monthlyFrequency = findFrequency("L", frequencyList)
                        ?: KeyValuePair(value, RoomDataBaseUtil.getMessageText("12837"))
                    defaultDataList.add(monthlyFrequency)
                }
                "I" -> {
                    // This fallback reads its text through AppUtils.getMessage with the activity,
                    // as the "H" and "S" branches do, while most other branches use
                    // RoomDataBaseUtil.getMessageText.
                    val bimonthlyFrequency = findFrequency("I", frequencyList)
                        ?: KeyValuePair(value, AppUtils.getMessage(activity, "11018"))
                    defaultDataList.add(bimonthlyFrequency)
                }
                "5" -> {
                    // Codes "5", "2", "1" and "I3" always take their label from message text and
                    // never consult frequencyList.
                    val quarterlyFrequency = KeyValuePair(value, RoomDataBaseUtil.getMessageText("12715"))
                    defaultDataList.add(quarterlyFrequency)
                }
                "K" -> {
                    val semiAnnualFrequency = findFrequency("K", frequencyList)
                        ?: KeyValuePair(value, RoomDataBaseUtil.getMessageText("13154"))
                    defaultDataList.add(semiAnnualFrequency)
                }
                "2" -> {
                    val fortnightlyFrequency =
                        KeyValuePair(value, RoomDataBaseUtil.getMessageText("10588"))
                    defaultDataList.add(fortnightlyFrequency)
                }
                "P" -> {
                    val weeklyFrequency = findFrequency("P", frequencyList)
                        ?: KeyValuePair(value, RoomDataBaseUtil.getMessageText("10598"))
                    defaultDataList.add(weeklyFrequency)
                }
                "1" -> {
                    val dailyFrequency = KeyValuePair(value, RoomDataBaseUtil.getMessageText("10589"))
                    defaultDataList.add(dailyFrequency)
                }
                "H" -> {
                    val annuallyFrequency = findFrequency("H", frequencyList)
                        ?: KeyValuePair(value, AppUtils.getMessage(activity, "12838"))
                    defaultDataList.add(annuallyFrequency)
                }
                "S" -> {
                    val biweeklyFrequency = findFrequency("S", frequencyList)
                        ?: KeyValuePair(value, AppUtils.getMessage(activity, "11387"))
                    defaultDataList.add(biweeklyFrequency)
                }
                "I3" -> {
                    val trimesterFrequency =
                        KeyValuePair(value, RoomDataBaseUtil.getMessageText("12739"))
                    defaultDataList.add(trimesterFrequency)
                }
                "F" -> {
                    val triweeklyFrequency = findFrequency("F", frequencyList)
                        ?: KeyValuePair(value, RoomDataBaseUtil.getMessageText("11385"))
                    defaultDataList.add(triweeklyFrequency)
                }
                "C" -> {
                    val everyFiveWeeksFrequency = findFrequency("C", frequencyList)
                        ?: KeyValuePair(value, RoomDataBaseUtil.getMessageText("11388"))
                    defaultDataList.add(everyFiveWeeksFrequency)
                }
                else -> {
                    // A code with no branch of its own is kept only if frequencyList has a
                    // matching key; otherwise it is dropped without any placeholder.
                    val frequency = findFrequency(value, frequencyList)
                    if (frequency != null) {
                        defaultDataList.add(frequency)
                    }
                }
            }
        }
        return defaultDataList
    }

    /**
     * Returns the first entry whose key equals str ignoring case, or null for a null list or no
     * match. The new pair keeps the list's own key casing, so input "l" matching key "L" yields
     * key "L".
     */
    private fun findFrequency(
        str: String,
        frequencyList: List<Frequency>?
    ): KeyValuePair? {
        frequencyList?.forEach { frequency ->
            if (str.equals(frequency.key, ignoreCase = true)) {
                return KeyValuePair(frequency.key, frequency.value)
            }
        }
        return null
    }

    fun matchesTransferSearch(searchTxt: String, transferDAO: TransferDAO, activity: Activity):Boolean{
        // The OR chain short-circuits at the first matching field, so later fields, including the
        // activity-based ACH description, are only evaluated while nothing has matched yet.
        var isTransferDataFound=(containsText(transferDAO.fromAccountNameForDisplay,searchTxt)||
                containsText(transferDAO.fromAccountNoForDisplay,searchTxt)||
                containsText(transferDAO.toAccountNameForDisplay,searchTxt)||
                containsText(transferDAO.toAccountNoForDisplay,searchTxt)||
                containsText(transferDAO.transferDate,searchTxt)||
                containsText(transferDAO.amount,searchTxt)||
                containsText(transferDAO.recFailedAmount,searchTxt)||
                containsText(transferDAO.recCount,searchTxt)||
                containsText(transferDAO.recFirstTransDate,searchTxt)||
                containsText(transferDAO.recLastTransDate,searchTxt)||
                containsText(transferDAO.nextRecuringDate,searchTxt)||
                containsText(transferDAO.recFailedCount,searchTxt)||
                containsText(transferDAO.fee,searchTxt)||
                containsText(transferDAO.exchangeRate,searchTxt)||
                containsText(transferDAO.comments,searchTxt)||
                containsText(transferDAO.recSuccessAmount,searchTxt)||
                containsText(transferDAO.statusDesc,searchTxt)||
                containsText(transferDAO.lastTransferStatusDesc,searchTxt)||
                containsText(transferDAO.recFailedCount,searchTxt)||
                containsText(transferDAO.getOwnerACHTypeDescription(activity),searchTxt))
        // The id field searched depends on priority: priority 1 checks recurringTransId, and any
        // other value checks transferId.
        if (transferDAO.priority==1){
            isTransferDataFound=isTransferDataFound||containsText(transferDAO.recurringTransId,searchTxt)
        }else{
            isTransferDataFound=isTransferDataFound||containsText(transferDAO.transferId,searchTxt)
        }
        return isTransferDataFound
    }

    /**
     * Uses the same fields in the same order as matchesTransferSearch, with the same priority rule
     * for choosing which id is searched.
     */
    fun matchesRecurringSearch(searchTxt: String, transferDAO: TransferDAO, activity: Activity): Boolean {
        var isRecurringDataFound = containsText(transferDAO.fromAccountNameForDisplay, searchTxt) || containsText(transferDAO.fromAccountNoForDisplay, searchTxt) || containsText(transferDAO.toAccountNameForDisplay, searchTxt) || containsText(transferDAO.toAccountNoForDisplay, searchTxt) || containsText(transferDAO.transferDate, searchTxt) || containsText(transferDAO.amount, searchTxt) || containsText(transferDAO.recFailedAmount, searchTxt) || containsText(transferDAO.recCount, searchTxt) || containsText(transferDAO.recFirstTransDate, searchTxt) || containsText(transferDAO.recLastTransDate, searchTxt) || containsText(transferDAO.nextRecuringDate, searchTxt) || containsText(transferDAO.recFailedCount, searchTxt) || containsText(transferDAO.fee, searchTxt) || containsText(transferDAO.exchangeRate, searchTxt) || containsText(transferDAO.comments, searchTxt) || containsText(transferDAO.recSuccessAmount, searchTxt) || containsText(transferDAO.statusDesc, searchTxt) || containsText(transferDAO.lastTransferStatusDesc, searchTxt) || containsText(transferDAO.recFailedCount, searchTxt) || containsText(transferDAO.getOwnerACHTypeDescription(activity), searchTxt)
        if (transferDAO.priority == 1) {
            isRecurringDataFound = isRecurringDataFound || containsText(transferDAO.recurringTransId, searchTxt)
        } else {
            isRecurringDataFound = isRecurringDataFound || containsText(transferDAO.transferId, searchTxt)
        }
        return isRecurringDataFound
    }

    /**
     * Checks a smaller set of fields than the transfer and recurring searches and always searches
     * transferId, whatever the priority.
     */
    fun matchesQuickSearch(searchTxt: String, transferDAO: TransferDAO, activity: Activity): Boolean {
        val isQuickSearchFound = containsText(transferDAO.toAccountNameForDisplay, searchTxt) || containsText(transferDAO.transferDate, searchTxt) || containsText(transferDAO.amount, searchTxt) || containsText(transferDAO.statusDesc, searchTxt) || containsText(transferDAO.toAccountNoForDisplay, searchTxt) || containsText(transferDAO.transferId, searchTxt) || containsText(transferDAO.getOwnerACHTypeDescription(activity), searchTxt) || containsText(transferDAO.fee, searchTxt) || containsText(transferDAO.exchangeRate, searchTxt) || containsText(transferDAO.comments, searchTxt)
        return isQuickSearchFound
    }

    /**
     * Checks the same fields in the same order as matchesQuickSearch.
     */
    fun matchesBasicSearch(searchTxt: String, transferDAO: TransferDAO, activity: Activity): Boolean {
        val isBasicSearchFound = containsText(transferDAO.toAccountNameForDisplay, searchTxt) || containsText(transferDAO.transferDate, searchTxt) || containsText(transferDAO.amount, searchTxt) || containsText(transferDAO.statusDesc, searchTxt) || containsText(transferDAO.toAccountNoForDisplay, searchTxt) || containsText(transferDAO.transferId, searchTxt) || containsText(transferDAO.getOwnerACHTypeDescription(activity), searchTxt) || containsText(transferDAO.fee, searchTxt) || containsText(transferDAO.exchangeRate, searchTxt) || containsText(transferDAO.comments, searchTxt)
        return isBasicSearchFound
    }

    /**
     * Each constant carries one hex color string, and several constants share the same value.
     */
    enum class StatusColor(private val colorHex: String) {
        S("#668DCB"),
        F("#E56464"),
        P("#21953F"),
        C("#E56464"),
        I("#2C9C82"),
        N("#3CCA2D"),
        B("#E56464"),
        E("#E56464"),
        H("#8666CB"),
        K("#E56464");

        fun getColorHex(): String = colorHex

        companion object {
            /**
             * Compares status with each constant's name exactly and case-sensitively. A null or
             * unknown status gets "#ACACAC". For example, "F" gives "#E56464", while "f" gets
             * "#ACACAC".
             */
            fun colorFor(status: String?): String =
                values().find { it.toString() == status }?.getColorHex() ?: "#ACACAC"
        }
    }
}
