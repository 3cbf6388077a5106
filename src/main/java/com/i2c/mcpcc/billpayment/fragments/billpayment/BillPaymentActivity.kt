/*
 * Shows the bill payment history of the session's current card as a paged list, with filters that
 * narrow the server query. After onActivityCreated draws the card picker and wires the endless
 * list, each card selection clears the list, loads the duration criteria if the session cache
 * lacks them, and builds the selector data and defaults through addSelectorData. It then calls
 * getParams and fetchPaymentsHistory. Pages are appended to one shared transaction list, and
 * pageNoForTransactions, loadmore and webRequestInProgress drive further pages through shouldLoad
 * and loadNextPage. Filter choices come back through onDataSelected, which replaces filterArrayMap
 * and restarts from page 1.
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
import com.i2c.mcpcc.billpay.service.PayeeService
import com.i2c.mcpcc.billpayment.adapters.BillPaymentActivityAdapter
import com.i2c.mcpcc.billpayment.response.BillPaymentTransaction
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
import com.i2c.mobile.base.enums.BillPaymentEnums
import com.i2c.mobile.base.enums.WidgetSource
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import retrofit2.Call
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap

/**
 * Because setScrollingListener passes this object to setPager, the EndlessRecyclerView asks
 * shouldLoad before paging and calls loadNextPage to get more rows.
 */
class BillPaymentActivity : MCPBaseFragment(), DialogCallback2, EndlessRecyclerView.EndlessPager {
    /**
     * Page-size threshold. A response whose noOfRecords is below 25 ends paging. For example, 24
     * sets loadmore to false, while 25 moves pageNoForTransactions from 1 to 2.
     */
    private val paginationCount = 25
    var isLoading = false


    private lateinit var llCardsView: LinearLayout
    private lateinit var ervActivity: EndlessRecyclerView
    private var selectedCard: CardDao? = null
    /**
     * Milliseconds that loadNextPage waits before it checks for a running request and fetches.
     */
    private val delay: Long = 500
    /**
     * Gates shouldLoad. It starts true, becomes false after a short page or a failed request, and
     * becomes true again after a full page.
     */
    private var loadmore: Boolean = true
    /**
     * Holds every page loaded since the last reset, where null means nothing is loaded yet. The
     * adapter is built on this same list, so addAll followed by notifyDataSetChanged shows the new
     * rows.
     */
    private var billPaymentTransactionsList: MutableList<BillPaymentTransaction>? = null
    /**
     * True from the start of fetchPaymentsHistory until its callback runs. While it is true,
     * shouldLoad and the delayed loadNextPage do not start a second page request.
     */
    private var webRequestInProgress: Boolean = false
    private val billPaymentResultType = "A"
    private var billPaymentActivityAdapter: BillPaymentActivityAdapter? = null
    /**
     * Current filter selection, keyed by BillPaymentFilterTypes values. It is rebuilt from the
     * defaults by defualtFilterValues or replaced by the dataSet in onDataSelected. getParams
     * reads it, and it prefills BillPaymentFilterVC.
     */
    private var filterArrayMap: ConcurrentHashMap<String, Any>? = null
    private val billPaymentFilterVc = "BillPaymentFilterVC"
    /**
     * Tells getParams whether to send the user's filters or to rebuild the default ones.
     */
    private var isFiltersApplied: Boolean = false
    /**
     * Page number sent with the next history request. It starts at 1, goes up by one after each
     * full page, and goes back to 1 on a card change or a new filter selection.
     */
    var pageNoForTransactions = 1
    private var totalRecords: Int = 0
    private lateinit var recyclerViewContainer: RelativeLayout
    private lateinit var emptyViewContainer: LinearLayout
    /**
     * Set by makePeriodKeyValuePair to the entry whose key equals THIS_YEAR, ignoring case. It
     * stays unchanged when no entry matches.
     */
    private var defaultPeriod: KeyValuePair? = null
    private var defaultStatus: KeyValuePair? = null
    /**
     * Amount and nick defaults stay null until addSelectorData sets them to empty strings.
     * getParams dereferences both with !!, so that call must happen first.
     */
    private var defaultFilterAmount: String? = null
    private val thisYear = "THIS_YEAR"
    private var defaultFilterNick: String? = null
    private var isDefaultFilterApplied = false
    private var loadingWdgt: BaseWidgetView? = null
    /**
     * A single Filters sheet, reused each time the vertical filter UI opens.
     */
    private val filters = Filters()
    private val billPayUtil by lazy { BillPaymentFilterHelper() }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the identifier is already in place while the base class's
        // onCreate runs.
        vc_id = this::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_billpaymentactivity, container, false)
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after the view from onCreateView exists, because initUI looks up its children in
        // contentView.
        initUI()
    }

    override fun onBackBtnPress() {
        // Back press only updates visibility: the empty state if no rows are loaded, otherwise the
        // list.
        handleEmptyView()
    }


    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // When this page becomes visible, the parent navigation is updated with this class name
        // and the background image is switched on. Hiding the page switches the background off.
        if (menuVisible) {
            moduleContainerCallback?.updateParentNavigation(context, this::class.java.simpleName)
            moduleContainerCallback?.updateBackGroundImage(true)
        } else {
            moduleContainerCallback?.updateBackGroundImage(false)
        }
    }

    //Private Functions
    private fun initUI() {
        // Container of the card picker. Its click goes to onClick, which opens the card chooser.
        llCardsView = contentView.findViewById(R.id.BillPaymentBg) as LinearLayout
        llCardsView.setOnClickListener(this)
        recyclerViewContainer = contentView.findViewById(R.id.listViewContainer) as RelativeLayout
        emptyViewContainer = contentView.findViewById(R.id.emptyViewContainer) as LinearLayout
        ervActivity = contentView.findViewById(R.id.ervActivity) as EndlessRecyclerView
        ervActivity.layoutManager = LinearLayoutManager(activity)
        ervActivity.scheduleLayoutAnimation()
        ervActivity.setItemViewCacheSize(10)
        ervActivity.setHasFixedSize(true)
        loadingWdgt = contentView.findViewById(R.id.loadingView) as BaseWidgetView
        // Renders the session card right away. The history itself is fetched later, on
        // onCardSelected or onCardLoad.
        showCardPicker()
        setScrollingListener()
    }

    //Only listeners
    private fun setListeners() {
        llCardsView.setOnClickListener(this)
        // Set up again on every card selection. Pressing Filter opens the filters and hides the
        // Filter and Search buttons, and onDataSelected shows them again.
        moduleContainerCallback?.setMenuBtnListener("Filter") { v: View? ->
            controller().hideFadingEdge()
            openFilters()
            moduleContainerCallback?.setMenuBtnVisibility("Filter", false)
            moduleContainerCallback?.setMenuBtnVisibility("Search", false)
        }
    }

    private fun openFilters() {
        // The filter_type_opts app property picks the UI. "VerticalFilters", in any letter case,
        // opens the Filters sheet, and every other value, null included, opens
        // BillPaymentFilterVC.
        val filterType: String? = Methods.getAppProperty2("filter_type_opts")
        if ("VerticalFilters".equals(filterType, ignoreCase = true)) {
            billPayUtil.setupFilters(this, defaultStatus, defaultPeriod, filters)
            val vcFilterSources = MCPMethods.getViewControllerValue(this, "filter_sources")
            // The sheet reports back to this fragment only when the view controller property
            // filter_sources is present.
            if (vcFilterSources != null) {
                filters.setFilterCallback(this)
            }
            filters.show(childFragmentManager, "")
        } else {
            moduleContainerCallback?.setMenuBtnVisibility("Filter", true)
            val billPaymentFilterVC = BillPaymentFilterVC()
            billPaymentFilterVC.setCardFilterVc(billPaymentFilterVc)
            billPaymentFilterVC.setFilterCallback(this)
            // The screen is captured before the filter fragment is added, so the capture shows the
            // history page as the filter screen's background.
            val bmp = AppUtils.captureScreen(activity)
            billPaymentFilterVC.backgroundBitmap = bmp
            emptyViewContainer.visibility = View.GONE
            if (!filterArrayMap.isNullOrEmpty()) {
                // For amount and nick, the old cached widget value is removed and the current
                // filter value is stored in its place, so the filter fields open prefilled. The
                // as? String cast stores null when the value is not a String.
                if (filterArrayMap != null && filterArrayMap!!.containsKey(BillPaymentEnums.BillPaymentFilterTypes.AMOUNT.value)) {
                    if (AppManager.getCacheManager()?.getWidgetData()?.containsKey(BillPaymentEnums.BillPaymentFilterTypes.AMOUNT.value) == true) {
                        AppManager.getCacheManager().removeWidgetData(BillPaymentEnums.BillPaymentFilterTypes.AMOUNT.value)
                    }
                    AppManager.getCacheManager().addWidgetData(BillPaymentEnums.BillPaymentFilterTypes.AMOUNT.value, filterArrayMap?.get(BillPaymentEnums.BillPaymentFilterTypes.AMOUNT.value) as? String)
                }
                if (filterArrayMap != null && filterArrayMap!!.containsKey(BillPaymentEnums.BillPaymentFilterTypes.NICK_NAME.value)) {
                    if (AppManager.getCacheManager()?.getWidgetData()?.containsKey(BillPaymentEnums.BillPaymentFilterTypes.NICK_NAME.value) == true) {
                        AppManager.getCacheManager().removeWidgetData(BillPaymentEnums.BillPaymentFilterTypes.NICK_NAME.value)
                    }
                    AppManager.getCacheManager().addWidgetData(BillPaymentEnums.BillPaymentFilterTypes.NICK_NAME.value, filterArrayMap?.get(BillPaymentEnums.BillPaymentFilterTypes.NICK_NAME.value) as? String)
                }
                billPaymentFilterVC.setSelectedData(filterArrayMap)
            }
            // The defaults are passed along so the filter screen knows the baseline values,
            // alongside the current selection.
            billPaymentFilterVC.defaultPeriod = defaultPeriod
            billPaymentFilterVC.defaultStatus = defaultStatus
            billPaymentFilterVC.defaultFilterAmount = defaultFilterAmount
            billPaymentFilterVC.defaultFilterNick = defaultFilterNick
            billPaymentFilterVC.isHideStatusSelector = false
            billPaymentFilterVC.isHidePeriodSelector = false
            addFragmentOnTopWithoutAnimation(billPaymentFilterVC)
        }
    }



    private fun showCardPicker() {
        val cardDao = SessionCache.getInstance().currentCard
        selectedCard = cardDao
        // When the session has no current card, nothing is drawn and selectedCard stays null.
        if (selectedCard != null) {
            val cardPickerWdgtHandler = CardVCUtil.buildCardDataMap(selectedCard)
            CardVCUtil.populateCardViewFromMap(llCardsView, R.layout.vc_widget_card_picker, cardPickerWdgtHandler, this, "CardPickerView")
        }
    }

    /**
     * Dropping both the list and the adapter makes the next populateTransactions build a new
     * adapter from page 1. filterArrayMap is not cleared here, but getParams with isFiltersApplied
     * false rebuilds it from the defaults.
     */
    private fun resetDataonCardChange() {
        billPaymentTransactionsList = null
        billPaymentActivityAdapter = null
        pageNoForTransactions = 1
        isFiltersApplied = false
        emptyViewContainer.visibility = View.GONE
    }

    private fun isHaveDurationList(): Boolean {
        // A non-empty cached list lets callers skip fetchBillPaymentDurationCriteria and go
        // straight to the history request.
        val mDurationList = ServiceLocator.getSessionCache().billPaymentDurationList

        if (!mDurationList.isNullOrEmpty())
            return true
        else
            return false
    }

    /**
     * Publishes the period and status option lists to the cache manager for the filter selectors.
     * As side effects it sets defaultPeriod and defaultStatus and clears the amount and nick
     * defaults, so it must run before getParams.
     */
    private fun addSelectorData() {
        AppManager.getCacheManager().addSelectorDataSets(BillPaymentEnums.BillPaymentFilterTypes.PAYMENT_PERIOD.value, makePeriodKeyValuePair(ServiceLocator.getSessionCache().billPaymentDurationList))
        AppManager.getCacheManager().addSelectorDataSets(BillPaymentEnums.BillPaymentFilterTypes.PAYMENT_STATUS.value, makeBillPaymentStatus())
        setDefaultNickAndAmountFilter()
    }

    private fun setDefaultNickAndAmountFilter() {
        defaultFilterAmount = ""
        defaultFilterNick = ""
    }

    private fun makePeriodKeyValuePair(durationCriteriaList: List<ListResponse>?): MutableList<KeyValuePair>? {
        val keyValuePairList: MutableList<KeyValuePair> = ArrayList()
        // A null or empty list returns null and leaves defaultPeriod as it was. For example, keys
        // LAST_MONTH and this_year give two pairs, and defaultPeriod becomes the this_year pair.
        if (durationCriteriaList.isNullOrEmpty())
            return null
        for (r in durationCriteriaList) {
            val pair = KeyValuePair()
            pair.key = r.key
            pair.value = r.value
            if (thisYear.equals(pair.key, ignoreCase = true))
                defaultPeriod = pair
            keyValuePairList.add(pair)
        }
        return keyValuePairList
    }

    private fun makeBillPaymentStatus(): MutableList<KeyValuePair>? {
        val keyValuePairList: MutableList<KeyValuePair> = ArrayList()
        // Three fixed status options whose labels come from the message table. The combined key
        // "P,F" is also the default that setDefaultPaymentStatus stores.
        keyValuePairList.add(KeyValuePair("P,F", RoomDataBaseUtil.getMessageText("10949")))
        keyValuePairList.add(KeyValuePair("P", RoomDataBaseUtil.getMessageText("11034")))
        keyValuePairList.add(KeyValuePair("F", RoomDataBaseUtil.getMessageText("10356")))
        setDefaultPaymentStatus()
        return keyValuePairList
    }

    private fun setDefaultPaymentStatus() {
        defaultStatus = KeyValuePair("P,F", RoomDataBaseUtil.getMessageText("10949"))
    }

    private fun setFilterButtonState(state: Boolean) {
        moduleContainerCallback?.setMenuBtnState("Filter", state)
    }

    private fun populateTransactions(aFetchBillPaymentHistoryResponse: FetchBillPaymentHistoryResponse?) {
        // An empty or null transaction list goes to handleEmptyView. That shows the empty state
        // only when nothing has been loaded yet, so an empty later page keeps the earlier rows.
        if (!aFetchBillPaymentHistoryResponse?.transactionList.isNullOrEmpty()) {
            loadingWdgt?.visibility = View.GONE
            if (billPaymentTransactionsList == null) {
                billPaymentTransactionsList = ArrayList()
            }
            billPaymentTransactionsList?.addAll(aFetchBillPaymentHistoryResponse!!.transactionList!!)

            if (billPaymentActivityAdapter == null) {
                // On the first page the view controller properties are loaded synchronously if
                // they are not held yet, so the adapter is built with them.
                if (appWidgetsProperties.isNullOrEmpty()) {
                    appWidgetsProperties = RoomDataBaseUtil.getVcPropertiesMapAwait(this::class.java.simpleName)
                }

                billPaymentActivityAdapter = BillPaymentActivityAdapter(
                        activity,
                        this,
                        selectedCard,
                        billPaymentTransactionsList,
                        appWidgetsProperties,
                        aFetchBillPaymentHistoryResponse?.alwdCardCat4CustomPayee
                )

                ervActivity.adapter = billPaymentActivityAdapter
            } else {
                // Later pages only refresh the existing adapter, because the new rows were already
                // added to the list it holds.
                billPaymentActivityAdapter?.notifyDataSetChanged()
            }
            recyclerViewContainer.visibility = View.VISIBLE
        } else {
            handleEmptyView()
        }
    }

    private fun setScrollingListener() {
        // The progress layout is shown as the loading row, and setPager makes this fragment the
        // source of paging decisions.
        ervActivity.setProgressView(R.layout.item_progress)
        ervActivity.setPager(this)
        ervActivity.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
    }

    private fun setLoadMoreOnFailure() {
        loadmore = false
    }

    /**
     * Returns loadmore, except that it returns false while a request is running. Whenever the
     * answer is false, the refresh indicator is stopped so it does not spin without a load.
     */
    override fun shouldLoad(): Boolean {
        var shouldLoad = loadmore
        if (webRequestInProgress) {
            shouldLoad = false
        }

        if (!shouldLoad) {
            if (ervActivity.isRefreshing) {
                ervActivity.isRefreshing = false
            }
        }

        return shouldLoad
    }

    private fun handleEmptyView() {
        // With no rows, only the empty view is shown. Otherwise the existing list is refreshed and
        // shown, and the loader and refresh indicator are stopped.
        if (billPaymentTransactionsList.isNullOrEmpty()) {
            emptyViewContainer.visibility = View.VISIBLE
            recyclerViewContainer.visibility = View.GONE
        } else {
            billPaymentActivityAdapter?.notifyDataSetChanged()
            recyclerViewContainer.visibility = View.VISIBLE
            loadingWdgt?.visibility = View.GONE
            if (ervActivity.isRefreshing) {
                ervActivity.isRefreshing = false
            }
        }
    }

    // MARK: - Web requests ::
    private fun fetchBillPaymentDurationCriteria() {
        val mParams = ConcurrentHashMap<String, String>()
        mParams.put("reqLists", "BillPaymentDurationCriteriaV2")

        val call: Call<ServerResponse<MiscListOfDataResponse>> = AppManager.getServiceManager()
                .getService(PayeeService::class.java)
                .getBillPaymentDurationCriteria(mParams)
        loadingWdgt?.visibility = View.VISIBLE
        call.enqueue(object : RetrofitCallback<ServerResponse<MiscListOfDataResponse>>(activity) {
            override fun onSuccess(serverResponse: ServerResponse<MiscListOfDataResponse>?) {
                loadingWdgt?.visibility = View.GONE
                val listResponseList = serverResponse?.responsePayload?.billPaymentDurationCriteria
                val aSessionCache: SessionCache = ServiceLocator.getSessionCache()
                if (listResponseList != null) {
                    aSessionCache.setBillPaymentDurationList(serverResponse!!.responsePayload!!.billPaymentDurationCriteria)
                }
                addSelectorData()
                val mParams = getParams(isFiltersApplied)
                fetchPaymentsHistory(mParams)
            }

            override fun onFailure(responseCode: ResponseCodes) {
                super.onFailure(responseCode)
                addSelectorData()
                loadingWdgt?.visibility = View.GONE
            }

            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                addSelectorData()
                loadingWdgt?.visibility = View.GONE
            }
        })
    }
    /**
     * Builds the history query. It starts from fillPaymentHistoryParams over filterArrayMap, then
     * adds the card reference, page and result type. Unfiltered at page 1, for example, gives
     * pageNo=1, an empty amount and nick, statementType "P,F", and the THIS_YEAR period key when
     * one exists.
     */
    private fun getParams(isFiltrationNeeded: Boolean): MutableMap<String, String> {
        val params: MutableMap<String, String> = ConcurrentHashMap()
        billPayUtil.fillPaymentHistoryParams(params as MutableMap<String, String?>, filterArrayMap as ConcurrentHashMap<String, Any?>?)
        if (!selectedCard?.cardReferenceNo.isNullOrEmpty()) {
            params.put("cardReferenceNo", selectedCard!!.cardReferenceNo!!)
        }
        params.put("pageNo", pageNoForTransactions.toString())

        params.put("paymentHistoryRequestInfo.billPaymentResultType", billPaymentResultType)
        if (isFiltrationNeeded) {
            if (!filterArrayMap.isNullOrEmpty()) {
                // With filters applied, the defaults are written first and
                // fillPaymentHistoryParams runs again after them, so any key it writes replaces
                // the default just put. A filtered call with an empty filterArrayMap sends no
                // amount, nick, status or period entries.
                params.put("paymentHistoryRequestInfo.paymentAmount", defaultFilterAmount!!)
                params.put("paymentHistoryRequestInfo.payeeNickName", defaultFilterNick!!)
                // A missing default status or period is left out of the request
                defaultStatus?.key?.trim()?.let {
                    params.put("paymentHistoryRequestInfo.statementType", it)
                }
                defaultPeriod?.key?.trim()?.let {
                    params.put("paymentHistoryRequestInfo.transactionDurationCriteria", it)
                }
                billPayUtil.fillPaymentHistoryParams(params as MutableMap<String, String?>, filterArrayMap as ConcurrentHashMap<String, Any?>?)
            }
        } else {
            defualtFilterValues(params)
        }
        return params
    }

    private fun defualtFilterValues(params: MutableMap<String, String>?) {
        // Rebuilds filterArrayMap from the defaults, so the filter screen opens with them
        // selected. The map stores status and period as KeyValuePair objects, while the request
        // gets only their trimmed keys.
        isDefaultFilterApplied = true
        filterArrayMap = ConcurrentHashMap()

        filterArrayMap?.put(BillPaymentEnums.BillPaymentFilterTypes.AMOUNT.value, defaultFilterAmount!!)
        params?.put("paymentHistoryRequestInfo.paymentAmount", defaultFilterAmount!!)
        filterArrayMap?.put(BillPaymentEnums.BillPaymentFilterTypes.NICK_NAME.value, defaultFilterNick!!)
        params?.put("paymentHistoryRequestInfo.payeeNickName", defaultFilterNick!!)
        if (defaultStatus != null) {
            filterArrayMap?.put(BillPaymentEnums.BillPaymentFilterTypes.PAYMENT_STATUS.value, defaultStatus!!)
            params?.put("paymentHistoryRequestInfo.statementType", defaultStatus!!.key.trim())
        }
        if (defaultPeriod != null) {
            params?.put("paymentHistoryRequestInfo.transactionDurationCriteria", defaultPeriod!!.key.trim())
            filterArrayMap?.put(BillPaymentEnums.BillPaymentFilterTypes.PAYMENT_PERIOD.value, defaultPeriod!!)
        }
    }

    fun fetchPaymentsHistory(params: Map<String, String>) {
        // Every request, later pages included, hides the list and shows the loader until the
        // callback runs.
        loadingWdgt?.visibility = View.VISIBLE
        webRequestInProgress = true
        recyclerViewContainer.visibility = View.GONE

        val call = AppManager.getServiceManager().getService(PayeeService::class.java)
                .fetchPaymentHistory(params)
        call.enqueue(object : RetrofitCallback<ServerResponse<FetchBillPaymentHistoryResponse>>(activity) {
            override fun onSuccess(serverResponse: ServerResponse<FetchBillPaymentHistoryResponse>?) {
                webRequestInProgress = false
                isLoading = false
                loadingWdgt?.visibility = View.GONE
                if (serverResponse?.responsePayload != null) {
                    webRequestInProgress = false
                    emptyViewContainer.visibility = View.GONE
                    populateTransactions(serverResponse.responsePayload)
                    // Paging depends on the server's noOfRecords, not on the number of rows
                    // received. A value of 25 or more increments the page and keeps loadmore true,
                    // and 10 ends paging.
                    totalRecords = serverResponse.responsePayload?.noOfRecords ?: 0

                    if (totalRecords < paginationCount) {
                        loadmore = false
                    } else {
                        pageNoForTransactions++
                        loadmore = true
                    }
                } else {
                    handleEmptyView()
                }
                // Focus moves to the container's left button once the response is handled.
                AppUtils.focusView(moduleContainerCallback?.leftButton)
            }

            override fun onError(responseCode: ResponseCodes) {
                // Error and failure are handled the same way. The request flag is cleared, paging
                // stops until a new card or filter resets it, and the list or empty view is shown
                // according to the rows already loaded.
                super.onError(responseCode)
                webRequestInProgress = false
                handleEmptyView()
                isLoading = false
                setLoadMoreOnFailure()
                loadingWdgt?.visibility = View.GONE
            }

            override fun onFailure(responseCode: ResponseCodes) {
                super.onFailure(responseCode)
                webRequestInProgress = false
                handleEmptyView()
                isLoading = false
                setLoadMoreOnFailure()
                loadingWdgt?.visibility = View.GONE
            }
        })
    }

    // MARK: - Parent Controller Callbacks ::
    override fun onCardSelected(cardDao: CardDao?) {
        // The order matters. settingDefaults and resetDataonCardChange clear the old list and
        // adapter before any fetch, and addSelectorData runs before getParams so the defaults used
        // with !! are set.
        super.onCardSelected(cardDao)
        selectedCard = cardDao
        settingDefaults()
        setListeners()
        // The card's currency symbol and code are shared with other widgets through the module
        // callback.
        baseModuleCallBack.addWidgetSharedData(WidgetSource.currency_symbol.value, selectedCard?.currencySymbol)
        baseModuleCallBack.addWidgetSharedData(WidgetSource.currency_code.value, selectedCard?.currencyCode)

        llCardsView.removeAllViews()
        CardVCUtil.populateCardViewFromDao(selectedCard, llCardsView, R.layout.vc_widget_card_picker, this, "CardPickerView")
        resetDataonCardChange()
        if(isHaveDurationList()){
            addSelectorData()
            var params = getParams(isFiltersApplied)
            fetchPaymentsHistory(params)
        }else{
            fetchBillPaymentDurationCriteria()
        }
    }

    override fun onCardLoad(card: CardDao?) {
        super.onCardLoad(card)
        // Card loading goes through the same reset-and-fetch path as a user's card selection.
        onCardSelected(card)
    }

    override fun onClick(v: View) {
        super.onClick(v)
        when (v.id) {
            R.id.BillPaymentBg -> {
                // The picker opens with the current card, using the showAllCards option.
                openCardPicker(selectedCard, null, "showAllCards", "")
            }
        }
    }

    /**
     * Marks the defaults as active, turns the filter button to its off state, and drops the loaded
     * rows and adapter.
     */
    private fun settingDefaults() {
        isDefaultFilterApplied = true
        isFiltersApplied = false
        emptyMainDaoList()
        emptyMainAdapter()
        setFilterButtonState(false)
    }

    private fun emptyMainAdapter() {
        // Only the reference is dropped. The RecyclerView keeps showing its old adapter until
        // populateTransactions attaches a new one.
        if (billPaymentActivityAdapter != null) {
            billPaymentActivityAdapter = null
        }
    }


    private fun emptyMainDaoList() {
        // Only a non-empty list is dropped. An empty list stays and is reused by
        // populateTransactions.
        if (!billPaymentTransactionsList.isNullOrEmpty()) {
            billPaymentTransactionsList = null
        }
    }

    override fun onDataSelected(dataSet: ConcurrentHashMap<String, Any>?) {
        controller().showFadingEdge()
        moduleContainerCallback?.setMenuBtnVisibility("Filter", true)
        moduleContainerCallback?.setMenuBtnVisibility("Search", true)
        // A non-empty selection becomes the filter map. When matchesFilter reports that it equals
        // the defaults, it is treated as unfiltered: the button turns off and getParams rebuilds
        // the defaults.
        if (!dataSet.isNullOrEmpty()) {
            this.filterArrayMap = dataSet
            isDefaultFilterApplied = false
            setFilterButtonState(true)
            isFiltersApplied = true
            if(billPayUtil.matchesFilter(filterArrayMap, defaultPeriod, defaultStatus, defaultFilterAmount, defaultFilterNick)) {
                setFilterButtonState(false)
                isFiltersApplied = false
            }
            emptyMainDaoList()
            emptyMainAdapter()

            // The list restarts at page 1. When durations are cached, the period options are
            // republished first. Otherwise the durations are fetched, and that callback then runs
            // the history request.
            if (isHaveDurationList()) {
                AppManager.getCacheManager()?.addSelectorDataSets(BillPaymentEnums.BillPaymentFilterTypes.PAYMENT_PERIOD.value, makePeriodKeyValuePair(ServiceLocator.getSessionCache().getBillPaymentDurationList()));
                pageNoForTransactions = 1
                var params = getParams(isFiltersApplied)
                fetchPaymentsHistory(params)
            } else {
                pageNoForTransactions = 1
                fetchBillPaymentDurationCriteria()
            }

        } else {
            // An empty selection keeps the current filters. The filter button is turned off only
            // while the defaults are active, and the view is refreshed.
            if (isDefaultFilterApplied) {
                setFilterButtonState(false)
            }
            handleEmptyView()
        }
    }

    override fun loadNextPage() {
        // Runs on the main thread after the delay. It checks the request flag again at run time,
        // because a request may have started during the wait.
        Handler(Looper.getMainLooper()).postDelayed({
            if (!webRequestInProgress) {
                val mParams = getParams(isFiltersApplied)
                fetchPaymentsHistory(mParams)
            }
        }, delay)
    }
}
