/*
 * Shows the final review page of a dispute, then sends the dispute and passes its results on to
 * the success screen. When the page becomes visible, setAdapter reads the selected card and the
 * review list from the module's shared data and shows them in a vertical list. logDisputeData
 * gathers the card, consent channel, dispute type, shipping method, note, transactions,
 * attachments and card-usage answers into text/plain multipart fields and sends them with
 * DisputeLogService. On success it stores the case number, date, transaction count, total and
 * currency as widget data, then refreshes the card list. onRefreshSuccess then jumps to
 * FileDisputeSuccess.
 */
package com.i2c.mcpcc.logdispute.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.network.dispute.DisputeLogService
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.logdispute.adapter.ReviewSubmitAdapter
import com.i2c.mcpcc.logdispute.model.DisputeSuccessResponse
import com.i2c.mcpcc.logdispute.model.ReviewModel
import com.i2c.mcpcc.logdispute.types.DisputeSection
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.response.ListResponse
import com.i2c.mcpcc.response.RefreshCardListResponse
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory
import com.i2c.mcpcc.utils.MCPMethods
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.ArrayList

/**
 * Holds cardDao and the same-currency fields as state between calls, so the totals shown after
 * submission depend on what setAdapter and the currency checks stored earlier.
 */
class DisputeReviewAndSubmit : MCPBaseFragment() {
    private lateinit var rvReviewSbmt: RecyclerView
    private var reviewSubmitAdapter: ReviewSubmitAdapter? = null
    /**
     * Set in setAdapter from the shared selected-card entry. It stays null until the page has been
     * shown once, and logDisputeData's success handler reads its currency from here.
     */
    var cardDao: CardDao? = null
    private val logDisputeHelper: DisputeFragmentHelper by lazy { DisputeFragmentHelper() }

    /***
     * If all transactions are in the selected card's currency.
     * @param transactions list of transaction model
     * @return true if every transaction matches the card's currency code and symbol.
     */
    fun checkMultiCurrencies(transactions: List<TransactionHistory>?): Boolean {
        // A null or empty list skips the loop and returns true. Currency matching ignores case, so
        // "usd" and "USD" are treated as the same.
        if (!transactions.isNullOrEmpty()) {
            for (trans in transactions) {
                // A transaction with a null code or symbol fails the match. If cardDao is null,
                // comparing to null also fails, so any non-empty list returns false.
                if (trans.currencyCode != null &&
                    trans.currencyCode.equals(
                        cardDao?.currencyCode,
                        ignoreCase = true
                    ) &&
                    trans.currencySymbol != null && trans.currencySymbol.equals(
                        cardDao?.currencySymbol,
                        ignoreCase = true
                    )
                ) {
                    continue
                } else {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Written by checkSameCurrencies from the first transaction. They are read only after that
     * check passes, to label the total with the shared currency.
     */
    var sameCurrencyCode: String? = null
    var sameCurrencySymbol: String? = null

    /***
     * If all transactions share one currency.
     * @param transactions list of transaction model
     * @return true if every transaction matches the first transaction's currency code and symbol.
     */
    fun checkSameCurrencies(transactions: List<TransactionHistory>?): Boolean {
        if (!transactions.isNullOrEmpty()) {
            // These are stored before the loop, so they hold the first transaction's currency even
            // when the method later returns false. A null or empty list leaves the previous values
            // unchanged.
            sameCurrencyCode = transactions[0].currencyCode
            sameCurrencySymbol = transactions[0].currencySymbol
            for (trans in transactions) {
                // Each transaction, the first included, is compared with the first one. A null
                // code or symbol therefore returns false, even on the first item.
                if (trans.currencyCode != null &&
                    trans.currencyCode.equals(transactions[0].currencyCode, ignoreCase = true) &&
                    trans.currencySymbol != null && trans.currencySymbol.equals(
                        transactions[0].currencySymbol,
                        ignoreCase = true
                    )
                ) {
                    continue
                } else {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Running total. getTotalAmountWithExchangeRates resets it at the start of each call and
     * then adds to it, so each call starts from zero.
     */
    private var totalAmount = 0.0

    /***
     * Get total amount of transactions converted with their exchange rates.
     * @param transactions list of transaction model
     * @return total amount of transactions.
     */
    fun getTotalAmountWithExchangeRates(transactions: List<TransactionHistory>?): Double {
        totalAmount = 0.0
        if (!transactions.isNullOrEmpty()) {
            for (trans in transactions) {
                // Each amount is multiplied by its own rate, and a missing amount or rate makes
                // that item add 0. For example, 100 at rate 0.5 plus 20 at rate 1 gives 70.0.
                totalAmount += (trans.amount?.toDouble() ?: 0.0) *
                        (trans.currencyExchangeRate?.toDouble()
                            ?: 0.0)
            }
        }
        return totalAmount
    }

    private fun initView() {
        // contentView must already be inflated by onCreateView. This runs from onActivityCreated,
        // so rvReviewSbmt is only ready after that point.
        rvReviewSbmt = contentView.findViewById(R.id.rv_reviewSbmt)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        rvReviewSbmt.layoutManager = linearLayoutManager
    }

    private fun setAdapter() {
        // The card is read again on every call, so a card changed on an earlier step is picked up
        // the next time the page becomes visible.
        cardDao =
            moduleContainerCallback?.getSharedObjData(logDisputeHelper.disputeSelectedCardKey) as? CardDao
        val disputeReviewModelList =
            moduleContainerCallback?.getSharedObjData(logDisputeHelper.reviewModelListKey) as? MutableList<ReviewModel>
        // The adapter is built only once. Later visits just pass the new review list to
        // updateAdapter, so the adapter keeps the cardDao it was created with.
        if (reviewSubmitAdapter != null) {
            reviewSubmitAdapter?.updateAdapter(disputeReviewModelList)
        } else {
            reviewSubmitAdapter =
                ReviewSubmitAdapter(
                    activity,
                    disputeReviewModelList,
                    appWidgetsProperties, this, cardDao
                )
            // This uses rvReviewSbmt, which is lateinit, so initView must have run before the
            // first time this branch is reached.
            rvReviewSbmt.adapter = reviewSubmitAdapter
        }
    }

    /**
     * Adds up the user-entered disputeAmount strings. Null or empty values count as 0, and a value
     * that is not a number is caught and adds nothing. For example, "10.50", "" and "4.50" give
     * 15.0.
     */
    fun getTotalDisputeAmount(transactions: List<TransactionHistory>?): Double {
        var totalDisputeAmount = 0.0
        if (!transactions.isNullOrEmpty()) {
            for (trans in transactions) {
                try {
                    totalDisputeAmount += if (trans.disputeAmount.isNullOrEmpty()) 0.0
                    else trans.disputeAmount?.toDouble() ?: 0.0
                } catch (e: NumberFormatException) {
                    e.localizedMessage
                }
            }
        }
        return totalDisputeAmount
    }

    fun logDisputeData(fragment: MCPBaseFragment?, reviewModelList: List<ReviewModel>?) {
        val mContext = fragment?.activity

        // Each field is a text/plain RequestBody keyed by its form name. A later put with the same
        // key replaces the earlier value.
        val requestBodyMap =
            ConcurrentHashMap<String, RequestBody>()
        val multipartList = ArrayList<MultipartBody.Part>()

        //Handling selected card data for Dispute
        val selectedCard =
            moduleContainerCallback?.getSharedObjData("DisputeSelectedCard") as? CardDao
        val consentChannel =
            moduleContainerCallback?.getSharedObjData(logDisputeHelper.disputeConsentKey) as? KeyValuePair
        // Fields whose source value is missing are left out of the map, so the request carries
        // only what earlier steps saved.
        if (selectedCard != null)
            selectedCard.cardReferenceNo?.let {
                requestBodyMap["cardReferenceNo"] = it.toRequestBody(
                    "text/plain".toMediaTypeOrNull()
                )
            }
        if (consentChannel != null)
            consentChannel.key?.let {
                requestBodyMap["disputeReqObj.channel"] = it.toRequestBody(
                    "text/plain".toMediaTypeOrNull()
                )
            }
        val disputeType =
            moduleContainerCallback?.getSharedObjData(logDisputeHelper.selectedDisputeTypeKey) as? String
        disputeType?.let {
            requestBodyMap["disputeReqObj.dispTypeCode"] = it.toRequestBody(
                "text/plain".toMediaTypeOrNull()
            )
        }

        // Prepare selected shipping method and additional notes
        if (!reviewModelList.isNullOrEmpty()) {
            // If more than one item of the same view type is present, the last one's shipping
            // method or note is the one sent, because each uses a single map key.
            for (reviewModel in reviewModelList) {
                if (reviewModel != null)
                    when (reviewModel.viewType) {
                        DisputeSection.REPLACEMENT_VIEW -> reviewModel.replacementObj?.selectedShippingMethod?.let {
                            it.key?.let { mKey ->
                                requestBodyMap["disputeReqObj.shippingMethod"] =
                                    mKey.toRequestBody("text/plain".toMediaTypeOrNull())
                            }
                        }
                        DisputeSection.ADDITIONAL_VIEW -> {
                            reviewModel.addtionalNote?.let {
                                requestBodyMap["disputeReqObj.additionalNote"] =
                                    it.toRequestBody("text/plain".toMediaTypeOrNull())
                            }
                        }
                        else -> {}
                    }
            }
        }

        //Retrieve list of attachments
        val attachments =
            moduleContainerCallback?.getSharedObjData(logDisputeHelper.caseLevelAttachmentsKey) as? List<com.i2c.mcpcc.logdispute.model.ChDocTypesVo>

        // Prepare selected Transactions
        if (moduleContainerCallback?.getSharedObjData("DisputeSelectedTrans") != null)
            // multipartList is handed to getTransIdsParamsMap and then sent with the call. The
            // returned map is merged in and can replace keys set above.
            requestBodyMap.putAll(
                MCPMethods.getTransIdsParamsMap(
                    fragment,
                    multipartList,
                    moduleContainerCallback.getSharedObjData("DisputeSelectedTrans") as? List<TransactionHistory>,
                    attachments,
                    "text/plain"
                )
            )

        //Handling dispute card usage info for Dispute
        val cardUsageInfo =
            moduleContainerCallback?.getSharedObjData(logDisputeHelper.disputeCardUsageInfoKey) as? List<com.i2c.mcpcc.view.questionanswers.model.DynamicQuestionRequest>
        // This merge runs even when cardUsageInfo is null. Whatever getDisputeInfoParamsMap
        // returns is added last, so its keys take priority.
        requestBodyMap.putAll(
            MCPMethods.getDisputeInfoParamsMap(
                cardUsageInfo, "text/plain"
            )
        )

        //Log Dispute Service call
        val disputeLogService = AppManager.getServiceManager()
            .getService(DisputeLogService::class.java)
        val call = disputeLogService.logDispute(multipartList, requestBodyMap)
        // The dialog is shown before enqueue and hidden in both onError and onSuccess, so every
        // completed response closes it.
        showProgressDialog()
        call.enqueue(object :
            RetrofitCallback<ServerResponse<DisputeSuccessResponse?>?>(mContext) {
            override fun onError(responseCode: ResponseCodes) {
                hideProgressDialog()
                super.onError(responseCode)
            }

            override fun onSuccess(listServerResponse: ServerResponse<DisputeSuccessResponse?>?) {
                hideProgressDialog()
                // The widget data below is stored only when a payload exists. The card-list
                // refresh at the end runs either way.
                if (listServerResponse?.responsePayload != null) {
                    if (!listServerResponse.responsePayload?.icmCaseSrNo.isNullOrEmpty())
                        baseModuleCallBack?.addWidgetSharedData(
                            WidgetSource.CASE_ID_NO.value,
                            listServerResponse.responsePayload?.icmCaseSrNo
                        )

                    // The date is produced as yyyy-MM-dd and then localized before it is stored,
                    // so the widget gets a display string, not the raw pattern.
                    val currentDate = Methods.getCurrentDateFormatted("yyyy-MM-dd")
                    if (!currentDate.isNullOrEmpty())
                        baseModuleCallBack?.addWidgetSharedData(
                            WidgetSource.DISPUTE_DATE.value, Methods.formatDateLocalized(currentDate, context)
                        )

                    //handle dispute total and transaction count.
                    if (moduleContainerCallback?.getSharedObjData(logDisputeHelper.disputeSelectedTransKey) != null) {
                        val disputeSelectedTransModels =
                            moduleContainerCallback?.getSharedObjData(logDisputeHelper.disputeSelectedTransKey) as? List<TransactionHistory>
                        if (!disputeSelectedTransModels.isNullOrEmpty()) {
                            //transaction count
                            baseModuleCallBack?.addWidgetSharedData(
                                WidgetSource.TRANS_COUNT.value,
                                String.format(
                                    Locale.ENGLISH,
                                    "%02d",
                                    disputeSelectedTransModels.size
                                )
                            )
                            // The checks run in order. If every transaction is in the card's
                            // currency, the disputed amounts are summed and labelled with the card
                            // currency. Otherwise, if all transactions share one currency, the
                            // same sum is labelled with that currency. If neither holds, the
                            // exchange-rate total is used with the card currency.
                            if (checkMultiCurrencies(disputeSelectedTransModels)) {
                                baseModuleCallBack?.addWidgetSharedData(
                                    WidgetSource.TOT_DISP_COUNT.value,
                                    getTotalDisputeAmount(
                                        disputeSelectedTransModels
                                    ).toString()
                                )
                                CacheManager.getInstance().addWidgetData(
                                    "currency_symbol",
                                    cardDao?.currencySymbol
                                )
                                CacheManager.getInstance()
                                    .addWidgetData("currency_code", cardDao?.currencyCode)
                            } else if (checkSameCurrencies(disputeSelectedTransModels)) {
                                CacheManager.getInstance()
                                    .addWidgetData(
                                        "currency_symbol",
                                        sameCurrencySymbol
                                    )
                                CacheManager.getInstance()
                                    .addWidgetData("currency_code", sameCurrencyCode)

                                // Total disputed amount
                                baseModuleCallBack?.addWidgetSharedData(
                                    WidgetSource.TOT_DISP_COUNT.value,
                                    getTotalDisputeAmount(
                                        disputeSelectedTransModels
                                    ).toString()
                                )
                            } else {
                                // With mixed currencies, the converted original amounts are used
                                // instead of the entered dispute amounts.
                                baseModuleCallBack?.addWidgetSharedData(
                                    WidgetSource.TOT_DISP_COUNT.value,
                                    getTotalAmountWithExchangeRates(
                                        disputeSelectedTransModels
                                    ).toString()
                                )
                                CacheManager.getInstance()
                                    .addWidgetData("currency_symbol", cardDao?.currencySymbol)
                                CacheManager.getInstance()
                                    .addWidgetData("currency_code", cardDao?.currencyCode)
                            }
                        }
                    }
                }

                // Refresh the card list; onRefreshSuccess moves on to the success screen
                refreshCardList()
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is assigned before super.onCreate, so it is already set when the base onCreate
        // runs.
        vc_id = DisputeReviewAndSubmit::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.fragment_review_submit_dispute, container, false)
        return contentView
    }

    override fun onLeftButtonClicked(): Boolean {
        // Goes back to the additional-info step by its class simple name and returns true after
        // jumping.
        moduleContainerCallback?.jumpTo(DisputeAdditionalInfo::class.java.simpleName)
        return true
    }

    override fun onRefreshSuccess(ccCardsListServerResponse: ServerResponse<RefreshCardListResponse>?) {
        super.onRefreshSuccess(ccCardsListServerResponse)
        // The base refresh handling runs first, and only then is the success screen opened, so the
        // card data is refreshed before that screen shows.
        moduleContainerCallback?.jumpTo(FileDisputeSuccess::class.java.simpleName)
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // The list is rebuilt each time the page becomes visible, so edits made on earlier steps
        // show up when the user returns here.
        if (menuVisible) {
            setAdapter()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun viewDisputeTransactionDetails(transaction: TransactionHistory?) {
        // The edit flag and the transaction are stored before the jump, so ViewDisputeDetails can
        // read them when it opens. False marks the transaction as view-only here.
        moduleContainerCallback?.addSharedDataObj(logDisputeHelper.isTransactionToEditKey, false)
        moduleContainerCallback?.addSharedDataObj(
            "disputeDetailObject",
            transaction
        )
        moduleContainerCallback?.jumpTo(
            ViewDisputeDetails::class.java.simpleName
        )
    }
}
