/*
 * Shows the selected card's scheduled bill payments in two tabs, one-time and recurring, loading
 * them page by page from the payee service into one shared endless list. Selecting a card clears
 * both tabs, then either uses the cached duration list or fetches it first, and after that
 * requests the first history page through getParams. Each successful page is appended to the
 * requesting tab's list and adapter, and the list view swaps adapters when the tab changes. The
 * filter screens report back through onDataSelected, which clears the current tab and fetches it
 * again. webRequestInProgress, the load-more flags and the page counters are shared between
 * fetchSchedulePaymentsHistory, shouldLoad and loadNextPage.
 */
package com.i2c.mcpcc.billpayment.fragments.billpayment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.dialog.listener.DialogCallback2
import com.i2c.mcpcc.billpay.service.PayeeService as PayeeServiceV2
import com.i2c.mcpcc.billpayment.adapters.SchBillPaymentAdapter
import com.i2c.mcpcc.billpayment.adapters.SchBillPaymentOneTimeAdapter
import com.i2c.mcpcc.billpayment.response.BillPaymentTransaction
import com.i2c.mcpcc.billpayment.response.CancelScheduledPaymentResponse
import com.i2c.mcpcc.billpayment.response.FetchBillPaymentHistoryResponse
import com.i2c.mcpcc.billpayment.response.MiscListOfDataResponse
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.filters.fragments.Filters
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.response.ListResponse
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mcpcc.utils.MCPMethods
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.vcwidget.CardVCUtil
import com.i2c.mcpcc.view.EndlessRecyclerView
import com.i2c.mcpcc.view.swipeRecyclerView.mode.SwipeMode
import com.i2c.mobile.base.cache.FilterCache
import com.i2c.mobile.base.dialog.DialogCallback
import com.i2c.mobile.base.enums.BillPaymentEnums.BillPaymentFilterTypes
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 * Receives filter results through DialogCallback2 (onDataSelected), and acts as the EndlessPager
 * that the list view asks for more pages through shouldLoad and loadNextPage.
 */
class SchBillPayments : MCPBaseFragment(), DialogCallback2, EndlessRecyclerView.EndlessPager {

    /**
     * The tab handlers and resetDataOnCardChange always set this together with
     * isRecurringSelected, to the opposite value.
     */
    internal var isOneTimeselected = false

    /**
     * Each tab's list stays null until a non-empty page arrives, and it is set back to null on
     * card change and on a filter change. The same list object is passed to the adapter when the
     * adapter is created, and later pages are appended to it with addAll before
     * notifyDataSetChanged.
     */
    private var billPaymentOneTimeTransactionRespList: MutableList<BillPaymentTransaction>? = null
    private var billPaymentRecTransactionRespList: MutableList<BillPaymentTransaction>? = null
    private var btnOneTime: ButtonWidget? = null
    private var btnRecurring: ButtonWidget? = null
    /**
     * The status that counts as the default. addSelectorData and resetDataOnTab rebuild it, and
     * its trimmed key is sent as paymentHistoryRequestInfo.statementType.
     */
    private var defaultStatus: KeyValuePair? = null
    private lateinit var emptyViewContainer: LinearLayout
    /**
     * Per-tab widget properties loaded in initUI and handed to each tab's adapter when that
     * adapter is first created.
     */
    private var appWidgetsPropertiesOneTimeVC: Map<String, Map<String, String>>? = null
    private var appWidgetsPropertiesRecVC: Map<String, Map<String, String>>? = null
    private var selectedCard: CardDao? = null
    var schBillPaymentRecAdapter: SchBillPaymentAdapter? = null
    /**
     * The only list view, shared by both tabs. resetDataOnTab and the populate methods set its
     * adapter to the current tab's adapter.
     */
    private lateinit var ervRecurring: EndlessRecyclerView
    private var loadingWdgt: BaseWidgetView? = null
    private lateinit var llCardsView: LinearLayout
    private lateinit var recyclerViewContainer: RelativeLayout
    var schBillPaymentOneTimeAdapter: SchBillPaymentOneTimeAdapter? = null
    /**
     * Current filter selections keyed by BillPaymentFilterTypes values. An unfiltered fetch
     * rebuilds it from the defaults in defualtFilterValues, and onDataSelected replaces it with
     * the map the filter screen returns.
     */
    private var filterArrayMap: ConcurrentHashMap<String, Any?>? = null
    /**
     * Snapshot of the four filter keys, taken in copyFilterMapForBack before the
     * BillPaymentFilterVC screen opens.
     */
    private var filterBackUpArrayMap: ConcurrentHashMap<String, Any?>? = null

    private var defaultFilterNick: String? = null
    private var defaultFilterAmount: String? = null
    /**
     * The period entry whose key equals THIS_MONTH, ignoring case. makePeriodKeyValuePair sets it
     * while building the period options.
     */
    private var defaultPeriod: KeyValuePair? = null
    /**
     * True from the start of a history request until its callback runs. While it is true,
     * shouldLoad returns false and the delayed fetch in loadNextPage is skipped.
     */
    private var webRequestInProgress = false
    private var loadmoreOneTime = true
    private var loadMoreRec = true
    private var totalOneTimeRecords = 0
    private var totalRecRecords = 0
    /**
     * Page numbers start at 1. A tab's page number goes up only after that tab gets a response
     * whose noOfRecords is at least paginationCount, so the next getParams asks for the following
     * page.
     */
    private var pageNoForOneTimeTransactions = 1
    private var pageNoForRecurringTransactions = 1
    private var isRecurringSelected = false
    private var isFiltersApplied = false
    private var isDefaultFilterApplied = false
    private var isFilterUpdated = false
    /**
     * A single instance, reused each time the vertical filter dialog is opened.
     */
    private val filterVC = Filters()

    private val billPayUtil: BillPaymentFilterHelper by lazy { BillPaymentFilterHelper() }
    /**
     * Milliseconds loadNextPage waits before it fetches.
     */
    private val delay = 500L

    /**
     * Example: noOfRecords of 25 advances the page and keeps paging on, while 12 turns paging off
     * for that tab and leaves its page number unchanged.
     */
    private val paginationCount = 25
    /**
     * Sent as paymentHistoryRequestInfo.billPaymentResultType, chosen by which tab is selected.
     */
    private val billPaymentResultTypeRecurring = "R"
    private val billPaymentResultTypeOneTime = "P"
    /**
     * Written into a transaction after a successful cancel, so the adapter shows the new status
     * without fetching again.
     */
    val cancelledStatus = "C"
    val canceledStatusDesc = "Canceled"
    private val billPaymentFilterVc = "BillPaymentFilterVC"
    private val thisMonth = "THIS_MONTH"

    /**
     * initUI must run here, after onCreateView has stored contentView, because it looks up every
     * view from contentView.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initUI()
        FilterCache.clearFilters()
    }

    override fun onBackBtnPress() {
        handleNrfOnBackPressed()
    }

    override fun onCardLoad(card: CardDao?) {
        super.onCardLoad(card)
        onCardSelected(card)
    }

    /**
     * settingDefaults runs before resetDataOnCardChange, so it clears the tab that was selected at
     * that moment; resetDataOnCardChange then clears both tabs and sets both page numbers back to
     * 1, so the fetch below asks for page 1. Currency symbol and code are shared only when they
     * are non-empty.
     */
    override fun onCardSelected(cardDao: CardDao?) {
        super.onCardSelected(cardDao)
        selectedCard = cardDao
        settingDefaults()
        setListeners()
        if (selectedCard != null) {
            if (!selectedCard!!.currencySymbol.isNullOrEmpty()) {
                baseModuleCallBack?.addWidgetSharedData(
                    WidgetSource.currency_symbol.value,
                    selectedCard!!.currencySymbol
                )
            }
            if (!selectedCard!!.currencyCode.isNullOrEmpty()) {
                baseModuleCallBack?.addWidgetSharedData(
                    WidgetSource.currency_code.value,
                    selectedCard!!.currencyCode
                )
            }
            // Clears the old card view so that selecting a card again does not add a second card
            // view to the container.
            llCardsView.removeAllViews()
            CardVCUtil.populateCardViewFromDao(
                selectedCard,
                llCardsView,
                R.layout.vc_widget_card_picker,
                this,
                "CardPickerView"
            )
        }
        resetDataOnCardChange()
        // With a cached duration list the history is fetched at once. Otherwise
        // fetchBillPaymentDurationCriteria loads the list first and then fetches the history when
        // it succeeds.
        if (isHaveDurationList) {
            addSelectorData()
            fetchSchedulePaymentsHistory(getParams(isFiltersApplied))
        } else {
            fetchBillPaymentDurationCriteria()
        }
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            // Tapping the card area opens the card picker for all cards, starting from the current
            // card.
            R.id.SchBillPaymentsbg -> openCardPicker(selectedCard, null, "showAllCards", "")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = SchBillPayments::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Stored in contentView, which initUI and the other view lookups read.
        contentView = inflater.inflate(R.layout.fragment_billpaymenthistory, container, false)
        return contentView
    }

    /**
     * Safe casts mean that a tab which is missing or of another widget type leaves its button
     * null, and the null-safe calls on it are then skipped. The screen opens with the one-time tab
     * selected.
     */
    private fun initUI() {
        llCardsView = contentView.findViewById(R.id.SchBillPaymentsbg)
        llCardsView.setOnClickListener(this)
        recyclerViewContainer = contentView.findViewById(R.id.listViewContainer)
        emptyViewContainer = contentView.findViewById(R.id.emptyViewContainer)
        btnOneTime =
            (contentView.findViewById<View>(R.id.oneTimeTab) as? BaseWidgetView)?.widgetView as? ButtonWidget
        btnRecurring =
            (contentView.findViewById<View>(R.id.recurringTab) as? BaseWidgetView)?.widgetView as? ButtonWidget
        btnOneTime?.setTouchListener(btnOneTimeListener)
        btnRecurring?.setTouchListener(btnRecurringListener)
        ervRecurring = contentView.findViewById(R.id.ervRecurring)
        ervRecurring.setLayoutManager(LinearLayoutManager(activity))
        loadingWdgt = contentView.findViewById(R.id.loadingView)
        appWidgetsPropertiesRecVC = RoomDataBaseUtil.getVcPropertiesMapAwait("SchBillPayRecurring")
        appWidgetsPropertiesOneTimeVC =
            RoomDataBaseUtil.getVcPropertiesMapAwait("SchBillPaymentOneTime")
        btnOneTime?.setButtonState(ButtonWidget.SELECTED_STATE)
        btnRecurring?.setButtonState(ButtonWidget.IN_ACTIVE_STATE)
        isOneTimeselected = true
        showCardPicker()
        setScrollingListener()
    }

    /**
     * Decides whether onCardSelected and onDataSelected can fetch history directly or must fetch
     * the duration criteria first.
     */
    private val isHaveDurationList: Boolean
        get() {
            return !ServiceLocator.getSessionCache()?.billPaymentDurationList.isNullOrEmpty()
        }

    /**
     * Returns null for a null or empty input, and then defaultPeriod keeps its previous value.
     * Example: keys [LAST_MONTH, this_month] give two pairs, and defaultPeriod becomes the second
     * pair because the comparison ignores case.
     */
    private fun makePeriodKeyValuePair(durationCriteriaList: List<ListResponse>?): List<KeyValuePair?>? {
        val keyValuePairList: MutableList<KeyValuePair?> = ArrayList()
        if (durationCriteriaList.isNullOrEmpty()) {
            return null
        }
        for (lr in durationCriteriaList) {
            val keyValuePair = KeyValuePair()
            keyValuePair.key = lr.key
            keyValuePair.value = lr.value
            if (thisMonth.equals(keyValuePair.key, ignoreCase = true)) {
                defaultPeriod = keyValuePair
            }
            keyValuePairList.add(keyValuePair)
        }
        return keyValuePairList
    }

    /**
     * Registers the period and status options in the cache manager for the filter screens, and
     * resets the default status, nick name and amount. Each fresh fetch calls this first so that
     * getParams has these defaults. It also runs after the criteria request fails, and then it
     * reads whatever period list the session cache holds.
     */
    private fun addSelectorData() {
        AppManager.getCacheManager().addSelectorDataSets(
            BillPaymentFilterTypes.PAYMENT_PERIOD.value,
            makePeriodKeyValuePair(ServiceLocator.getSessionCache().billPaymentDurationList)
        )
        defaultStatus = KeyValuePair("I,S,C,K", RoomDataBaseUtil.getMessageText("10949"))
        AppManager.getCacheManager().addSelectorDataSets(
            BillPaymentFilterTypes.PAYMENT_STATUS.value,
            billPayUtil.getPaymentTypeOptions()
        )
        setDefaultNickAndAmountFilter()
    }

    //when system back pressed
    private fun handleNrfOnBackPressed() {
        if (isOneTimeselected) {
            if (billPaymentOneTimeTransactionRespList.isNullOrEmpty()) {
                handleEmptyView()
            } else {
                schBillPaymentOneTimeAdapter?.notifyDataSetChanged()
                setRecyclerViewRefreshing()
            }
        } else {
            if (billPaymentRecTransactionRespList.isNullOrEmpty()) {
                handleEmptyView()
            } else {
                schBillPaymentRecAdapter?.notifyDataSetChanged()
                setRecyclerViewRefreshing()
            }
        }
    }

    private fun handleEmptyView() {
        emptyViewContainer.visibility = View.VISIBLE
        recyclerViewContainer.visibility = View.GONE
    }

    /**
     * Clears only the selected tab's adapter, chosen by isRecurringSelected. The other tab keeps
     * its adapter so that switching back can reattach it without fetching.
     */
    private fun emptyMainAdapter() {
        if (isRecurringSelected) {
            if (schBillPaymentRecAdapter != null) {
                schBillPaymentRecAdapter = null
            }
        } else {
            if (schBillPaymentOneTimeAdapter != null) {
                schBillPaymentOneTimeAdapter = null
            }
        }
    }

    /**
     * A list that is already empty is left in place. Only a non-empty list is set to null.
     */
    private fun emptyMainDaoList() {
        if (isRecurringSelected) {
            if (!billPaymentRecTransactionRespList.isNullOrEmpty()) {
                billPaymentRecTransactionRespList = null
            }
        } else {
            if (!billPaymentOneTimeTransactionRespList.isNullOrEmpty()) {
                billPaymentOneTimeTransactionRespList = null
            }
        }
    }

    /**
     * Only these four filter keys are backed up. A key without a value in filterArrayMap is skipped,
     * because a null value cannot be stored in a ConcurrentHashMap.
     */
    private fun copyFilterMapForBack(filterArrayMap: ConcurrentHashMap<String, Any?>?) {
        // A new map on each call, so a key missing from filterArrayMap does not carry over from an
        // earlier backup.
        filterBackUpArrayMap = ConcurrentHashMap()
        filterArrayMap?.get(BillPaymentFilterTypes.AMOUNT.value)
            ?.let { filterBackUpArrayMap!![BillPaymentFilterTypes.AMOUNT.value] = it }
        filterArrayMap?.get(BillPaymentFilterTypes.NICK_NAME.value)
            ?.let { filterBackUpArrayMap!![BillPaymentFilterTypes.NICK_NAME.value] = it }
        filterArrayMap?.get(BillPaymentFilterTypes.PAYMENT_STATUS.value)
            ?.let { filterBackUpArrayMap!![BillPaymentFilterTypes.PAYMENT_STATUS.value] = it }
        filterArrayMap?.get(BillPaymentFilterTypes.PAYMENT_PERIOD.value)
            ?.let { filterBackUpArrayMap!![BillPaymentFilterTypes.PAYMENT_PERIOD.value] = it }
    }

    /**
     * Resets both filter maps and writes the defaults into filterArrayMap and the request.
     * defaultFilterAmount and defaultFilterNick must be non-null by now;
     * setDefaultNickAndAmountFilter makes them so, and addSelectorData runs it before each first
     * fetch.
     */
    private fun defualtFilterValues(params: MutableMap<String, String?>?) {
        filterArrayMap = ConcurrentHashMap()
        filterBackUpArrayMap = ConcurrentHashMap()
        // onDataSelected reads this when the filter screen returns no data, to decide whether to
        // switch the filter button off.
        isDefaultFilterApplied = true
        filterArrayMap!![BillPaymentFilterTypes.AMOUNT.value] = defaultFilterAmount
        params?.put("paymentHistoryRequestInfo.paymentAmount", defaultFilterAmount)
        filterArrayMap!![BillPaymentFilterTypes.NICK_NAME.value] = defaultFilterNick
        params?.put("paymentHistoryRequestInfo.payeeNickName", defaultFilterNick)
        if (null != defaultStatus) {
            filterArrayMap!![BillPaymentFilterTypes.PAYMENT_STATUS.value] = defaultStatus
            params?.put("paymentHistoryRequestInfo.statementType", defaultStatus?.key?.trim())
        }
        if (null != defaultPeriod) {
            params?.put(
                "paymentHistoryRequestInfo.transactionDurationCriteria",
                defaultPeriod?.key?.trim()
            )
            filterArrayMap!![BillPaymentFilterTypes.PAYMENT_PERIOD.value] = defaultPeriod
        }
    }

    /**
     * Gives both defaults non-null values, which the ConcurrentHashMap puts in defualtFilterValues
     * and getParams need.
     */
    private fun setDefaultNickAndAmountFilter() {
        defaultFilterAmount = ""
        defaultFilterNick = ""
    }

    /**
     * The result updates the transaction object in place: on success its status becomes
     * cancelledStatus and the current tab's adapter is told to redraw, with no new fetch. On error
     * or failure only the progress dialog is hidden and the transaction stays as it was.
     */
    fun cancelBillPayment(transaction: BillPaymentTransaction?) {
        val requestParams = billPayUtil.buildPaymentRequestParams(
            selectedCard, transaction
        )
        val cancelScheduledPaymentResponseCall =
            ServiceLocator.getServiceManager().getService(PayeeServiceV2::class.java)
                .cancelScheduledPayment(requestParams)
        cancelScheduledPaymentResponseCall
            .enqueue(object :
                RetrofitCallback<ServerResponse<CancelScheduledPaymentResponse?>?>(activity) {
                override fun onError(responseCodes: ResponseCodes) {
                    super.onError(responseCodes)
                    hideProgressDialog()
                }

                override fun onFailure(responseCodes: ResponseCodes) {
                    super.onFailure(responseCodes)
                    hideProgressDialog()
                }

                override fun onSuccess(success: ServerResponse<CancelScheduledPaymentResponse?>?) {
                    transaction?.paymentStatus = cancelledStatus
                    transaction?.paymentStatusDescription = canceledStatusDesc
                    hideProgressDialog()
                    if (isOneTimeselected) schBillPaymentOneTimeAdapter?.notifyDataSetChanged() else schBillPaymentRecAdapter?.notifyDataSetChanged()
                }
            })
    }

    /**
     * On success the criteria are stored in the session cache before addSelectorData runs, because
     * addSelectorData builds the period options from that cache. After that, isHaveDurationList
     * lets later calls skip this request. On error or failure the selector data is still
     * registered, but no history request follows.
     */
    private fun fetchBillPaymentDurationCriteria() {
        val requestParams: MutableMap<String, String> = ConcurrentHashMap()
        requestParams["reqLists"] = "BillPaymentDurationCriteriaV2"
        val miscListOfDataResponseCall =
            AppManager.getServiceManager().getService(PayeeServiceV2::class.java).getMiscListData(requestParams)
        loadingWdgt?.visibility = View.VISIBLE
        miscListOfDataResponseCall
            .enqueue(object :
                RetrofitCallback<ServerResponse<MiscListOfDataResponse?>?>(activity) {
                override fun onError(responseCode: ResponseCodes) {
                    super.onError(responseCode)
                    addSelectorData()
                    loadingWdgt?.visibility = View.GONE
                }

                override fun onFailure(responseCode: ResponseCodes) {
                    super.onFailure(responseCode)
                    addSelectorData()
                    loadingWdgt?.visibility = View.GONE
                }

                override fun onSuccess(success: ServerResponse<MiscListOfDataResponse?>?) {
                    loadingWdgt?.visibility = View.GONE
                    if (null != success?.responsePayload?.billPaymentDurationCriteria) {
                        ServiceLocator.getSessionCache().billPaymentDurationList =
                            success.responsePayload?.billPaymentDurationCriteria
                    }
                    addSelectorData()
                    fetchSchedulePaymentsHistory(getParams(isFiltersApplied))
                }
            })
    }

    /**
     * Public, and the only place history is requested. It hides the list and shows the loader
     * until a callback arrives, and every callback clears webRequestInProgress.
     */
    fun fetchSchedulePaymentsHistory(requestParams: MutableMap<String, String?>) {
        loadingWdgt?.visibility = View.VISIBLE
        recyclerViewContainer.visibility = View.GONE
        webRequestInProgress = true
        // Captured now so that a response is routed to the tab that asked for it, even if the user
        // switches tabs while the request is in flight.
        val forRecurring = isRecurringSelected
        val billPaymentHistoryResponseCall =
            AppManager.getServiceManager().getService(PayeeServiceV2::class.java).fetchPaymentHistory(requestParams)
        billPaymentHistoryResponseCall
            .enqueue(object :
                RetrofitCallback<ServerResponse<FetchBillPaymentHistoryResponse?>?>(activity) {
                // Clears the in-progress flag, shows what the current tab already has, stops
                // paging for that tab and shows the Filter button again.
                override fun onError(responseCodes: ResponseCodes) {
                    super.onError(responseCodes)
                    webRequestInProgress = false
                    handleNrfOnBackPressed()
                    setLoadMoreOnFailure()
                    loadingWdgt?.visibility = View.GONE
                    moduleContainerCallback?.setMenuBtnVisibility("Filter", true)
                }

                override fun onFailure(responseCodes: ResponseCodes) {
                    super.onFailure(responseCodes)
                    webRequestInProgress = false
                    handleNrfOnBackPressed()
                    setLoadMoreOnFailure()
                    loadingWdgt?.visibility = View.GONE
                    moduleContainerCallback?.setMenuBtnVisibility("Filter", true)
                }

                override fun onSuccess(success: ServerResponse<FetchBillPaymentHistoryResponse?>?) {
                    loadingWdgt?.visibility = View.GONE
                    webRequestInProgress = false
                    // A response without a payload shows the empty view. Lists already loaded are
                    // kept.
                    if (null != success?.responsePayload) {
                        emptyViewContainer.visibility = View.GONE
                        if (forRecurring) {
                            populateServerResponseForRecurringTransactions(success.responsePayload)
                            totalRecRecords = success.responsePayload?.noOfRecords ?: 0
                            if (totalRecRecords < paginationCount) {
                                loadMoreRec = false
                            } else {
                                pageNoForRecurringTransactions++
                                loadMoreRec = true
                            }
                        } else {
                            populateServerResponseForOneTimeTransactions(success.responsePayload)
                            totalOneTimeRecords = success.responsePayload?.noOfRecords ?: 0
                            if (totalOneTimeRecords < paginationCount) {
                                loadmoreOneTime = false
                            } else {
                                pageNoForOneTimeTransactions++
                                loadmoreOneTime = true
                            }
                        }
                    } else handleEmptyView()
                    // The Filter menu button is shown after each response, whether or not it had a
                    // payload.
                    moduleContainerCallback?.setMenuBtnVisibility("Filter", true)
                    AppUtils.focusView(moduleContainerCallback?.leftButton)
                }
            })
    }

    /**
     * A tab adapter exists only after that tab has received a non-empty page. A tab with no
     * adapter therefore registers the selector data and fetches its current page each time it is
     * tapped.
     */
    private val btnOneTimeListener = IWidgetTouchListener {
        updateDataUponOneTimeTab()
        if (schBillPaymentOneTimeAdapter != null) {
            resetDataOnTab()
        } else {
            recyclerViewContainer.visibility = View.GONE
            addSelectorData()
            fetchSchedulePaymentsHistory(getParams(isFiltersApplied))
        }
        updateFilterStateOnTab()
    }

    private val btnRecurringListener = IWidgetTouchListener {
        updateDataUponRecTab()
        if (schBillPaymentRecAdapter != null) {
            resetDataOnTab()
        } else {
            recyclerViewContainer.visibility = View.GONE
            addSelectorData()
            fetchSchedulePaymentsHistory(getParams(isFiltersApplied))
        }
        updateFilterStateOnTab()
    }

    /**
     * While a filter is applied, each tab switch resets that tab's page to 1, drops its list and
     * adapter, and fetches again. Without a filter, the status defaults are registered again and
     * the existing adapter is reattached with no request.
     */
    private fun resetDataOnTab() {
        if (isFiltersApplied || isFilterUpdated) {
            if (isOneTimeselected) pageNoForOneTimeTransactions =
                1 else pageNoForRecurringTransactions = 1
            emptyMainAdapter()
            emptyMainDaoList()
            addSelectorData()
            fetchSchedulePaymentsHistory(getParams(isFiltersApplied))
            isFilterUpdated = false
        } else {
            recyclerViewContainer.visibility = View.VISIBLE
            defaultStatus = KeyValuePair("I,S,C,K", RoomDataBaseUtil.getMessageText("10949"))
            AppManager.getCacheManager().addSelectorDataSets(
                BillPaymentFilterTypes.PAYMENT_STATUS.value,
                billPayUtil.getPaymentTypeOptions()
            )
            setDefaultNickAndAmountFilter()
            if (isOneTimeselected) ervRecurring.adapter =
                schBillPaymentOneTimeAdapter else ervRecurring.adapter = schBillPaymentRecAdapter
        }
    }

    /**
     * Switches the Filter button off first, then back on only when a user filter is applied.
     */
    private fun updateFilterStateOnTab() {
        setFilterButtonState(false)
        if (isFiltersApplied) {
            setFilterButtonState(true)
        }
    }

    /**
     * The fading edge and footer hidden here are shown again in onDataSelected when the filter
     * screen reports back.
     */
    private fun setListeners() {
        llCardsView.setOnClickListener(this)
        moduleContainerCallback?.setMenuBtnListener(
            "Filter"
        ) {
            controller().hideFadingEdge()
            openFilters()
            controller().hideFooterView()
        }
    }

    /**
     * Shows the session's current card when the screen first opens, before any card has been
     * selected through onCardSelected.
     */
    private fun showCardPicker() {
        val sessionCache = SessionCache.getInstance()
        this.selectedCard = sessionCache?.currentCard
        if (null != selectedCard) {
            val cardDataMap = CardVCUtil.buildCardDataMap(selectedCard)
            CardVCUtil.populateCardViewFromMap(
                llCardsView,
                R.layout.vc_widget_card_picker,
                cardDataMap,
                this,
                "CardPickerView"
            )
        }
    }

    /**
     * Shows the list, hides the loader and stops the pull-to-refresh indicator if it is running.
     */
    private fun setRecyclerViewRefreshing() {
        recyclerViewContainer.visibility = View.VISIBLE
        loadingWdgt?.visibility = View.GONE
        if (ervRecurring.isRefreshing) {
            ervRecurring.isRefreshing = false
        }
    }

    private fun updateDataUponOneTimeTab() {
        emptyViewContainer.visibility = View.GONE
        isRecurringSelected = false
        isOneTimeselected = true
        btnOneTime?.setButtonState(ButtonWidget.SELECTED_STATE)
        btnRecurring?.setButtonState(ButtonWidget.IN_ACTIVE_STATE)
    }

    private fun updateDataUponRecTab() {
        emptyViewContainer.visibility = View.GONE
        isRecurringSelected = true
        isOneTimeselected = false
        btnRecurring?.setButtonState(ButtonWidget.SELECTED_STATE)
        btnOneTime?.setButtonState(ButtonWidget.IN_ACTIVE_STATE)
    }

    /**
     * Returns the screen to the unfiltered one-time tab with both tabs empty and both page numbers
     * at 1. The load-more flags are left for the next response to set.
     */
    private fun resetDataOnCardChange() {
        billPaymentOneTimeTransactionRespList = null
        billPaymentRecTransactionRespList = null
        schBillPaymentRecAdapter = null
        schBillPaymentOneTimeAdapter = null
        pageNoForRecurringTransactions = 1
        pageNoForOneTimeTransactions = 1
        isOneTimeselected = true
        isRecurringSelected = false
        isFiltersApplied = false
        btnOneTime?.setButtonState(ButtonWidget.SELECTED_STATE)
        btnRecurring?.setButtonState(ButtonWidget.IN_ACTIVE_STATE)
        emptyViewContainer.visibility = View.GONE
    }

    /**
     * Example: on the recurring tab after two full pages, pageNo is "3" and billPaymentResultType
     * is "R". With a filter applied, the defaults are written first and then the map and
     * filterArrayMap are passed to billPayUtil.fillPaymentHistoryParams.
     */
    private fun getParams(isFiltersApplied: Boolean): MutableMap<String, String?> {
        // A ConcurrentHashMap throws NullPointerException on a null value, so the card reference
        // and every default written below must be non-null by the time this runs. The period is
        // skipped when it has no key.
        val requestParams: MutableMap<String, String?> = ConcurrentHashMap()
        requestParams["cardReferenceNo"] = selectedCard?.cardReferenceNo
        requestParams["pageNo"] =
            if (isRecurringSelected) pageNoForRecurringTransactions.toString() else pageNoForOneTimeTransactions.toString()
        val billPaymentResultType =
            if (isRecurringSelected) billPaymentResultTypeRecurring else billPaymentResultTypeOneTime
        requestParams["paymentHistoryRequestInfo.billPaymentResultType"] = billPaymentResultType
        // With isFiltersApplied true but filterArrayMap empty, only the card, page and result type
        // are sent.
        if (isFiltersApplied) {
            if (!filterArrayMap.isNullOrEmpty()) {
                requestParams["paymentHistoryRequestInfo.paymentAmount"] = defaultFilterAmount
                requestParams["paymentHistoryRequestInfo.payeeNickName"] = defaultFilterNick
                requestParams["paymentHistoryRequestInfo.statementType"] =
                    defaultStatus?.key?.trim()
                defaultPeriod?.key?.trim()?.let {
                    requestParams["paymentHistoryRequestInfo.transactionDurationCriteria"] = it
                }
                billPayUtil.fillPaymentHistoryParams(requestParams, filterArrayMap)
            }
        } else {
            // Every unfiltered call, including one from loadNextPage, rebuilds filterArrayMap from
            // the defaults and empties filterBackUpArrayMap.
            defualtFilterValues(requestParams)
        }
        return requestParams
    }

    /**
     * Passed to both adapters. Any button click on the dialog cancels the payment at the index
     * stored under "position", taken from the tab selected at that moment. btnTxt and btnId are
     * not checked.
     */
    private val cancelTransactionCallBack: DialogCallback = object : DialogCallback {
        override fun onButtonClick(btnTxt: String?, btnId: String?) {
            val position = moduleContainerCallback?.getData("position")?.toInt()
            if (position != null) {
                if (isOneTimeselected) {
                    cancelBillPayment(billPaymentOneTimeTransactionRespList?.get(position))
                } else cancelBillPayment(billPaymentRecTransactionRespList?.get(position))
            }
        }

        override fun onTextChange(s: String?) {
        }
    }

    /**
     * When the fragment becomes visible it shows the Filter button, updates the parent navigation
     * with this class's name and turns the background image on. When it is hidden, the background
     * image is turned off.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback?.setMenuBtnVisibility("Filter", true)
            moduleContainerCallback?.updateParentNavigation(
                context,
                SchBillPayments::class.java.simpleName
            )
            moduleContainerCallback?.updateBackGroundImage(true)
        } else moduleContainerCallback?.updateBackGroundImage(false)
    }

    private fun setFilterButtonState(isFilterApplied: Boolean) {
        moduleContainerCallback?.setMenuBtnState("Filter", isFilterApplied)
    }

    /**
     * Clears the selected tab's list and adapter and sets the filter state to the defaults, with
     * the Filter button off.
     */
    private fun settingDefaults() {
        isDefaultFilterApplied = true
        isFiltersApplied = false
        emptyMainDaoList()
        emptyMainAdapter()
        setFilterButtonState(isFiltersApplied)
    }

    /**
     * The app property "filter_type_opts" picks the filter screen. "VerticalFilters" opens the
     * shared Filters dialog; any other value pushes a BillPaymentFilterVC on top of this fragment.
     */
    private fun openFilters() {
        if ("VerticalFilters".equals(Methods.getAppProperty("filter_type_opts"), ignoreCase = true)) {
            billPayUtil.setupFilters(this, defaultStatus, defaultPeriod, filterVC)
            val filterSources = MCPMethods.getViewControllerValue(this, "filter_sources")
            // In the vertical mode, results come back to this fragment only when the view
            // controller value "filter_sources" is set.
            if (null != filterSources) {
                filterVC.setFilterCallback(this)
            }
            filterVC.show(childFragmentManager, "")
        } else {
            val billPaymentFilterVC = BillPaymentFilterVC()
            billPaymentFilterVC.setCardFilterVc(billPaymentFilterVc)
            billPaymentFilterVC.setFilterCallback(this)
            billPaymentFilterVC.backgroundBitmap = AppUtils.captureScreen(activity)
            emptyViewContainer.visibility = View.GONE
            // Backs up the current selections before the filter screen can change them.
            copyFilterMapForBack(filterArrayMap)
            if (!filterArrayMap.isNullOrEmpty()) {
                // The amount and nick name are written into the cache manager's widget data. An
                // existing entry is removed first and the new value then added; a value that is
                // not a String is added as null.
                if (filterArrayMap!!.containsKey(BillPaymentFilterTypes.AMOUNT.value)) {
                    if (AppManager.getCacheManager().widgetData.containsKey(
                            BillPaymentFilterTypes.AMOUNT.value
                        )
                    ) {
                        AppManager.getCacheManager()
                            .removeWidgetData(BillPaymentFilterTypes.AMOUNT.value)
                    }
                    AppManager.getCacheManager().addWidgetData(
                        BillPaymentFilterTypes.AMOUNT.value,
                        filterArrayMap?.get(BillPaymentFilterTypes.AMOUNT.value) as? String
                    )
                }
                if (filterArrayMap!!.containsKey(BillPaymentFilterTypes.NICK_NAME.value)) {
                    if (AppManager.getCacheManager().widgetData.containsKey(
                            BillPaymentFilterTypes.NICK_NAME.value
                        )
                    ) {
                        AppManager.getCacheManager()
                            .removeWidgetData(BillPaymentFilterTypes.NICK_NAME.value)
                    }
                    AppManager.getCacheManager().addWidgetData(
                        BillPaymentFilterTypes.NICK_NAME.value,
                        filterArrayMap?.get(BillPaymentFilterTypes.NICK_NAME.value) as? String
                    )
                }
                // Existing selections are handed to the screen so it opens with them selected.
                billPaymentFilterVC.setSelectedData(filterArrayMap as ConcurrentHashMap<String, Any>?)
            }
            billPaymentFilterVC.defaultPeriod = defaultPeriod
            billPaymentFilterVC.defaultStatus = defaultStatus
            billPaymentFilterVC.defaultFilterAmount = defaultFilterAmount
            billPaymentFilterVC.defaultFilterNick = defaultFilterNick
            billPaymentFilterVC.isHideStatusSelector = false
            billPaymentFilterVC.isHidePeriodSelector = false
            addFragmentOnTopWithoutAnimation(billPaymentFilterVC)
        }
    }

    /**
     * A non-empty page is appended. On the first page the adapter is created in single-swipe mode,
     * and it is attached only if the one-time tab is still selected. An empty page shows the empty
     * view only when nothing has been loaded yet; otherwise the earlier pages stay visible.
     */
    private fun populateServerResponseForOneTimeTransactions(response: FetchBillPaymentHistoryResponse?) {
        if (!response?.transactionList.isNullOrEmpty()) {
            loadingWdgt?.visibility = View.GONE
            if (billPaymentOneTimeTransactionRespList == null) {
                billPaymentOneTimeTransactionRespList = ArrayList()
            }
            billPaymentOneTimeTransactionRespList?.addAll(response!!.transactionList!!)
            if (schBillPaymentOneTimeAdapter == null) {
                schBillPaymentOneTimeAdapter = SchBillPaymentOneTimeAdapter(
                    activity, this, selectedCard, billPaymentOneTimeTransactionRespList,
                    appWidgetsPropertiesOneTimeVC, cancelTransactionCallBack, response!!.alwdCardCat4CustomPayee
                )
                schBillPaymentOneTimeAdapter?.mode = SwipeMode.Single
                if (isOneTimeselected) ervRecurring.adapter = schBillPaymentOneTimeAdapter
            } else {
                schBillPaymentOneTimeAdapter?.notifyDataSetChanged()
            }
            recyclerViewContainer.visibility = View.VISIBLE
        } else {
            if (billPaymentOneTimeTransactionRespList.isNullOrEmpty()) {
                handleEmptyView()
            } else {
                schBillPaymentOneTimeAdapter?.notifyDataSetChanged()
                setRecyclerViewRefreshing()
            }
        }
    }

    /**
     * Works the same way as the one-time method, for the recurring list and its adapter.
     */
    private fun populateServerResponseForRecurringTransactions(response: FetchBillPaymentHistoryResponse?) {
        if (!response?.transactionList.isNullOrEmpty()) {
            loadingWdgt?.visibility = View.GONE
            if (billPaymentRecTransactionRespList == null) {
                billPaymentRecTransactionRespList = ArrayList()
            }
            billPaymentRecTransactionRespList?.addAll(response!!.transactionList!!)
            if (schBillPaymentRecAdapter == null) {
                schBillPaymentRecAdapter = SchBillPaymentAdapter(
                    activity, this, selectedCard, billPaymentRecTransactionRespList,
                    appWidgetsPropertiesRecVC as Map<String, MutableMap<String, String>>?, cancelTransactionCallBack, response!!.alwdCardCat4CustomPayee
                )
                schBillPaymentRecAdapter?.mode = SwipeMode.Single
                if (isRecurringSelected) ervRecurring.adapter = schBillPaymentRecAdapter
            } else {
                schBillPaymentRecAdapter?.notifyDataSetChanged()
            }
            recyclerViewContainer.visibility = View.VISIBLE
        } else {
            if (billPaymentRecTransactionRespList.isNullOrEmpty()) {
                handleEmptyView()
            } else {
                schBillPaymentRecAdapter?.notifyDataSetChanged()
                setRecyclerViewRefreshing()
            }
        }
    }

    //handling filter PopUp
    override fun onDataSelected(dataSet: ConcurrentHashMap<String, Any?>?) {
        controller().showFadingEdge()
        controller().showFooterView()
        // A null or empty data set counts as closing the screen without a choice: the Filter
        // button goes off only if the defaults are in effect, and the current tab's existing rows
        // are shown again.
        if (!dataSet.isNullOrEmpty()) {
            val type = Methods.getAppProperty("filter_type_opts")
            // This backup step runs only when the filter type property is empty.
            if (type.isNullOrEmpty()) billPayUtil.setFilterBackUp(filterBackUpArrayMap, dataSet)
            filterArrayMap = dataSet
            isDefaultFilterApplied = false
            setFilterButtonState(true)
            isFiltersApplied = true
            // A selection that matches every default is treated as no filter, so getParams takes
            // the defualtFilterValues path and the Filter button is off.
            if (billPayUtil.matchesFilter(
                    filterArrayMap as ConcurrentHashMap<String, Any>?, defaultPeriod, defaultStatus, defaultFilterAmount, defaultFilterNick
                )
            ) {
                setFilterButtonState(false)
                isFiltersApplied = false
            }
            emptyMainDaoList()
            emptyMainAdapter()
            // The current tab is cleared and, when the duration list is cached, asked for again
            // from page 1.
            if (isHaveDurationList) {
                if (isRecurringSelected) pageNoForRecurringTransactions =
                    1 else pageNoForOneTimeTransactions = 1
                fetchSchedulePaymentsHistory(getParams(isFiltersApplied))
            } else {
                fetchBillPaymentDurationCriteria()
            }
        } else {
            if (isDefaultFilterApplied) {
                setFilterButtonState(false)
            }
            handleNrfOnBackPressed()
        }
    }

    /**
     * The one-time branch also requires isOneTimeselected. Returning false also stops the
     * pull-to-refresh indicator.
     */
    override fun shouldLoad(): Boolean {
        val shouldLoadMore: Boolean
        shouldLoadMore = if (isRecurringSelected) {
            loadMoreRec && !webRequestInProgress
        } else {
            isOneTimeselected && loadmoreOneTime && !webRequestInProgress
        }
        if (!shouldLoadMore) {
            if (ervRecurring.isRefreshing) {
                ervRecurring.isRefreshing = false
            }
        }
        return shouldLoadMore
    }

    /**
     * The page number was already advanced by the last successful response. webRequestInProgress
     * is checked again after the delay because another request may have started in the meantime.
     */
    override fun loadNextPage() {
        val handlerLoadMore = Handler(Looper.getMainLooper())
        handlerLoadMore.postDelayed({
            if (!webRequestInProgress) {
                fetchSchedulePaymentsHistory(getParams(isFiltersApplied))
            }
        }, delay)
    }

    /**
     * Stops paging for the current tab after a failed request. Only a later successful response
     * with at least paginationCount records turns paging back on.
     */
    private fun setLoadMoreOnFailure() {
        if (isOneTimeselected) {
            loadmoreOneTime = false
        } else {
            loadMoreRec = false
        }
    }

    /**
     * Makes this fragment the list view's pager, so scrolling calls shouldLoad and loadNextPage,
     * and sets the row shown while a page loads.
     */
    private fun setScrollingListener() {
        ervRecurring.setProgressView(R.layout.item_progress)
        ervRecurring.setPager(this)
        ervRecurring.addOnScrollListener(object : RecyclerView.OnScrollListener() {
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
