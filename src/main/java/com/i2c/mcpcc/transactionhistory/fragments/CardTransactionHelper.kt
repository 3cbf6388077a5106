/*
 * Stateless helpers for the card activity screen: they turn card and statement data into display
 * values, pick which transactions go to a dispute, decide whether the card summary and Make
 * Payment controls are shown, and open the filter and info dialogs. The class has no fields. Each
 * result depends only on the arguments and on app-wide state read through AppManager,
 * CacheManager, Methods and RoomDataBaseUtil. setMakePaymentVisibility builds on
 * getMinPaymentDueValue. The two statement builders return the same fixed row order from different
 * sources. Selector lists are written to the cache manager before the vertical filter is shown.
 */
package com.i2c.mcpcc.transactionhistory.fragments

import android.app.Activity
import android.view.View
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.filter.constants.DebitCreditType
import com.i2c.mcpcc.filter.constants.StatementPeriod
import com.i2c.mcpcc.filter.FilterSharedData
import com.i2c.mcpcc.filters.fragments.Filters
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.transactionhistory.model.CreditStatementItem
import com.i2c.mcpcc.transactionhistory.model.StatementFilter
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory
import com.i2c.mcpcc.utils.MCPMethods
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.dialog.GenericInfoDialog
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.selector.SelectorDataController
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

class CardTransactionHelper {

    /**
     * Formats a Date to a string in the format "yyyy-MM-dd".
     */
    fun formatDate(date: Date?): String? {
        // A new formatter is built on every call, so no formatter instance is shared between
        // calls. Locale.US keeps the digits ASCII whatever the device locale is.
        val dateFormat: DateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        // A null date returns null instead of a string, so callers must handle null.
        return date?.let { dateFormat.format(it) }
    }

    /**
     * Strips the prefix up to the ':' separator from a key.
     */
    fun stripKeyPrefix(key: String): String {
        // indexOf returns -1 when there is no ':', so substring(0) returns the whole key. Only the
        // first ':' counts: "a:b:c" gives "b:c" and "abc" stays "abc".
        return key.substring(key.indexOf(':') + 1)
    }

    /**
     * Gets the minimum payment due as a Double value.
     */
    fun getMinPaymentDueValue(mCard: CardDao?): Double {
        // The string is parsed only after AppUtils accepts it as a double. For example, "25.50"
        // gives 25.5, while a null card or "abc" gives 0.0.
        return if (AppUtils.isDoubleValue(mCard?.minPaymentDue)) {
            mCard?.minPaymentDue?.toDouble() ?: 0.0
        } else {
            0.0
        }
    }

    /**
     * Gets selected transactions for dispute.
     * Skips items of type 1, only includes selected ones and sets their dispute amount.
     */
    fun getSelectedDisputeTransactions(transactions: List<TransactionHistory>?): List<TransactionHistory> {
        // The method changes the input objects' disputeAmount in place as well as collecting them.
        val selectedTransactions = mutableListOf<TransactionHistory>()
        if (!transactions.isNullOrEmpty()) {
            for (transaction in transactions) {
                // A null itemtype counts as a normal transaction, and only items whose type equals
                // 1 are excluded.
                if (transaction.itemtype == null || transaction.itemtype != 1) {
                    if (transaction.isSelected == true) {
                        if (!transaction.amount.isNullOrEmpty()) {
                            // The sign is dropped so the dispute amount is always non-negative;
                            // for example, "-12.5" becomes "12.5".
                            transaction.disputeAmount =
                                java.lang.Math.abs(transaction.amount!!.toDouble()).toString()
                        } else {
                            // A null or empty amount is copied unchanged, so disputeAmount stays
                            // null or empty.
                            transaction.disputeAmount = transaction.amount
                        }
                        selectedTransactions.add(transaction)
                    }
                }
            }
        }
        return selectedTransactions
    }

    /**
     * Determines the visibility of the card summary widget based on conditions.
     */
    fun getCardSummaryVisibility(activity: Activity, mCard: CardDao?, isCreditCard: Boolean): Int {
        val shwCrdSmry = Methods.getDatabaseAppProperty(
            activity,
            "shw_crdt_sumry_in_crd_actvty"
        )
        // All three conditions are needed: the caller's credit flag, a card category of "C" (any
        // case), and the database property equal to "1". Anything else, including a null card,
        // gives GONE.
        return if (isCreditCard && mCard != null && mCard.cardCategory != null && "C".equals(
                mCard.cardCategory, ignoreCase = true
            )
            && "1".equals(shwCrdSmry, ignoreCase = true)
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Shows the transaction filters dialog based on the filter type.
     */
    fun showTransactionFilters(
        mCard: CardDao,
        filter: Filters,
        cardActivity: CardActivity,
        cardTransViewActivityFilter: String,
        selectedFilter: ConcurrentHashMap<String, Any>?,
        creditLocalfilter: ArrayList<Any>?
    ) {
        // The app property picks one of two filter UIs: the shared vertical Filters dialog or the
        // bottom-sheet CardActivityFilterVC.
        val fltrofhstr =
            "VerticalFilters".equals(Methods.getAppProperty("filter_type_opts"), ignoreCase = true)
        if (fltrofhstr) {
            val filterTitleIds = MCPMethods.getViewControllerValue(
                cardActivity,
                "filter_title_msg_ids"
            )
            val filterVCs = MCPMethods.getViewControllerValue(
                cardActivity,
                "filter_vcs"
            )
            val defaultPlaceholders = MCPMethods.getViewControllerValue(
                cardActivity,
                "filter_placeholders"
            )
            val filterSources = MCPMethods.getViewControllerValue(
                cardActivity,
                "filter_sources"
            )

            // If no sources are configured, the array holds three nulls. This keeps the size at 3,
            // but the non-null check below then stops the dialog from showing.
            var sources: Array<String?> = arrayOfNulls(3)
            if (filterSources != null) sources = filterSources.split(",").toTypedArray()

            val filterData = FilterSharedData(
                filterTitleIds, filterVCs, defaultPlaceholders, filterSources ?: "", cardActivity
            )
            val defaultFilter = ConcurrentHashMap<String, KeyValuePair>()
            // The controller gets the activity before fetchList is called for each source. Each
            // fetched list is then cached under its source name.
            SelectorDataController.getInstance().setActivity(cardActivity.activity)
            for (source: String? in sources) {
                AppManager.getCacheManager()
                    .addSelectorDataSets(
                        source,
                        SelectorDataController.getInstance().fetchList(source)
                    )
            }
            // Defaults are keyed by position. The first source is the category ("B"/"ALL"), the
            // second is sort-by ("ALL"), and the third is the date range (last six months). With
            // any other count or a null entry, nothing is shown.
            if (3 == sources.size && sources.none { it == null }) {
                val categoryWidget = KeyValuePair()
                categoryWidget.key = "B"
                categoryWidget.value = "ALL"
                defaultFilter[sources[0]!!] = categoryWidget
                val sortByWidget = KeyValuePair()
                sortByWidget.key = "ALL"
                sortByWidget.value = "ALL"
                defaultFilter[sources[1]!!] = sortByWidget
                val dateWidget = KeyValuePair()
                dateWidget.key = "LAST_SIX_MONTHS"
                dateWidget.value = StatementPeriod.LAST_SIX_MONTHS.label
                defaultFilter[sources[2]!!] = dateWidget
                // Shared data, callback and defaults are all set before show, so the dialog opens
                // with them in place.
                filter.setFilterSharedData(filterData)
                filter.setFilterCallback(cardActivity)
                filter.setDefaultFilters(defaultFilter)
                filter.show(cardActivity.childFragmentManager, "")
            }
        } else {
            val cardActivityFilterVC = CardActivityFilterVC("CardActivityFilterVC")
            // The cached "data_source_type" is reset to an empty string before each bottom-sheet
            // filter opens.
            CacheManager.getInstance().addWidgetData("data_source_type", "")
            cardActivityFilterVC.setFilterCallback(cardActivity)
            // The transaction-activity selector is only ever un-hidden here. Any value other than
            // "Y" leaves the filter's own default in place.
            if ("Y".equals(cardTransViewActivityFilter, ignoreCase = true)) {
                cardActivityFilterVC.setHideTransActSelector(false)
            }
            // Earlier selections are passed back only when there are some, so the filter keeps its
            // selected state between openings.
            if (selectedFilter != null && selectedFilter.isNotEmpty()) {
                @Suppress("UNCHECKED_CAST")
                cardActivityFilterVC.setSelectedData(selectedFilter as ConcurrentHashMap<String?, Any?>)
            }
            // In case of credit card
            if (mCard.cardCategory?.equals(DebitCreditType.CREDIT.code, ignoreCase = true) == true) {
                cardActivityFilterVC.setCreditFilterData(creditLocalfilter)
            }
            cardActivityFilterVC.setBlurredListener(cardActivity)
            cardActivity.showBottomDialogWithBlurredBackground(
                cardActivity.childFragmentManager,
                cardActivityFilterVC
            )
        }
    }

    /**
     * Loads and caches transaction status selector data.
     */
    fun loadTransactionStatuses(mCard: CardDao, activity: Activity) {
        val pairs = mutableListOf<KeyValuePair>()
        // Each resource entry is split on ',' into a key and a message id, and the message id is
        // resolved through RoomDataBaseUtil. Every entry needs at least one comma.
        val statusesArray = activity.resources.getStringArray(R.array.transaction_statuses)
        for (status in statusesArray) {
            val value = status.split(",").toTypedArray()
            val pair = KeyValuePair()
            pair.key = value[0]
            pair.value = RoomDataBaseUtil.getMessageText(value[1])
            pairs.add(pair)
        }

        // Add Dispute option if allowed
        val allowDispute = mCard.allowDisputeOnCardActivity
        // "Y" is compared ignoring case, so "y" also adds the Dispute option as the last entry
        // with key "D".
        if (!allowDispute.isNullOrEmpty() && "Y".equals(
                allowDispute.toString(),
                ignoreCase = true
            )
        ) {
            val pair = KeyValuePair()
            pair.key = "D"
            pair.value = RoomDataBaseUtil.getMessageText("10946")
            pairs.add(pair)
        }
        // This replaces whatever selector list is cached under "TransactionStatus".
        AppManager.getCacheManager().addSelectorDataSets("TransactionStatus", pairs)
    }

    /**
     * Builds the credit statement summary items from the given statement filter,
     * skipping the message IDs in msgIDs.
     */
    fun buildStatementItemsWithFilter(
        cardDao: CardDao?,
        msgIDs: List<String>,
        filter: StatementFilter?
    ): List<CreditStatementItem> {
        // A null card returns an empty list. A null filter still gives every row that is not
        // excluded, each with the value "0".
        val items = mutableListOf<CreditStatementItem>()
        if (cardDao != null) {
            // Rows keep this fixed order, and any message id listed in msgIDs drops that row. For
            // example, passing ["10266"] returns eight rows.
            if (!msgIDs.contains("10264")) {
                items.add(
                    CreditStatementItem(
                        RoomDataBaseUtil.getMessageText("10264"),
                        cardDao.currencyCode, cardDao.currencySymbol, filter?.statementBalance?.toString() ?: "0"
                    )
                )
            }
            if (!msgIDs.contains("10265")) {
                items.add(
                    CreditStatementItem(
                        RoomDataBaseUtil.getMessageText("10265"),
                        cardDao.currencyCode, cardDao.currencySymbol, filter?.statSummaryPayments?.toString() ?: "0"
                    )
                )
            }
            if (!msgIDs.contains("10266")) {
                items.add(
                    CreditStatementItem(
                        RoomDataBaseUtil.getMessageText("10266"),
                        cardDao.currencyCode, cardDao.currencySymbol, filter?.otherCredits?.toString() ?: "0"
                    )
                )
            }
            if (!msgIDs.contains("10267")) {
                items.add(
                    CreditStatementItem(
                        RoomDataBaseUtil.getMessageText("10267"),
                        cardDao.currencyCode, cardDao.currencySymbol, filter?.statSummaryFeeCharged?.toString() ?: "0"
                    )
                )
            }
            if (!msgIDs.contains("10268")) {
                // Unlike the other rows, an empty string here is also turned into "0", because the
                // check uses isNullOrEmpty instead of only a null fallback.
                val interestCharged = filter?.interestCharged
                items.add(
                    CreditStatementItem(
                        RoomDataBaseUtil.getMessageText("10268"),
                        cardDao.currencyCode, cardDao.currencySymbol,
                        if (!interestCharged.isNullOrEmpty()) interestCharged.toString() else "0"
                    )
                )
            }
            if (!msgIDs.contains("10269")) {
                items.add(
                    CreditStatementItem(
                        RoomDataBaseUtil.getMessageText("10269"),
                        cardDao.currencyCode, cardDao.currencySymbol, filter?.previousBalance?.toString() ?: "0"
                    )
                )
            }
            if (!msgIDs.contains("10270")) {
                items.add(
                    CreditStatementItem(
                        RoomDataBaseUtil.getMessageText("10270"),
                        cardDao.currencyCode, cardDao.currencySymbol, filter?.purchasesBalance?.toString() ?: "0"
                    )
                )
            }
            if (!msgIDs.contains("10271")) {
                items.add(
                    CreditStatementItem(
                        RoomDataBaseUtil.getMessageText("10271"),
                        cardDao.currencyCode, cardDao.currencySymbol, filter?.balanceTransfers?.toString() ?: "0"
                    )
                )
            }
            if (!msgIDs.contains("10272")) {
                items.add(
                    CreditStatementItem(
                        RoomDataBaseUtil.getMessageText("10272"),
                        cardDao.currencyCode, cardDao.currencySymbol, filter?.cashAdvances?.toString() ?: "0"
                    )
                )
            }
        }
        return items
    }

    /**
     * Builds the credit statement summary items from the card's statement,
     * skipping the message IDs in msgIDs.
     */
    fun buildStatementItems(
        cardDao: CardDao,
        msgIDs: List<String>
    ): List<CreditStatementItem> {
        // Same row order and exclusion rule as buildStatementItemsWithFilter, but values come from
        // the card's creditCardStatementVo. Several field names differ, such as
        // prevStmtTotalPayments in place of statSummaryPayments.
        val items = mutableListOf<CreditStatementItem>()
        if (!msgIDs.contains("10264")) {
            items.add(
                CreditStatementItem(
                    RoomDataBaseUtil.getMessageText("10264"),
                    cardDao.currencyCode, cardDao.currencySymbol, cardDao.creditCardStatementVo.statementBalance?.toString() ?: "0"
                )
            )
        }
        if (!msgIDs.contains("10265")) {
            items.add(
                CreditStatementItem(
                    RoomDataBaseUtil.getMessageText("10265"),
                    cardDao.currencyCode, cardDao.currencySymbol, cardDao.creditCardStatementVo.prevStmtTotalPayments?.toString() ?: "0"
                )
            )
        }
        if (!msgIDs.contains("10266")) {
            items.add(
                CreditStatementItem(
                    RoomDataBaseUtil.getMessageText("10266"),
                    cardDao.currencyCode, cardDao.currencySymbol, cardDao.creditCardStatementVo.otherCredits?.toString() ?: "0"
                )
            )
        }
        if (!msgIDs.contains("10267")) {
            items.add(
                CreditStatementItem(
                    RoomDataBaseUtil.getMessageText("10267"),
                    cardDao.currencyCode, cardDao.currencySymbol, cardDao.creditCardStatementVo.feesCharged?.toString() ?: "0"
                )
            )
        }
        if (!msgIDs.contains("10268")) {
            items.add(
                CreditStatementItem(
                    RoomDataBaseUtil.getMessageText("10268"),
                    cardDao.currencyCode, cardDao.currencySymbol, cardDao.creditCardStatementVo.interestCharged?.toString() ?: "0"
                )
            )
        }
        if (!msgIDs.contains("10269")) {
            items.add(
                CreditStatementItem(
                    RoomDataBaseUtil.getMessageText("10269"),
                    cardDao.currencyCode, cardDao.currencySymbol, cardDao.creditCardStatementVo.previousBalance?.toString() ?: "0"
                )
            )
        }
        if (!msgIDs.contains("10270")) {
            items.add(
                CreditStatementItem(
                    RoomDataBaseUtil.getMessageText("10270"),
                    cardDao.currencyCode, cardDao.currencySymbol, cardDao.creditCardStatementVo.purchaseBalance?.toString() ?: "0"
                )
            )
        }
        if (!msgIDs.contains("10271")) {
            items.add(
                CreditStatementItem(
                    RoomDataBaseUtil.getMessageText("10271"),
                    cardDao.currencyCode, cardDao.currencySymbol, cardDao.creditCardStatementVo.totBalTransferAmt?.toString() ?: "0"
                )
            )
        }
        if (!msgIDs.contains("10272")) {
            items.add(
                CreditStatementItem(
                    RoomDataBaseUtil.getMessageText("10272"),
                    cardDao.currencyCode, cardDao.currencySymbol, cardDao.creditCardStatementVo.stmtCashAdvBal?.toString() ?: "0"
                )
            )
        }
        return items
    }

    /**
     * Sets the visibility of the Make Payment button and widget based on secure menus and min payment due.
     */
    fun setMakePaymentVisibility(
        makePaymentLabel: BaseWidgetView?,
        makePaymentWidget: ButtonWidget?,
        mCard: CardDao?
    ) {
        // Make Payment is shown only when the secure menu list has the "m_CrMakePayment" task and
        // the parsed minimum payment is above zero. An unparseable or "0" amount hides both views.
        val hasMenu = Methods.containsTaskId(
            "m_CrMakePayment",
            AppManager.getCacheManager().getSecureMenus()
        )

        if (hasMenu && getMinPaymentDueValue(mCard) > 0.0) {
            // Label and button always change together. Either may be null, and a null view is
            // skipped.
            makePaymentLabel?.setVisibility(View.VISIBLE)
            makePaymentWidget?.setVisibility(View.VISIBLE)
        } else {
            makePaymentLabel?.setVisibility(View.GONE)
            makePaymentWidget?.setVisibility(View.GONE)
        }
    }

    /**
     * Shows the No Disputable Transactions dialog.
     */
    fun showNoDisputableTransactionsDialog(
        activity: Activity,
        cardActivity: CardActivity
    ) {
        val dialog = GenericInfoDialog(
            activity,
            "NoDisputeAbleTrans",
            cardActivity
        )
        // The dialog is shown only from a BaseActivity, but the dismiss callback is attached
        // either way.
        if (activity is BaseActivity) {
            activity.showBlurredDialog(dialog)
        }
        dialog.setClickCallBack(DialogDismissCallback(dialog))
    }
}
