/*
 * Builds the filter setup for bill payment history and turns the user's filter picks into request
 * parameters, including the request for paying a listed transaction. setupFilters reads
 * comma-joined settings from the fragment's view controller values, then gives the Filters screen
 * its shared data, per-source widget properties, selector data sets and default values.
 * fillPaymentHistoryParams copies a selection map into history request keys; it accepts each
 * filter under either its filter-type key or its request key. matchesFilter and filtersDiffer
 * compare selections, and setFilterBackUp restores values a selection lacks from an earlier one.
 */
package com.i2c.mcpcc.billpayment.fragments.billpayment

import com.i2c.mcpcc.billpayment.response.BillPaymentTransaction
import com.i2c.mcpcc.filter.FilterSharedData
import com.i2c.mcpcc.filters.fragments.Filters
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.utils.MCPMethods
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.enums.BillPaymentEnums
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import java.util.concurrent.ConcurrentHashMap

/**
 * Helper class to handle filter setup and validation for Bill Payment History
 */
class BillPaymentFilterHelper {

    /**
     * Kept as strings because the widget property maps take only String values; they are applied
     * to the first filter source in buildWidgetProps.
     */
    private val keyboardType = "3"
    private val widgetType = "Amount"
    private val amountFieldFlag = "1"

    /**
     * Setup and configure filters for bill payment history
     * @param baseFragment The fragment whose view controller values configure the filters
     * @param selectedReferencePayee Currently selected payee
     * @param selectedFilterEntity Currently selected filter entity
     * @param filterVC The Filters view controller to configure
     */
    fun setupFilters(
        baseFragment: BaseFragment,
        selectedReferencePayee: KeyValuePair?,
        selectedFilterEntity: KeyValuePair?,
        filterVC: Filters
    ) {
        // Each value is one comma-joined string from the fragment's view controller values; the
        // list that filter_sources yields is indexed by position below.
        val filterMsgs = MCPMethods.getViewControllerValue(baseFragment, "filter_title_msg_ids")
        val filterVCs = MCPMethods.getViewControllerValue(baseFragment, "filter_vcs")
        val filterPlaceholders = MCPMethods.getViewControllerValue(baseFragment, "filter_placeholders")
        val filterSources = MCPMethods.getViewControllerValue(baseFragment, "filter_sources")

        val widgetPropsMap = ConcurrentHashMap<String, Map<String, String>>()
        val filterData = FilterSharedData(filterMsgs, filterVCs, filterPlaceholders, filterSources, baseFragment)

        val defaultFilterValues = ConcurrentHashMap<String, KeyValuePair>()

        // The positions are fixed: index 0 is the amount widget, 1 the label, 2 the payee and 3
        // the filter entity. At least two entries are needed or indexing throws; index 2 and 3 are
        // read only when a payee or entity is given.
        val entryHashMap = filterSources.split(",").toTypedArray()

        val prePopulatedBillPaymentEnums = KeyValuePair()
        prePopulatedBillPaymentEnums.key = "B"
        prePopulatedBillPaymentEnums.value = "B"

        // The first source is shown as an amount entry field, and the second gets only a label
        // text.
        widgetPropsMap[entryHashMap[0]] = buildWidgetProps()
        widgetPropsMap[entryHashMap[1]] = buildLabelProps()

        val keyValuePairs = java.util.ArrayList<KeyValuePair>()
        keyValuePairs.add(prePopulatedBillPaymentEnums)

        // Both sources share the same one-item list, so each selector offers just the "B" pair.
        AppManager.getCacheManager().addSelectorDataSets(entryHashMap[0], keyValuePairs)
        AppManager.getCacheManager().addSelectorDataSets(entryHashMap[1], keyValuePairs)

        val prePopulatedLabelHashMap = KeyValuePair()
        prePopulatedBillPaymentEnums.key = "B"
        prePopulatedBillPaymentEnums.value = "B"

        defaultFilterValues[entryHashMap[0]] = prePopulatedBillPaymentEnums
        defaultFilterValues[entryHashMap[1]] = prePopulatedLabelHashMap

        // Payee and entity defaults are added only when present, so a null leaves that filter with
        // no preselected value.
        if (selectedReferencePayee != null) {
            defaultFilterValues[entryHashMap[2]] = selectedReferencePayee
        }

        if (selectedFilterEntity != null) {
            defaultFilterValues[entryHashMap[3]] = selectedFilterEntity
        }

        filterVC.setFilterSharedData(filterData)
        filterVC.setbypassFilter(true)
        filterVC.setDefaultFilters(defaultFilterValues)
        filterVC.setCustomWidgetProps(widgetPropsMap)
    }

    /**
     * Build payment request parameters
     * @param cardDao Card data object
     * @param transaction Transaction to pay
     * @return Map of payment parameters
     */
    fun buildPaymentRequestParams(cardDao: CardDao?, transaction: BillPaymentTransaction?): Map<String, String?> {
        // A null transaction yields a one-off request with empty payee and transaction serial
        // numbers; a null card leaves cardReferenceNo mapped to null rather than absent.
        val requestParams: MutableMap<String, String?> = HashMap()
        val isRecurring = transaction?.recurringTransaction ?: false
        val recurringId = transaction?.recurringPaymentId ?: ""
        val paymentId = transaction?.paymentId ?: ""
        val payeeSerialNo = transaction?.payee?.serialNo ?: ""

        requestParams["cardReferenceNo"] = cardDao?.cardReferenceNo
        requestParams["billPaymentRequestInfo.payeeSerialNo"] = payeeSerialNo

        // Recurring payments are sent by recurring serial number with a true flag; other payments
        // use the transaction serial instead. The map never holds both serial keys.
        if (isRecurring) {
            requestParams["billPaymentRequestInfo.recurringTransaction"] = "true"
            requestParams["billPaymentRequestInfo.recurringTransactionSerialNo"] = recurringId
        } else {
            requestParams["billPaymentRequestInfo.transactionSerialNo"] = paymentId
        }

        return requestParams
    }

    /**
     * Fill payment history filter parameters
     * @param payHistoryParams The params map to fill
     * @param filterData The selected filters
     */
    fun fillPaymentHistoryParams(
        payHistoryParams: MutableMap<String, String?>?,
        filterData: ConcurrentHashMap<String, Any?>?
    ) {
        // Amount filter
        if (filterData?.containsKey(BillPaymentEnums.BillPaymentFilterTypes.AMOUNT.value) == true) {
            payHistoryParams?.put(
                "paymentHistoryRequestInfo.paymentAmount",
                filterData[BillPaymentEnums.BillPaymentFilterTypes.AMOUNT.value] as? String
            )
        } else if (filterData?.containsKey("paymentHistoryRequestInfo.paymentAmount") == true) {
            payHistoryParams?.put(
                "paymentHistoryRequestInfo.paymentAmount",
                filterData["paymentHistoryRequestInfo.paymentAmount"] as? String
            )
        }

        // Payee nick name filter
        if (filterData?.containsKey("paymentHistoryRequestInfo.payeeNickName") == true) {
            payHistoryParams?.put(
                "paymentHistoryRequestInfo.payeeNickName",
                filterData["paymentHistoryRequestInfo.payeeNickName"] as? String
            )
        } else if (filterData?.containsKey(BillPaymentEnums.BillPaymentFilterTypes.NICK_NAME.value) == true) {
            payHistoryParams?.put(
                "paymentHistoryRequestInfo.payeeNickName",
                filterData[BillPaymentEnums.BillPaymentFilterTypes.NICK_NAME.value] as? String
            )
        }

        // Payment status filter
        if (filterData?.containsKey(BillPaymentEnums.BillPaymentFilterTypes.PAYMENT_STATUS.value) == true ||
            filterData?.containsKey("paymentHistoryRequestInfo.statementType") == true
        ) {
            // Status is read as a KeyValuePair, first under its filter-type key, then its request
            // key; only its key is sent, trimmed of spaces and control characters, and a missing
            // pair sends an empty string.
            val keyValuePair = filterData[BillPaymentEnums.BillPaymentFilterTypes.PAYMENT_STATUS.value] as? KeyValuePair
                ?: filterData["paymentHistoryRequestInfo.statementType"] as? KeyValuePair

            payHistoryParams?.put("paymentHistoryRequestInfo.statementType", keyValuePair?.key?.trim { it <= ' ' } ?: "")
        }

        // Payment period filter
        if (filterData?.containsKey(BillPaymentEnums.BillPaymentFilterTypes.PAYMENT_PERIOD.value) == true ||
            filterData?.containsKey("paymentHistoryRequestInfo.transactionDurationCriteria") == true
        ) {
            val keyValuePair = (filterData[BillPaymentEnums.BillPaymentFilterTypes.PAYMENT_PERIOD.value] as? KeyValuePair
                ?: filterData["paymentHistoryRequestInfo.transactionDurationCriteria"] as? KeyValuePair)

            // A date range also sends both dates, read from lblToDate and lblFromDate and
            // converted by convertMmmDdToSlash; a null conversion sends an empty string.
            if (keyValuePair != null && keyValuePair.key.equals(BillPaymentEnums.SelectedDataType.DATE_RANGE.value, ignoreCase = true)) {
                payHistoryParams?.put("paymentHistoryRequestInfo.transactionDurationCriteria", keyValuePair.key.trim { it <= ' ' })

                val toDate = filterData["lblToDate"] as? String
                payHistoryParams?.put("paymentHistoryRequestInfo.dateTo", Methods.convertMmmDdToSlash(toDate) ?: "")

                val fromDate = filterData["lblFromDate"] as? String
                payHistoryParams?.put("paymentHistoryRequestInfo.dateFrom", Methods.convertMmmDdToSlash(fromDate) ?: "")

                // Leaving here skips the generic duration put below, so the range key is written
                // once.
                return
            }

            // Any other period sends only its trimmed key, and a missing pair sends nothing for
            // this filter.
            if (keyValuePair != null) {
                payHistoryParams?.put("paymentHistoryRequestInfo.transactionDurationCriteria", keyValuePair.key.trim { it <= ' ' })
            }
        }
    }

    /**
     * Get available payment type options
     * @return List of payment type key-value pairs
     */
    fun getPaymentTypeOptions(): List<KeyValuePair> {
        val paymentTypes = mutableListOf<KeyValuePair>()
        // The first option joins all four type codes, so one choice covers every type; each label
        // comes from the message text table.
        paymentTypes.add(KeyValuePair("I,S,C,K", RoomDataBaseUtil.getMessageText("10949")))
        paymentTypes.add(KeyValuePair("I", RoomDataBaseUtil.getMessageText("11386")))
        paymentTypes.add(KeyValuePair("S", RoomDataBaseUtil.getMessageText("11387")))
        paymentTypes.add(KeyValuePair("C", RoomDataBaseUtil.getMessageText("11388")))
        paymentTypes.add(KeyValuePair("K", RoomDataBaseUtil.getMessageText("13154")))
        return paymentTypes
    }

    /**
     * Check if requested filter matches bill payment history filter criteria
     * @param filterRequested The filter to validate against
     * @param billPaymentHistoryFilterDetails Pre-selected filter details for payment period
     * @param billPaymentHistoryPaymentStatuses Pre-selected filter details for payment status
     * @param filterAmount Pre-selected filter amount
     * @param filterNickName Pre-selected filter nickname
     * @return true if filters match criteria
     */
    /**
     * Fills the selection with the backed-up values of the filters it does not hold, so that a
     * filter left untouched keeps its earlier value.
     */
    fun setFilterBackUp(backUp: Map<String, Any?>?, dataSet: MutableMap<String, Any?>) {
        // Null backed-up values are skipped, and a key already in the selection is never
        // overwritten. For example, backUp {amount=5, nick=null} into {nick=x} adds only amount=5.
        backUp?.forEach { (key, value) -> if (value != null && !dataSet.containsKey(key)) dataSet[key] = value }
    }

    /**
     * Counts four checks and returns true only when all pass. A period or status filter absent
     * from the request passes. Amount and nickname use Kotlin's nullable equals, so two nulls
     * match: for a request holding only amount "10" with filterAmount "10" and filterNickName
     * null, all four checks pass.
     */
    fun matchesFilter(
        filterRequested: ConcurrentHashMap<String, Any>?,
        billPaymentHistoryFilterDetails: KeyValuePair?,
        billPaymentHistoryPaymentStatuses: KeyValuePair?,
        filterAmount: String?,
        filterNickName: String?
    ): Boolean {
        var count = 0

        if (filterRequested?.containsKey(BillPaymentEnums.BillPaymentFilterTypes.PAYMENT_PERIOD.value) == true) {
            // A period entry that is not a KeyValuePair gives a null key, which still matches a
            // null preselected key.
            val keyValuePair = filterRequested[BillPaymentEnums.BillPaymentFilterTypes.PAYMENT_PERIOD.value] as? KeyValuePair
            if (keyValuePair?.key.equals(billPaymentHistoryFilterDetails?.key, ignoreCase = true)) {
                count++
            }
        } else {
            count++
        }

        if (filterRequested?.containsKey(BillPaymentEnums.BillPaymentFilterTypes.PAYMENT_STATUS.value) == true) {
            val keyValuePair = filterRequested[BillPaymentEnums.BillPaymentFilterTypes.PAYMENT_STATUS.value] as? KeyValuePair
            // Status is matched by display value, unlike period, which is matched by key.
            if (keyValuePair?.value.equals(billPaymentHistoryPaymentStatuses?.value, ignoreCase = true)) {
                count++
            }
        } else {
            count++
        }

        val amount = filterRequested?.get(BillPaymentEnums.BillPaymentFilterTypes.AMOUNT.value) as? String
        if (filterAmount.equals(amount, ignoreCase = true)) {
            count++
        }

        val nickName = filterRequested?.get(BillPaymentEnums.BillPaymentFilterTypes.NICK_NAME.value) as? String
        if (filterNickName.equals(nickName, ignoreCase = true)) {
            count++
        }

        return count == 4
    }

    /**
     * Compare two filter sets to determine if they are different
     * @param first First filter set
     * @param second Second filter set
     * @return true if filters are different
     */
    fun filtersDiffer(
        first: ConcurrentHashMap<String, Any>?,
        second: ConcurrentHashMap<String, Any>?
    ): Boolean {
        // Each filter is compared with !=, so KeyValuePair entries compare by their own equals. A
        // null map acts as one whose values are all null, so two null maps do not differ, while a
        // null map against one with an amount does.
        if (first?.get(BillPaymentEnums.BillPaymentFilterTypes.AMOUNT.value) != second?.get(BillPaymentEnums.BillPaymentFilterTypes.AMOUNT.value)) {
            return true
        }
        if (first?.get(BillPaymentEnums.BillPaymentFilterTypes.NICK_NAME.value) != second?.get(BillPaymentEnums.BillPaymentFilterTypes.NICK_NAME.value)) {
            return true
        }
        if (first?.get(BillPaymentEnums.BillPaymentFilterTypes.PAYMENT_STATUS.value) != second?.get(BillPaymentEnums.BillPaymentFilterTypes.PAYMENT_STATUS.value)) {
            return true
        }
        // Returns the period comparison directly as the last of the four checks.
        return first?.get(BillPaymentEnums.BillPaymentFilterTypes.PAYMENT_PERIOD.value) != second?.get(BillPaymentEnums.BillPaymentFilterTypes.PAYMENT_PERIOD.value)
    }

    /**
     * Build widget properties for amount field
     */
    private fun buildWidgetProps(): Map<String, String> {
        // The PropertyId keys tell the Filters screen how to render the first source: keyboard
        // type, amount flag, label text and widget type.
        val widgetProps: MutableMap<String, String> = HashMap()
        widgetProps[PropertyId.KEYBOARD_TYPE.propertyId] = keyboardType
        widgetProps[PropertyId.IS_AMOUNT_FIELD.propertyId] = amountFieldFlag
        widgetProps[PropertyId.LBL_MSG_ID.propertyId] = RoomDataBaseUtil.getMessageText("10988")
        widgetProps[PropertyId.WIDGET_TYPE_ID.propertyId] = widgetType
        return widgetProps
    }

    /**
     * Build label properties
     */
    private fun buildLabelProps(): Map<String, String> {
        val labelProps: MutableMap<String, String> = HashMap()
        // Unlike buildWidgetProps, the label key is a literal string rather than a PropertyId.
        labelProps["lbl_msg_id"] = RoomDataBaseUtil.getMessageText("10384")
        return labelProps
    }
}
