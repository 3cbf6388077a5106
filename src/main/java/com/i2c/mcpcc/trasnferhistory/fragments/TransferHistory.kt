/*
 * Shows a paged transfer history for the selected card, with filters and keyword search. Once a
 * card is loaded or picked, paging and list state are reset. The period, status and type selector
 * lists are then built from the session cache, fetching those lists first when no frequency list
 * is cached, and the first page is requested with parameters from getParams. Each response is
 * added to transferDAOList, which the adapter displays, and totalRecords becomes the offset for
 * the next page the endless list asks for. Filter choices return through onDataSelected and
 * trigger a fresh first-page request, while search matches the loaded rows and hands them to
 * another screen.
 */
package com.i2c.mcpcc.trasnferhistory.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.callbacks.DataSelectionListener2
import com.i2c.mcpcc.filter.FilterSharedData
import com.i2c.mcpcc.filters.fragments.Filters
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.model.Frequency
import com.i2c.mcpcc.model.TransferDAO
import com.i2c.mcpcc.model.TransferHistoryResponse
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mcpcc.response.MiscListOfDataResponse
import com.i2c.mcpcc.trasnferhistory.adapters.TransferHistoryNewAdapter
import com.i2c.mcpcc.transfer.api.TransferApi
import com.i2c.mcpcc.transfer.period.PeriodType
import com.i2c.mcpcc.utils.MCPMethods
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.vcwidget.CardVCUtil
import com.i2c.mcpcc.view.EndlessRecyclerView
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.cache.FilterCache
import com.i2c.mobile.base.enums.TransferHistoryFilterTypes
import com.i2c.mobile.base.libraries.InputAccessoryView.InputAccessoryViewHandler
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView

import java.util.ArrayList
import java.util.HashMap

import java.util.concurrent.ConcurrentHashMap

/**
 * Serves as the filter callback through DataSelectionListener2 and as the pager of the endless
 * list. The fields below are mutable state shared by network callbacks, menu button listeners and
 * the pager.
 */
class TransferHistory : MCPBaseFragment() , DataSelectionListener2,
    EndlessRecyclerView.EndlessPager {

    /**
     * Offset sent as recordFrom. A value of 0 means the next response is treated as a first page.
     */
    private var totalRecords: Int = 0
    /**
     * Row count of the first page of the current query. Later pages with at least this many rows
     * keep paging on.
     */
    private var pageSize: Int = 0
    /**
     * True while the server may hold more rows. Read by shouldLoad and loadNextPage, and cleared
     * when a short or empty page arrives.
     */
    var isLoadMore: Boolean = false
    private var transferHistoryNewAdapter: TransferHistoryNewAdapter? = null
    /**
     * Decides in getParams whether the request uses the default selections or the user's
     * filterArrayMap.
     */
    var isFiltersApplied: Boolean = false
    private var card: CardDao?=null
    /**
     * Filter selections, keyed either by filter type value or by request parameter name. Rebuilt
     * from the defaults when no filters are applied, and replaced by the dataset in
     * onDataSelected.
     */
    private var filterArrayMap: ConcurrentHashMap<String, Any>?=null
    var defaultPeriod: KeyValuePair?=null
    var defaultStatus: KeyValuePair?=null
    var defaultType: KeyValuePair?=null
    /**
     * Marker value 0 passed to makeKeyValuePair to mean the status list. Any other value, such as
     * transType 1, is treated as the type list.
     */
    private var transStatus: Int = 0
    var isHideTypeSelector: Boolean = false
    var isHideStatusSelector: Boolean = false
    var isHidePeriodSelector: Boolean = false
    var isHideRecFrequencySelector: Boolean = true // recurring frequency selector is hidden by default
    /**
     * Holds every page loaded for the current query. Null means nothing is loaded yet, so the next
     * response starts a new list.
     */
    private var transferDAOList: MutableList<TransferDAO>?=null
    /**
     * Mirrors whether the More menu is expanded with Search shown; the More listener toggles on
     * it.
     */
    var isChecked: Boolean = false
    /**
     * True while the request uses default selections. onDataSelected uses it to clear the Filter
     * button state when an empty dataset comes back.
     */
    var isDefaultFilterApplied: Boolean = false
    private val filterVC = Filters()
    private val transferHistoryHelper by lazy { TransferSearchFilter() }
    private lateinit var rvTransferHistory: EndlessRecyclerView
    private lateinit var cardbg: LinearLayout
    /**
     * Search bar shown above the keyboard. Rebuilt by setSearchListener on each resume and
     * destroyed in onPause.
     */
    private var handle: InputAccessoryViewHandler.Handle?= null
    private var loadingWidget: BaseWidgetView?=null
    private var emptyViewContainer: BaseWidgetView?=null
    var isLoading: Boolean = false
    /**
     * Milliseconds loadNextPage waits before requesting the next page.
     */
    private val delay = 500L
    private val transType = 1
    private val searchVC = "TransferHistorySearchVC"
    private val transFilterVC = "TransferHistoryFilterVC"
    /**
     * Number of comma-separated entries filter_sources must hold for the vertical filter dialog to
     * open.
     */
    private val filterCount = 3
    /**
     * Widget identifiers compared in onDynamicWidgetSelected to choose between the front and back
     * cheque image.
     */
    private val tagFront = "34"
    private val tagBack = "36"


    /**
     * True only when the session cache exists and holds a non-empty frequency list. Callers then
     * build selectors at once instead of fetching the lists first.
     */
    private fun isHaveFreqList(): Boolean {
        if (ServiceLocator.getSessionCache() != null &&
            !ServiceLocator.getSessionCache().getFrequencyList().isNullOrEmpty()
        ) {
            return true
        }
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView = inflater.inflate(R.layout.fragment_transferhistory, container, false)
        return contentView
    }

    /**
     * This method initialize view
     */
    private fun initialize() {
        // cardbg and rvTransferHistory are lateinit, so this must run before any method that
        // touches them.
        cardbg=contentView.findViewById(R.id.TransferHistoryCardVw)
        rvTransferHistory=contentView.findViewById(R.id.ervTransferHistory)
        loadingWidget=contentView.findViewById(R.id.loadingView)
        emptyViewContainer=contentView.findViewById(R.id.emptyViewNRF)
        rvTransferHistory.layoutManager= LinearLayoutManager(activity)
        rvTransferHistory.isFocusable = false
        // Draws the session's current card into the picker area, passing this fragment as the
        // listener for card load and selection.
        CardVCUtil.populateCardViewFromDao(SessionCache.getInstance().currentCard, cardbg, R.layout.vc_widget_card_picker, this, "CardPickerView")
    }

    override fun onClick(v: View) {

        super.onClick(v)
        when (v.id) {
            R.id.TransferHistoryCardVw -> {
                // Tapping the card area opens the picker with the current card. A choice comes
                // back through onCardSelected.
                openCardPicker(card,null,"showAllCards","")
            }
            else -> {}
        }
    }

    /**
     * SetUp Widgets
     */

    override fun onCardLoad(card: CardDao?) {
        // Stores and draws the delivered card and wires the menu buttons. It then resets paging
        // and filter state and builds the selectors before fetching the first page. If the
        // frequency list is missing, it is fetched first, and makeDefaultParams runs from that
        // call's callback.
        super.onCardLoad(card)
        this.card = card
        setCardData()

        setListeners()
        scrollDefaults()
        settingDefaults()
        if (isHaveFreqList()) {
            makeDefaultParams()
        } else {
            fetchFrequencyList()
        }
    }

    override fun onCardSelected(cardDao: CardDao?) {
        // Switching cards redraws the picker, resets paging and list state, and clears cached
        // filters, so the new card's history starts from the default selections. Menu listeners
        // are not wired again here.
        super.onCardSelected(cardDao)
        this.card = cardDao
        cardbg.removeAllViews()
        CardVCUtil.populateCardViewFromMap(
            cardbg,
            R.layout.vc_widget_card_picker,
            Methods.getCardVcDetails(this.card), this, "CardPickerView"
        )
        scrollDefaults()
        settingDefaults()
        FilterCache.clearFilters()
        if (isHaveFreqList()) {
            makeDefaultParams()
        } else {
            fetchFrequencyList()
        }
    }

    private fun setCardData() {
        if (card != null) {
            val properties = Methods.getCardVcDetails(card)
            CardVCUtil.populateCardViewFromMap(cardbg, R.layout.vc_widget_card_picker, properties, this, "CardPickerView")
        }
    }

    private fun setListeners() {
        cardbg.setOnClickListener(this)

        // Filter opens the filter screen and collapses the More menu.
        moduleContainerCallback.setMenuBtnListener("Filter")
        {
            openFilters()
            hideSearchBtn()
        }

        // More toggles: when expanded it collapses, and when collapsed it shows the Search button.
        moduleContainerCallback.setMenuBtnListener("More") {
            if (isChecked) {
                hideSearchBtn()
            } else {
                showSearchBtn()
            }
        }
        moduleContainerCallback.setMenuBtnListener("Search")
        {
            // handle stays null until setSearchListener has run, so the call is skipped before
            // that.
            handle?.show()
            hideSearchBtn()
        }
    }

    /**
     * ScrollListener for EndlessRecyclerView
     */
    private fun setScrollingListener() {
        // The list uses this fragment's shouldLoad and loadNextPage for paging and shows
        // item_progress as its loading row.
        rvTransferHistory.setProgressView(R.layout.item_progress)
        rvTransferHistory.setPager(this)
    }

    /**
     * Allows another page only when no request is running, the last response left isLoadMore set,
     * and more than four rows are loaded. For example, 10 loaded rows with isLoadMore true and
     * isLoading false give true.
     */
    override fun shouldLoad(): Boolean {
        return if(!isLoading)
            isLoadMore && transferDAOList!!.size > 4
        else false
    }

    override fun loadNextPage() {
        // Set at once so shouldLoad refuses repeated calls during the delay.
        // fetchTransferHistory's callbacks clear it again.
        isLoading = true
        Handler(Looper.getMainLooper()).postDelayed(
            {
                // isLoadMore is checked only after the delay, so a reset by scrollDefaults during
                // the wait, from a card or filter change, cancels the request.
                if (isLoadMore) {
                    fetchTransferHistory(getParams(isFiltersApplied), false,true)
                }
                else{
                    // With no more pages to load, only the refresh indicator is stopped.
                    if (rvTransferHistory.isRefreshing)
                        rvTransferHistory.isRefreshing = false
                }

            }, delay
        )
    }
    /**
     * setting from server populated filters
     */
    private fun makeDefaultParams() {
        // Nothing happens without a card. With one, the three selector lists are stored in the
        // cache manager under their filter type values. Building them also sets the defaults and
        // hide flags as side effects.
        if (card != null) {
            AppManager.getCacheManager().addSelectorDataSets(TransferHistoryFilterTypes.TRANSFER_PERIOD.value, makePeriodKeyValuePair(ServiceLocator.getSessionCache().getFrequencyList()))
            AppManager.getCacheManager().addSelectorDataSets(TransferHistoryFilterTypes.TRANSFER_STATUS.value, makeKeyValuePair(card?.transferStatusOpts, transStatus, ServiceLocator.getSessionCache().getTransferStatusList()))
            AppManager.getCacheManager().addSelectorDataSets(TransferHistoryFilterTypes.TRANSFER_TYPE.value, makeKeyValuePair(card?.transferTypeOpts, transType, emptyList()))
            // Filter is hidden only when all four selectors are hidden. The recurring frequency
            // selector starts hidden, so in practice this depends on the other three.
            moduleContainerCallback.setMenuBtnVisibility("Filter",!(isHideTypeSelector && isHideStatusSelector && isHidePeriodSelector && isHideRecFrequencySelector))
            // First-page request that shows the loading widget and replaces any previous rows
            // rather than appending.
            fetchTransferHistory(getParams(isFiltersApplied), true, false)
        }
    }

    /**
     * Populating data for status and type model drop down lists
     */
    private fun makeKeyValuePair(transferOpts: String?, isType: Int?, serverList: List<Frequency>?): ArrayList<KeyValuePair> {
        val keyValuePairList = ArrayList<KeyValuePair>()
        transferHistoryHelper.buildDisplayList(transferOpts, keyValuePairList,serverList,activity)
        // The first built entry becomes the default. isType equal to transStatus (0) sets the
        // status default, and any other value sets the type default.
        if (keyValuePairList.isNotEmpty()) {
            when (isType) {
                transStatus -> {
                        defaultStatus = keyValuePairList[0]
                }
                else -> {
                        defaultType = keyValuePairList[0]
                }
            }
        }
        if (keyValuePairList.size > 1) {     // add default all transaction at first index
            val firstValue = KeyValuePair()
            // The added leading entry uses the whole opts string as its key and message 10949 as
            // its text. getParams skips the parameter when the selected text equals that message,
            // so choosing this entry sends no status or type filter, and it replaces the default
            // set above.
            firstValue.key = transferOpts
            firstValue.value = AppUtils.getMessage(activity, "10949")
            keyValuePairList.add(0, firstValue)
            when (isType) {
                transStatus -> defaultStatus = firstValue
                else -> defaultType = firstValue
            }
        }
        // A list with zero or one entry hides its selector. For example, opts yielding one type
        // entry set defaultType to it and isHideTypeSelector to true. Three entries become four,
        // with the added entry first and chosen as default.
        if(keyValuePairList.size<=1){
            when (isType) {
                transStatus -> isHideStatusSelector = true
                else -> isHideTypeSelector = true
            }
        }
        return keyValuePairList
    }
    /**
     * Populating data for frequency model drop down list
     */
    private fun makePeriodKeyValuePair(frequencyList: List<Frequency>?): ArrayList<KeyValuePair> {
        val keyValuePairList: ArrayList<KeyValuePair> = ArrayList()
        // flag and keyIndex record the first entry whose key is "TM".
        var flag = false
        var keyIndex = 0
        if (frequencyList != null) {
            for (value in frequencyList.indices) {
                if ("TM" == frequencyList[value].key) {
                    flag = true
                    keyIndex = value
                    break
                }
            }
                // Every frequency is copied in server order, so keyIndex also points at the same
                // entry in keyValuePairList.
                for (value in frequencyList.indices) {
                    keyValuePairList.add(KeyValuePair(frequencyList[value].key, frequencyList[value].value))
                }
            if(frequencyList.size == 1)
            {
                defaultPeriod = keyValuePairList[0]
            }
        }

        // For example, keys [A, TM, B] make TM at index 1 the default, and [A, B] without TM make
        // A the default. A single entry was already made the default above, and a single entry or
        // an empty list hides the period selector.
        if (keyValuePairList.size > 1) {
            defaultPeriod = if (flag) keyValuePairList[keyIndex] else keyValuePairList[0]
        }
        if(keyValuePairList.size<=1){
            isHidePeriodSelector = true
        }
        return keyValuePairList
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setSearchListener() {
        // Builds the keyboard search bar. The handler is given the last keyword kept in the cache
        // manager, which onDestroy clears.
        val searchLayout = LayoutInflater.from(activity).inflate(R.layout.accessory_view, null)
        val searchView: EditText = searchLayout.findViewById(R.id.searchEditText)
        val imgBackBtn: ImageButton = searchLayout.findViewById(R.id.imgBackBtn)
        imgBackBtn.contentDescription = AppUtils.getMessage(context,"10724")
        searchView.hint = AppUtils.getMessage(
            activity,
            "10971"
        )
        // Replaces any earlier handle. onPause destroys the previous one, and onResume builds a
        // new one through manageFloatingButtons.
        handle = InputAccessoryViewHandler(activity)
            .with(this)
            .accessoryView(searchLayout)
            .focus(searchView)
            .cachedSearch(AppManager.getCacheManager().searchedKeyWordTH)
            .handle()
        setSearchViewListeners(imgBackBtn, searchView)
    }



    private fun setSearchViewListeners(imgBackBtn: ImageButton, focus: EditText) {
        // Back closes the bar and collapses the More menu.
        imgBackBtn.setOnClickListener {
            handle?.hide()
            hideSearchBtn()
        }
        // GO or DONE runs the search and consumes the event. Other actions return false and get
        // the default handling.
        focus.setOnEditorActionListener { _: TextView, actionId: Int, _: KeyEvent? ->
            if(actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
                hideDialogKeyboard(focus)
                searchFromList(focus.text)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    /**
     * Only non-empty text checked against a non-empty loaded list is searched and cached as the
     * keyword. In every case the bar closes and the search screen opens, with an empty result list
     * when nothing matched or nothing was searched.
     */
    private fun searchFromList(searchTxt: Editable?) {
        val searchedTransHistoryList = ArrayList<TransferDAO>()
        if (searchTxt != null) {
            if (searchTxt.toString().length > 0) {
                if (transferDAOList != null && transferDAOList!!.isNotEmpty()) {
                    AppManager.getCacheManager().searchedKeyWordTH = searchTxt.toString()
                    // Only the rows loaded so far are searched, not pages still on the server. For
                    // example, if 3 of 20 loaded rows pass matchesBasicSearch, those 3 go to the
                    // search screen.
                    for (i in 0 until transferDAOList!!.size) {
                        val matchedItem = transferHistoryHelper.matchesBasicSearch(
                            searchTxt.toString(),
                            transferDAOList!![i], activity
                        )
                        if (matchedItem)
                            searchedTransHistoryList.add(transferDAOList!![i])       // add matched item in searched list
                    }
                }
            }
        }
        handle?.hide()
        hideSearchBtn()
        gotoSearchVC(searchedTransHistoryList)
    }

    private fun gotoSearchVC(searchedTransHistoryList: List<TransferDAO>) {
        // Results, the full loaded list and the card are stored as shared data before jumpTo, so
        // they are in place when the search screen opens.
        moduleContainerCallback.addSharedDataObj("SR", searchedTransHistoryList)
        moduleContainerCallback.addSharedDataObj("AL", transferDAOList)
        moduleContainerCallback.addSharedDataObj("CD", card)
        moduleContainerCallback.jumpTo(searchVC)
    }

    private fun showSearchBtn() {
        // Marks More as expanded and reveals Search. isChecked mirrors this state for the More
        // listener.
        moduleContainerCallback.setMenuBtnState("More",true)
        moduleContainerCallback.setMenuBtnVisibility("Search", true)
        isChecked = true

    }

    private fun hideSearchBtn() {
        // Reverse of showSearchBtn: More is marked collapsed and the sub menus are hidden.
        moduleContainerCallback.setMenuBtnState("More",false)
        controller().hideSubMenus()
        isChecked = false
    }

    private fun showMoreBtn()
    {
        // Shows the More button in its collapsed state. Called whenever a page with rows arrives.
        moduleContainerCallback.setMenuBtnState("More",false)
        controller().hideSubMenus()
        moduleContainerCallback.setMenuBtnVisibility("More",true)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // Sets up views and the pager, clears the stale filter cache, and keeps More hidden until
        // rows load.
        super.onActivityCreated(savedInstanceState)
        initialize()
        setScrollingListener()
        FilterCache.clearFilters()
        moduleContainerCallback.setMenuBtnVisibility("More",false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = TransferHistory::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Rebuilds the search bar and the menu buttons each time the fragment resumes.
        manageFloatingButtons()
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        // Does the same when this page becomes the visible menu page, but only once attached to an
        // activity.
        if (menuVisible && activity != null)
            manageFloatingButtons()
    }

    override fun onPause() {
        super.onPause()
        // The bar is hidden and destroyed on pause. handle keeps pointing at the destroyed one
        // until manageFloatingButtons builds a new one.
        handle?.hide()
        handle?.destroy()
    }

    private fun manageFloatingButtons() {
        setSearchListener()
        moduleContainerCallback.setMenuBtnVisibility("Filter",true)
        // More, which leads to Search, appears only when rows are loaded, since search runs over
        // them.
        if (transferDAOList != null && transferDAOList!!.isNotEmpty()) {
            moduleContainerCallback.setMenuBtnVisibility("More",true)
            controller().showFadingEdge()
        }
    }

    override fun onBackPressed(): Boolean {
        // Closes the search bar before the base class handles back.
        handle?.hide()
        return super.onBackPressed()
    }

    override fun addFragmentOnTop(fragment: Fragment) {
        val fragmentManager =
            (activity as BaseActivity).supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        // Added on top of container_body and pushed on the back stack under the class name, so
        // back removes it.
        fragmentTransaction.add(R.id.container_body, fragment, fragment.javaClass.simpleName)
            .addToBackStack(fragment.javaClass.simpleName)
        fragmentTransaction.commit()
        // Runs the commit at once, so the fragment is attached when this method returns.
        fragmentManager.executePendingTransactions()
    }
    /**
     * Opens the screen for taskId on top of this one. It passes the transfer, the flags and the
     * card found by the transfer's fromReferenceId. Nothing happens unless the created fragment is
     * a ModuleContainer.
     */
    fun addFragmentWithData(taskId: String?, transferDAO: TransferDAO) {
        val dashboardMenuItem = DashboardMenuItem()
        dashboardMenuItem.taskId = taskId
        val moduleContainer = AppUtils.createFragmentForMenu(
            activity, dashboardMenuItem
        )
        if (moduleContainer is ModuleContainer) {
            moduleContainer.addSharedDataObj("bankTransferDao", transferDAO)
            moduleContainer.addWidgetSharedData("true", "true")
            moduleContainer.addSharedDataObj("partialC2BShareTransfer", true)
            moduleContainer.addSharedDataObj("CardDao", Methods.findCardByReferenceAll(transferDAO.fromReferenceId))
            addFragmentOnTop(moduleContainer)
        }
    }
    /**
     * Function used to handle empty result scenario
     */
    private fun handleEmptyView(isShow: Boolean) {
        // Always clears the loading and refresh state, then shows or hides only the empty view.
        // The list's own visibility is left as it was.
        loadingWidget?.visibility = View.GONE
        rvTransferHistory.isRefreshing = false
        if (isShow)
            emptyViewContainer?.visibility = View.VISIBLE
        else
            emptyViewContainer?.visibility = View.GONE
    }

    /**
     * Function used to hide both container on empty it may be runtime
     */
    private fun hideAllView() {
        // Used during resets so neither old rows nor an old empty message shows while a new query
        // loads.
        emptyViewContainer?.visibility = View.GONE
        rvTransferHistory.visibility = View.GONE
    }

    private fun settingDefaults() {
        hideAllView()
        // Returns to default selections. Dropping the list and adapter makes the next response
        // build a fresh adapter instead of appending to old rows.
        isDefaultFilterApplied = true
        isFiltersApplied = false
        hideSearchBtn()
        if (transferDAOList != null && transferDAOList!!.isNotEmpty()) {
            transferDAOList = null
        }
        if (transferHistoryNewAdapter != null)
            transferHistoryNewAdapter = null
        moduleContainerCallback.setMenuBtnState("Filter",false)
    }

    /**
     * API for getting frequency list
     */
    private fun fetchFrequencyList() {
        val params = HashMap<String,String>()
        // One call asks for two lists by id and module code, plus the transfer status list. Each
        // returned list is cached only when present.
        params["requestListBean[0].listId"] = "FrequenciesList"
        params["requestListBean[0].moduleCode"] = "mblTransferHistory"
        params["requestListBean[1].listId"] = "RecurringFrequencies"
        params["requestListBean[1].moduleCode"] = "SchdTransFreq"
        params["reqLists"] = "TransferStatusList"

        val api = AppManager.getServiceManager().getService(TransferApi::class.java)
            .fetchSecureMiscListOfData(params)
        loadingWidget?.visibility = View.VISIBLE
        api.enqueue(object : RetrofitCallback<ServerResponse<MiscListOfDataResponse>>(activity) {
            override fun onSuccess(response: ServerResponse<MiscListOfDataResponse>?) {
                    loadingWidget?.visibility = View.GONE
                    if (response != null && response.responsePayload != null) {
                        val frequencyObj = response.responsePayload
                        if (frequencyObj!!.frequencyDataList != null)
                            ServiceLocator.getSessionCache()
                                .setFrequencyList(frequencyObj.frequencyDataList)
                        if (frequencyObj.recurringFrequencies != null)
                            ServiceLocator.getSessionCache()
                                .setRecurringFrequencyList(frequencyObj.recurringFrequencies)
                        if (frequencyObj.transferStatusList != null)
                            ServiceLocator.getSessionCache()
                                .setTransferStatusList(frequencyObj.transferStatusList)
                    }
                    // Success and failure both go on to makeDefaultParams, so the first history
                    // request runs either way. With no frequency list cached, the period selector
                    // ends up hidden.
                    makeDefaultParams()
            }
            override fun onFailure(responseCode: ResponseCodes) {
                super.onFailure(responseCode)
                    loadingWidget?.visibility = View.GONE
                    makeDefaultParams()
            }
        })
    }

    private fun scrollDefaults() {
        // Resets paging so the next response is treated as a first page.
        totalRecords = 0
        isLoadMore = false
    }

    /**
     * Transfer History rest call method
     */
    private fun fetchTransferHistory(
        map: Map<String, String>,
        isShowPGBar: Boolean,
        isLoadNext : Boolean
    ) {
        // The loading widget shows only for first-page requests. Next pages rely on the list's
        // progress row.
        if (isShowPGBar)
        loadingWidget?.visibility = View.VISIBLE
        val api = AppManager.getServiceManager().getService(TransferApi::class.java)
            .fetchTransferHistory(map)
        api.enqueue(object : RetrofitCallback<ServerResponse<TransferHistoryResponse>>(activity) {
            override fun onSuccess(response: ServerResponse<TransferHistoryResponse>?) {
                // Clearing isLoading lets shouldLoad allow the next page.
                isLoading = false
                if (response != null && response.responsePayload != null) {
                    populateServerResponse(response.responsePayload, isLoadNext)
                } else {
                    // A missing payload is treated as no results.
                    handleEmptyView(true)
                }
            }

            override fun onFailure(responseCode: ResponseCodes) {
                super.onFailure(responseCode)
                // Failure and error both show the empty view, while rows already loaded stay in
                // the list and adapter.
                handleEmptyView(true)
                isLoading = false
            }

            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                handleEmptyView(true)
                isLoading = false

            }
        })
    }

    /**
     * Parse and populate transfer history response
     */
    private fun populateServerResponse(holder: TransferHistoryResponse?, loadNextPage: Boolean) {
        val response = holder?.singleTransfersBeanList
        // An empty page during paging ends paging and keeps the loaded rows visible. An empty
        // first page shows the empty view instead.
        if (response == null || response.isEmpty()) {
           if(isLoadMore)
           {
               isLoadMore = false
               handleEmptyView(false)
           }
            else handleEmptyView(true)
        } else {
            // A first-page response replaces earlier rows, and a next-page response appends to
            // them.
            if (!loadNextPage) {
                transferDAOList = null
                transferHistoryNewAdapter = null
            }
            showMoreBtn()
            // totalRecords is the next recordFrom offset sent by getParams. For example, a first
            // page of 10 rows sets it to 10, and a following page of 10 rows raises it to 20. When
            // a page is smaller than the first page, paging stops.
            if (totalRecords == 0) {
                totalRecords = response.size
                pageSize = response.size
                isLoadMore = true     //for loading more data when manually fetching records
            } else if (pageSize <= response.size) {
                totalRecords += response.size
                isLoadMore = true
            } else {
                isLoadMore = false
                rvTransferHistory.isRefreshing = false
            }
            if(response.size< 1){
                isLoadMore = false
                isLoading = false
                rvTransferHistory.isRefreshing = false
            }
            if(totalRecords== 0){
                emptyViewContainer?.visibility = View.VISIBLE
                rvTransferHistory.visibility = View.VISIBLE
                isLoadMore = false
                hideMoreBtn()
            }
            else {
                emptyViewContainer?.visibility = View.GONE
                rvTransferHistory.visibility = View.VISIBLE
            }
            loadingWidget?.visibility = View.GONE
            // The adapter holds this same list object, so after addAll a notifyDataSetChanged
            // shows the new rows without a new adapter.
            if (transferDAOList == null) {
                transferDAOList = ArrayList()
            }
            transferDAOList!!.addAll(response)
            if (transferHistoryNewAdapter == null) {
                transferHistoryNewAdapter = TransferHistoryNewAdapter(this, card, transferDAOList,appWidgetsProperties)
                rvTransferHistory.adapter = transferHistoryNewAdapter
            } else
                transferHistoryNewAdapter!!.notifyDataSetChanged()
        }
        // After any payload is handled, the Filter button and left menu are shown, so filters stay
        // reachable even when nothing was found.
        moduleContainerCallback.setMenuBtnVisibility("Filter",true)
        controller().showLeftMenuBtn()
    }

    /**
     * Collapses the sub menus and hides More, which also takes away access to Search.
     */
    private fun hideMoreBtn()
    {
        controller().hideSubMenus()
        moduleContainerCallback.setMenuBtnVisibility("More",false)
    }

    /**
     * This method will fetch params to filter transfer history
     */
    private fun getParams(isFiltersApplied : Boolean): Map<String,String> {
        // recordFrom is always sent. The card reference is sent only when the card has one.
        val params = ConcurrentHashMap<String,String>()
        if (card != null && !card?.cardReferenceNo.isNullOrEmpty()) {
            params["recurringTrnsfrReqBean.cardReferenceNo"] = card!!.cardReferenceNo
        }
        params["recurringTrnsfrReqBean.recordFrom"] = totalRecords.toString()
        // Without user filters, filterArrayMap is rebuilt from the three defaults so the filter
        // screen later opens with them selected. Only the period is sent: its key as
        // transferFrequency, or the helper's date params when it is the date range code.
        if (!isFiltersApplied) {
            filterArrayMap = ConcurrentHashMap()
            isDefaultFilterApplied = true
            if (defaultPeriod != null) {
                if (defaultPeriod?.key == PeriodType.DATE_RANGE.code) {
                    transferHistoryHelper.putDateParams(params,activity)
                } else {
                    params["recurringTrnsfrReqBean.transferFrequency"] = defaultPeriod!!.key
                }
                filterArrayMap!![TransferHistoryFilterTypes.TRANSFER_PERIOD.value] = defaultPeriod!!
            }
            if(defaultStatus != null)
                filterArrayMap!![TransferHistoryFilterTypes.TRANSFER_STATUS.value] = defaultStatus!!
            if(defaultType != null)
                filterArrayMap!![TransferHistoryFilterTypes.TRANSFER_TYPE.value] = defaultType!!

        }
        else if (filterArrayMap != null && filterArrayMap!!.size > 0) {
            // User filters may be keyed by filter type value or by request parameter name, and the
            // type value wins when both exist. Selecting the entry with text 10949 sends no type.
            if (filterArrayMap!!.containsKey(TransferHistoryFilterTypes.TRANSFER_TYPE.value) || filterArrayMap!!.containsKey("recurringTrnsfrReqBean.ownerAchType")) {
                val keyValuePair =(if( filterArrayMap!![TransferHistoryFilterTypes.TRANSFER_TYPE.value] != null) filterArrayMap!![TransferHistoryFilterTypes.TRANSFER_TYPE.value] else filterArrayMap!!["recurringTrnsfrReqBean.ownerAchType"]) as KeyValuePair?
                if (keyValuePair != null && !keyValuePair.value.equals(
                                    AppUtils.getMessage(activity, "10949"), ignoreCase = true
                            )) {
                    params["recurringTrnsfrReqBean.ownerAchType"] = keyValuePair.key.trim()
                }
            }

            if (filterArrayMap!!.containsKey(TransferHistoryFilterTypes.TRANSFER_PERIOD.value) || filterArrayMap!!.containsKey("recurringTrnsfrReqBean.transferFrequency")) {
                var periodKeyValuePair : KeyValuePair? = null
                if(filterArrayMap!![TransferHistoryFilterTypes.TRANSFER_PERIOD.value] != null){
                    periodKeyValuePair = filterArrayMap!![TransferHistoryFilterTypes.TRANSFER_PERIOD.value] as KeyValuePair?
                } else {
                    periodKeyValuePair = filterArrayMap!!["recurringTrnsfrReqBean.transferFrequency"] as KeyValuePair?
                }

                // A date range sends the period key plus to and from dates taken from lblToDate
                // and lblFromDate and converted to server format. A missing or empty label sends
                // an empty string.
                if (periodKeyValuePair != null &&
                    periodKeyValuePair.key.equals(PeriodType.DATE_RANGE.code, ignoreCase = true)
                ) {
                    params["recurringTrnsfrReqBean.transferFrequency"] = periodKeyValuePair.key.trim()
                    val lblSelToDate = filterArrayMap!!["lblToDate"] as String?
                    params["recurringTrnsfrReqBean.toDate"] = if (lblSelToDate==null) "" else if (lblSelToDate.isEmpty()) "" else Methods.convertToServerDate(
                        lblSelToDate
                    )
                    val lblSelFromDate = filterArrayMap!!["lblFromDate"] as String?
                    params["recurringTrnsfrReqBean.fromDate"] = if (lblSelFromDate==null) "" else if (lblSelFromDate.isEmpty()) "" else Methods.convertToServerDate(
                        lblSelFromDate
                    )
                } else if (periodKeyValuePair != null)
                    params["recurringTrnsfrReqBean.transferFrequency"] = periodKeyValuePair.key.trim()
            }
            if (filterArrayMap!!.containsKey(TransferHistoryFilterTypes.TRANSFER_STATUS.value) || filterArrayMap!!.containsKey("recurringTrnsfrReqBean.transStatus")) {
                // Status is sent only when the selection has text, and that text is not message
                // 10949.
                val  selectedKeyValuePair : KeyValuePair? =(if(filterArrayMap!![TransferHistoryFilterTypes.TRANSFER_STATUS.value] !=null) filterArrayMap!![TransferHistoryFilterTypes.TRANSFER_STATUS.value] else filterArrayMap!!["recurringTrnsfrReqBean.transStatus"]) as KeyValuePair?
                if (selectedKeyValuePair != null && selectedKeyValuePair.value!=null &&
                                !selectedKeyValuePair.value.equals(AppUtils.getMessage(activity, "10949"), ignoreCase = true)) {
                    params["recurringTrnsfrReqBean.transStatus"] = selectedKeyValuePair.key.trim()
                }
            }
        }
        return params
    }

    /**
     * A non-empty dataset replaces the filters, resets paging and the list, and fetches a fresh
     * first page. An empty dataset leaves the data alone and unselects Filter only while defaults
     * apply. A null dataset only shows the fading edge and footer.
     */
    override fun onDataSelected(dataSet: ConcurrentHashMap<String, Any>?) {
        controller().showFadingEdge()
        controller().showFooterView()
        if (dataSet != null && !dataSet.isEmpty()) {
            filterArrayMap = dataSet
            isDefaultFilterApplied = false
            isFiltersApplied = true
            moduleContainerCallback.setMenuBtnState("Filter",true)
            scrollDefaults()
            if (transferDAOList != null && transferDAOList!!.isNotEmpty()) {
                transferDAOList = null
            }
            if (transferHistoryNewAdapter != null)
                transferHistoryNewAdapter = null
            if (isHaveFreqList()) {
                fetchTransferHistory(getParams(isFiltersApplied), true, false)
            } else {
                // On this path makeDefaultParams later requests with isFiltersApplied still true,
                // so the chosen filters are the ones sent.
                fetchFrequencyList()
            }
        }
        else {
            if (dataSet != null && isDefaultFilterApplied)
            {
                moduleContainerCallback.setMenuBtnState("Filter",false)
           }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the cached keyword so the next instance's search bar does not start with it.
        AppManager.getCacheManager().searchedKeyWordTH = ""
    }

    fun openFilters()
    {
        // The app property chooses between the vertical filter dialog and the full-screen filter
        // fragment.
        val filterType = Methods.getAppProperty2("filter_type_opts")
        if("VerticalFilters".equals(filterType, ignoreCase = true))
        {
            val filterMessages = MCPMethods.getViewControllerValue(this, "filter_title_msg_ids")
            val filterVCs = MCPMethods.getViewControllerValue(this, "filter_vcs")
            val filterPlaceholders = MCPMethods.getViewControllerValue(this, "filter_placeholders")
            // When filter_sources is missing, the method returns without opening anything.
            val filterSources = MCPMethods.getViewControllerValue(this, "filter_sources") ?: return
            // Vertical filters need filter_sources to hold exactly filterCount comma-separated
            // entries, in the order type, status, period. Otherwise no filter screen is shown. The
            // status and period defaults must be set by then.
            var mappings = arrayOfNulls<String>(filterCount)

            if(filterSources != null) {
                mappings = filterSources.split(",").toTypedArray()
            }

            val filterSharedData = FilterSharedData(filterMessages, filterVCs, filterPlaceholders, filterSources!!, this)
            val defaultFilters = ConcurrentHashMap<String, KeyValuePair>()
            if(filterCount == mappings.size)
            {
                // Keys come from mappings by position, and the type entry is left out when there
                // is no default type.
                defaultType?.let { defaultFilters[mappings[0]!!] = it }
                defaultFilters[mappings[1]!!] = defaultStatus!!
                defaultFilters[mappings[2]!!] = defaultPeriod!!

                filterVC.setFilterSharedData(filterSharedData)
                filterVC.setFilterCallback(this)
                filterVC.setDefaultFilters(defaultFilters)
                // The same Filters dialog instance, held in a field, is reused each time it is
                // shown.
                filterVC.show(childFragmentManager,"")
            }
        }
        else {
            // The full-screen path hides the footer and fading edge, which onDataSelected shows
            // again. It passes a screen capture as background, the current selections if any, the
            // defaults and the hide flags.
            controller().hideFooterView()
            controller().hideFadingEdge()
            val filterVC = TransferHistoryFilterVC()
            filterVC.setCardFilterVc(transFilterVC)
            filterVC.setFilterCallback(this)
            filterVC.setBackgroundBitmap(AppUtils.captureScreen(this.activity))
            if (filterArrayMap != null && !filterArrayMap!!.isEmpty()) {
                filterVC.setSelectedData(filterArrayMap)
            }
            filterVC.setDefaultPeriod(defaultPeriod)
            filterVC.setDefaultStatus(defaultStatus)
            filterVC.setDefaultType(defaultType)
            filterVC.setHideStatusSelector(isHideStatusSelector)
            filterVC.setHideTypeSelector(isHideTypeSelector)
            filterVC.setHidePeriodSelector(isHidePeriodSelector)
            filterVC.setHideRecFrequencySelector(isHideRecFrequencySelector)
            addFragmentOnTopWithoutAnimation(filterVC)
        }
    }

    override fun onDynamicWidgetSelected(widgetIdentifier: String?, cachedSourceParam: String?) {
        // Both branches take the row at the adapter's expandedPosition in transferDAOList and open
        // its front or back cheque image through DownloadModel, using the card's reference number.
        if(tagFront == widgetIdentifier){
            if(transferHistoryNewAdapter != null) {
                val deatils = transferDAOList
                if (deatils != null && !deatils.isEmpty()) {
                    val position = transferHistoryNewAdapter!!.expandedPosition
                    val fileID = deatils[position].chequeFrontImageBinaryFileId
                    val model = DownloadModel()
                    val requestParams = model.buildRequestParams(fileID, card!!.cardReferenceNo, deatils[position])

                    model.viewAttachment(this, fileID, requestParams)
                }
            }
        }
        if(tagBack == widgetIdentifier){
            if(transferHistoryNewAdapter != null) {
                val deatils = transferDAOList
                if (deatils != null && !deatils.isEmpty()) {
                    val position = transferHistoryNewAdapter!!.expandedPosition
                    val fileID = deatils[position].chequeBackImageBinaryFileId
                    val model = DownloadModel()
                    val requestParams = model.buildRequestParams(fileID, card!!.cardReferenceNo, deatils[position])

                    model.viewAttachment(this, fileID, requestParams)
                }
            }
        }
    }
}
