/*
 * Shows a card's account statements as a paged list with year filtering, statement downloads and a
 * subscription entry point. A card load first fetches the statement service fee, then the first
 * page of statements. Further pages are requested when the scroll view reaches its bottom. The
 * fields pageNo, transactionsVisible, totalNoOfTransactions and isLoading carry paging state
 * between the network callbacks, and resetTransactionData must run before any fresh first-page
 * load. The Filter and Subscription menu buttons are hidden while dialogs or other modules are on
 * top. Several callbacks restore them after a 300 ms delay.
 */
package com.i2c.mcpcc.statement_delivery.fragments

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.DocumentsContract
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.i2c.mcpcc.activity.MCPSecureActivity
import com.i2c.mcpcc.callbacks.DataSelectionListener2
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.statements.util.StatementUtil
import com.i2c.mcpcc.statements.service.StatementDeliveryService
import com.i2c.mcpcc.filter.FilterSharedData
import com.i2c.mcpcc.filters.fragments.Filters
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.transactionfilter.api.TransactionHistoryApi
import com.i2c.mcpcc.message_center.response.MessageAttachment
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mcpcc.statement_delivery.adapters.AccountStatementAdapter
import com.i2c.mcpcc.statement_delivery.model.AccountStatementModel
import com.i2c.mcpcc.statement_delivery.model.FetchAccountStatementResponse
import com.i2c.mcpcc.statement_delivery.model.FetchAcctStatServiceFeeResponse
import com.i2c.mcpcc.utils.MCPMethods
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.vcwidget.CardVCUtil
import com.i2c.mcpcc.view.EndlessRecyclerView
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mobile.base.cache.FilterCache
import com.i2c.mobile.base.dialog.GenericErrorDialog
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.selector.callback.DataSelectorCallback
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.LoadingWidget
import org.apache.commons.lang3.math.NumberUtils
import java.io.ByteArrayInputStream
import java.io.FileNotFoundException
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap

class AccountStmt : MCPBaseFragment(), DataSelectionListener2 {

    /**
     * Supplies the maximum year count for the filter and builds the year data sets for the
     * vertical filter.
     */
    val util: StatementUtil by lazy { StatementUtil() }
    /**
     * Names of files saved while in view-only mode; onPause hands the ones not yet pending to the
     * session cache.
     */
    private var listOfDownloadedFiles: MutableList<String>? = null
    private lateinit var rvAccountStatements: EndlessRecyclerView
    /**
     * Backing list shared with the adapter; pages are appended to it, and it is replaced with a
     * new list on each non-paging load.
     */
    private var accountStmtList: MutableList<AccountStatementModel>? = null
    private var accountStmtAdapter: AccountStatementAdapter? = null
    /**
     * Total statement count reported by the server, taken only from the first page; compared with
     * transactionsVisible to decide whether more pages remain.
     */
    private var totalNoOfTransactions = 0
    /**
     * Running count of statements appended since the last reset.
     */
    private var transactionsVisible = 0
    /**
     * Set true only by the scroll listener and cleared in both network callbacks, so a bottom
     * scroll cannot start a second page request while one is in flight.
     */
    private var isLoading = false
    /**
     * Next page to request; starts at 1 and advances only when a page returns items, so an empty
     * page is retried on the next scroll.
     */
    private var pageNo = 1
    private var selectedCard: CardDao? = null
    private var selectedYear: KeyValuePair? = null
    /**
     * Remembered from the tapped row because the downloaded file name is built from its
     * startEndDateDesc after the response arrives.
     */
    private var statementToDownload: AccountStatementModel? = null
    private var loadingWgt: LoadingWidget? = null
    private var loadingWgtLoadMore: LoadingWidget? = null
    private var acctStatServiceFeeResponse: FetchAcctStatServiceFeeResponse? = null
    private var isViewStatementOnly: Boolean = false
    private var filterApplied: Boolean = false
    private var updateProfileModuleOpened: Boolean = false
    /**
     * Kept so the button can be shown again each time another screen or dialog has hidden it.
     */
    private var isSubscriptionButtonEnabled: Boolean = false
    private val filters = Filters()

    /**
     * Ignores taps until a card is selected, then limits the year choices to the years since the
     * card was first activated.
     */
    private val btnFilterClickListener = View.OnClickListener {
        selectedCard?: return@OnClickListener
        var maxYears = util.getMaxYears()
        val accountOpeningYear = AppUtils.getYearFromDate(selectedCard?.firstActivatedOn, "yyyy-MM-dd")
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        // Example with a util maximum of 5: same year gives 1; opened two years ago gives diff 2 <
        // 5, so 3 years; opened seven years ago gives 5.
        maxYears = if (accountOpeningYear == currentYear) {
            1
        }else {
            val diff = currentYear - accountOpeningYear
            if (diff < maxYears) {
                diff + 1
            }else {
                maxYears
            }
        }

        // A filter_type_opts value of "VerticalFilters" (any case) switches to the shared Filters
        // sheet instead of the year dialog.
        if (!Methods.getAppProperty2("filter_type_opts").isNullOrEmpty() && Methods.getAppProperty2(
                "filter_type_opts").equals("VerticalFilters", true)
        ) {
            openVerticalFilter(maxYears)
            return@OnClickListener
        }

        val fragment = YearFilterFragment(maxYears).apply {
            // With no earlier choice, preselects the current year under key "0".
            setSelectedData(selectedYear ?: KeyValuePair("0", currentYear.toString()))
            setDataSelectorCallback(dataSelectorCallback)
            setBlurredListener(this@AccountStmt)
            isCancelable = false
        }
        // These buttons and the bottom menu stay hidden while the dialog is open;
        // dataSelectorCallback restores them.
        moduleContainerCallback?.setMenuBtnVisibility("Filter", false)
        moduleContainerCallback?.setMenuBtnVisibility("Subscription", false)
        controller().hideBottomMenu()
        controller().hideFadingEdge()
        if (isAdded) {
            showBottomDialogWithBlurredBackground(childFragmentManager, fragment)
        }
    }

    /**
     * Each row's download view carries its AccountStatementModel as the tag; an untagged view does
     * nothing.
     */
    private val btnDownloadClickListener = View.OnClickListener {
        if (it.tag != null) {
            statementToDownload = it.tag as? AccountStatementModel
            downloadAttachment(statementToDownload?.fileId)
        }
    }

    private val dataSelectorCallback = DataSelectorCallback {
        // update button states after custom dialog has been dismissed.
         Handler(Looper.getMainLooper()).postDelayed({
             controller().showBottomMenu()
             controller().showFadingEdge()
             moduleContainerCallback?.setMenuBtnVisibility("Filter", true)
             if (isSubscriptionButtonEnabled) enableSubscriptionButton()
         }, 300)

        // A null selection or missing card only restores the buttons. Otherwise paging is reset
        // and page 1 of the chosen year is fetched.
        if (selectedCard != null && it != null) {
            resetTransactionData()
            selectedYear = it
            filterApplied = true
            moduleContainerCallback?.setMenuBtnState("Filter", true)
            getAccountStatements(
                selectedCard?.cardReferenceNo,
                selectedYear?.value,
                false
            )
        }
    }

    /**
     * Opens the personal-info module in edit mode for the current card. The flag set here makes
     * onRefreshUI reload the card and its statements on return.
     */
    private val btnEditClickListener = View.OnClickListener {
        val item = DashboardMenuItem()
        item.taskId = "m_PersonalInfo"

        val fragment = AppUtils.createFragmentForMenu(activity, item)
        if (fragment is ModuleContainer) {
            selectedCard?.let { cardDao -> fragment.addSharedDataObj("selectedCard", cardDao) }
            fragment.addData("isForEditFlow", "Y")
        }
        updateProfileModuleOpened = true
        addFragmentOnTopWithFadeAnimation(fragment)
    }

    /**
     * Restores the Filter button and its applied state each time the UI refreshes.
     */
    override fun onRefreshUI() {
        super.onRefreshUI()
        moduleContainerCallback?.setMenuBtnState("Filter", filterApplied)
        moduleContainerCallback?.setMenuBtnVisibility("Filter", true)

        if (isSubscriptionButtonEnabled) enableSubscriptionButton()
        // Runs once after returning from the profile edit. It re-reads the card by reference to
        // pick up edited contact data, clears the filter mark, rebinds the card view and reloads
        // page 1 with the selectedYear still held.
        if (updateProfileModuleOpened && selectedCard != null) {
            val card = Methods.findCardOrAccount(selectedCard?.cardReferenceNo)
            if (card != null) {
                filterApplied = false
                moduleContainerCallback?.setMenuBtnState("Filter", filterApplied)

                selectedCard = card
                val cardDataMap = CardVCUtil.buildCardDataMap(selectedCard)
                CardVCUtil.bindCardData(contentView.findViewById(R.id.cardbg), cardDataMap)

                resetTransactionData()
                getAccountStatements(selectedCard?.cardReferenceNo, selectedYear?.value, false)
                updateProfileModuleOpened = false
            }
        }
    }

    /**
     * Tapping the card opens the picker over all cards; a choice comes back through
     * onCardSelected.
     */
    private val cardViewClickListener = View.OnClickListener {
        openCardPicker(selectedCard, null, "showAllCards", "")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflate the layout for this fragment
        contentView = inflater.inflate(R.layout.fragment_account_stmt, container, false)

        return contentView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Assigned before super.onCreate so the id is already set when the base onCreate runs.
        vc_id = AccountStmt::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        contentView.findViewById<LinearLayout>(R.id.cardbg).setOnClickListener(cardViewClickListener)
        // Must run before anything touches rvAccountStatements, which is lateinit and used by
        // resetTransactionData and populateAcctStatements.
        initializeViews()
        // Starts from the session's current card; onCardLoad may later replace it with the
        // "selectedCard" shared object.
        selectedCard = SessionCache.getInstance2().currentCard
        CardVCUtil.populateCardViewFromDao(
            selectedCard, contentView.findViewById(R.id.cardbg), R.layout.vc_widget_card_picker, this, "CardPickerView"
        )
       fetchSubscriptionModuleAvailability()
        filterApplied = false
        moduleContainerCallback?.setMenuBtnState("Filter", filterApplied)
        moduleContainerCallback?.setMenuBtnListener("Filter", btnFilterClickListener)
        FilterCache.clearFilters()

        // An acct_stmt_view_opts value of "1" turns on view-only mode. Downloaded names are then
        // tracked and the pending documents are deleted in onDestroy.
        var enabled = Methods.getDatabaseAppProperty(activity, "acct_stmt_view_opts")
        if (!enabled.isNullOrEmpty() && "1".equals(enabled, true)) {
            isViewStatementOnly = true
        }

        listOfDownloadedFiles = mutableListOf()
        setRightMenuButtonClickListener()
    }

    /**
     * Shows the Subscription button only when the first entry of the server payload equals
     * "m_SubStmt", ignoring case. A failure is ignored, so the button stays hidden.
     */
    private fun fetchSubscriptionModuleAvailability(){
        val retrofitCall = ServiceLocator.getServiceManager().getService(TransactionHistoryApi::class.java)
            .enableAccountStatementSubscription()
        retrofitCall.enqueue(object : RetrofitCallback<ServerResponse<List<String>?>?>(activity) {
            override fun onSuccess(response: ServerResponse<List<String>?>?) {

                val vcId = response?.responsePayload?.firstOrNull()

                if(!vcId.isNullOrEmpty() && vcId.equals("m_SubStmt", true)) {
                    enableSubscriptionButton()
                    isSubscriptionButtonEnabled = true
                }
            }

            override fun showFailureError(errorCode: ResponseCodes) {
            }
        })

    }

    /**
     * Drops names that pendingMessages already contains before handing the rest to addMessages, so
     * names in this list that are already pending are not added again.
     */
    override fun onPause() {
        super.onPause()
        if (!listOfDownloadedFiles.isNullOrEmpty()) {
            val iterator = listOfDownloadedFiles!!.iterator()
            while (iterator.hasNext()) {
                val downloadedFile = iterator.next()
                if (SessionCache.getInstance2().pendingMessages?.contains(downloadedFile) == true) {
                    iterator.remove()
                }
            }
            SessionCache.getInstance2().addMessages(listOfDownloadedFiles)
        }
    }

    /**
     * Prefers a card shared by the container under "selectedCard" over the one passed in, rebinds
     * the card view, then starts the fee-then-statements load.
     */
    override fun onCardLoad(card: CardDao?) {
        super.onCardLoad(card)
        selectedCard = moduleContainerCallback?.getSharedObjData("selectedCard") as? CardDao ?: card
        val cardDataMap = CardVCUtil.buildCardDataMap(selectedCard)
        CardVCUtil.bindCardData(contentView.findViewById(R.id.cardbg), cardDataMap)

        selectedCard?.let {
            resetTransactionData()
            fetchStatementServiceFee(it.cardReferenceNo)
        }

        // Restores the menus hidden while the card picker was open.
        Handler(Looper.getMainLooper()).postDelayed({
            controller().showBottomMenu()
            controller().showFadingEdge()
            moduleContainerCallback?.setMenuBtnVisibility("Filter", true)
            if (isSubscriptionButtonEnabled) enableSubscriptionButton()
        }, 300)
    }

    /**
     * A card picked from the picker goes through the same path as an initial load.
     */
    override fun onCardSelected(cardDao: CardDao?) {
        super.onCardSelected(cardDao)
        onCardLoad(cardDao)
    }

    /**
     * Both success and error continue to the statement fetch with no year, so a fee failure only
     * leaves acctStatServiceFeeResponse unchanged (null on a first load). The fee reaches the list
     * only when the adapter is created.
     */
    private fun fetchStatementServiceFee(cardReferenceNo: String?) {
        // The full loader is used for page 1 and the smaller load-more loader for later pages;
        // pageNo is 1 here because callers reset first.
        val loaders = if (pageNo == 1) loadingWgt else loadingWgtLoadMore
        loaders?.show()

        val retrofitCall = ServiceLocator.getServiceManager().getService(StatementDeliveryService::class.java)
            .fetchServiceFee(cardReferenceNo)

        retrofitCall.enqueue(object : RetrofitCallback<ServerResponse<FetchAcctStatServiceFeeResponse?>?>(activity) {
            override fun onSuccess(response: ServerResponse<FetchAcctStatServiceFeeResponse?>?) {
                acctStatServiceFeeResponse = response?.responsePayload
                getAccountStatements(cardReferenceNo, null, false)
            }

            override fun onError(errorCode: ResponseCodes) {
                getAccountStatements(cardReferenceNo, null, false)
            }

        })

    }

    /**
     * Requests one page for the card and optional year. The response always goes to
     * populateAcctStatements, with null standing in for a missing or empty payload and for
     * failures. loadNextPage is true only from the scroll listener.
     */
    private fun getAccountStatements(cardReferenceNo: String?, year: String?, loadNextPage: Boolean) {
        val loaders = if (pageNo == 1) loadingWgt else loadingWgtLoadMore
        loaders?.show()

        // Hidden during the request so no new filter can start mid-load; populateAcctStatements
        // shows it again.
        moduleContainerCallback?.setMenuBtnVisibility("Filter", false)
        // Publishes the card's contact details, masked numbers and currency to other widgets and
        // modules through the container's shared data.
        baseModuleCallBack?.addWidgetSharedData("card.email", selectedCard?.email)
        baseModuleCallBack?.addWidgetSharedData("card.address", selectedCard?.address)
        baseModuleCallBack?.addWidgetSharedData("card.fax", selectedCard?.faxNo)
        baseModuleCallBack?.addWidgetSharedData("card.cardNo", selectedCard?.maskedCardNo)
        baseModuleCallBack?.addWidgetSharedData("card.fullMaskedCardNo", selectedCard?.fullMaskedCardNo)
        moduleContainerCallback?.addData(CARD_CURRENCY_CODE, selectedCard?.currencyCode)
        moduleContainerCallback?.addData(CARD_CURRENCY_SYMBOL, selectedCard?.currencySymbol)
        moduleContainerCallback?.addData(CARD_REFERENCE_NUMBER, selectedCard?.cardReferenceNo)

        val retrofitCall = ServiceLocator.getServiceManager().getService(StatementDeliveryService::class.java)
            .fetchAccountStatements(cardReferenceNo, year, pageNo.toString())

        retrofitCall.enqueue(object: RetrofitCallback<ServerResponse<FetchAccountStatementResponse?>?>(activity) {

            override fun onSuccess(response: ServerResponse<FetchAccountStatementResponse?>?) {
                val acctStmtServerObj = response?.responsePayload
                if (acctStmtServerObj == null) {
                    populateAcctStatements(null, loadNextPage, cardReferenceNo)
                } else {
                    // Apache NumberUtils.INTEGER_ONE is the Integer 1, so the total is read only
                    // on the first page; later pages keep the first count.
                    val firstPage = NumberUtils.INTEGER_ONE
                    if (firstPage != null && pageNo == firstPage) {
                        totalNoOfTransactions = acctStmtServerObj.accountStatementCount
                    }
                    val statementsList = acctStmtServerObj.accountStatementResponseObj?.paperlessList
                    if (statementsList.isNullOrEmpty()) {
                        populateAcctStatements(null, loadNextPage, cardReferenceNo)
                    } else {
                        populateAcctStatements(statementsList, loadNextPage, cardReferenceNo)
                    }
                }
                // Cleared after every response so the next bottom scroll can request another page.
                isLoading = false
            }

            override fun showFailureError(errorCode: ResponseCodes) {
                populateAcctStatements(null, loadNextPage, cardReferenceNo)
                isLoading = false
            }

        })
    }

    /**
     * A null or empty fileId returns before any progress dialog or request. On success, the bytes
     * are shared as a stream along with the cache flag and the file name, and then written through
     * createNewFile.
     */
    private fun downloadAttachment(fileId: String?) {
        val service = AppManager.getServiceManager().getService(StatementDeliveryService::class.java)

        val retrofitCall = service.downloadStatementFile(selectedCard?.cardReferenceNo, fileId)
        if (fileId.isNullOrEmpty()) {
            return
        }

        showProgressDialog()
        retrofitCall.enqueue(object : RetrofitCallback<ServerResponse<MessageAttachment?>?>(activity) {
            override fun onSuccess(serverResponse: ServerResponse<MessageAttachment?>?) {
                val attachment = serverResponse?.responsePayload?.imageData
                if(attachment != null) {
                    moduleContainerCallback?.addSharedDataObj("cacheAttachment", isViewStatementOnly)
                    val inputStream = ByteArrayInputStream(attachment)
                    moduleContainerCallback?.addSharedDataObj("inputStream", inputStream)
                    // Example: startEndDateDesc "A" and cardSerialNo "7" give "A7.pdf"; a null
                    // part appears as the text "null".
                    val fileName = "${statementToDownload?.startEndDateDesc}${selectedCard?.cardSerialNo}$FILE_EXTENSION"
                    moduleContainerCallback?.addSharedDataObj("serverFileName", fileName)

                    createNewFile(fileName)
                    // Only view-only downloads are remembered for the hand-off in onPause.
                    if(isViewStatementOnly) {
                        listOfDownloadedFiles?.add(fileName)
                    }
                    hideProgressDialog()
                }else {
                    hideProgressDialog()
                    // A response without imageData shows message 11551 in a non-cancelable dialog.
                    showErrorDialogueBox(AppUtils.getMessage(activity, "11551"))
                }
            }

            override fun onError(errorCode: ResponseCodes) {
                hideProgressDialog()
                super.onError(errorCode)
            }
        })

    }

    /**
     * Configures the shared Filters sheet from four view-controller values. It registers the year
     * options under the filter_sources key and preselects the current choice, or the current year.
     * The result arrives in onDataSelected.
     */
    private fun openVerticalFilter(maxYears: Int) {
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)

        val filterMsgs = MCPMethods.getViewControllerValue(this, "filter_title_msg_ids")
        val filterVCs = MCPMethods.getViewControllerValue(this, "filter_vcs")
        val filterPlaceholders = MCPMethods.getViewControllerValue(this, "filter_placeholders")
        val filterSources = MCPMethods.getViewControllerValue(this, "filter_sources")


        AppManager.getCacheManager().addSelectorDataSets(filterSources, util.buildYearDataSets(maxYears))
        val defaultData = selectedYear ?: KeyValuePair("0", currentYear.toString())
        val filterData = FilterSharedData(filterMsgs, filterVCs, filterPlaceholders, filterSources, this)

        val selectedFilters: ConcurrentHashMap<String, KeyValuePair> = ConcurrentHashMap()
        selectedFilters[filterSources] = defaultData

        filters.apply {
            setFilterSharedData(filterData)
            setFilterCallback(this@AccountStmt)
            setbypassFilter(true)
            setDefaultFilters(selectedFilters)
        }

        filters.show(childFragmentManager, "")
    }

    /**
     * Result of the vertical filter. The year is read from the "year" entry, so a missing or
     * non-KeyValuePair entry makes selectedYear null and loads without a year.
     */
    override fun onDataSelected(dataSet: ConcurrentHashMap<String, Any>?) {
        // update button states after custom dialog has been dismissed.
        Handler(Looper.getMainLooper()).postDelayed({
            controller().showBottomMenu()
            controller().showFadingEdge()
            moduleContainerCallback?.setMenuBtnVisibility("Filter", true)
            if (isSubscriptionButtonEnabled) enableSubscriptionButton()
        }, 300)

        if (selectedCard != null && dataSet != null) {
            resetTransactionData()
            selectedYear = dataSet["year"] as? KeyValuePair
            filterApplied = true
            moduleContainerCallback?.setMenuBtnState("Filter", filterApplied)

            getAccountStatements(
                selectedCard?.cardReferenceNo,
                selectedYear?.value,
                false
            )
        }
    }

    /**
     * Merges one response into the list. On a non-paging load the old list is dropped; every
     * caller passing false resets first, so the adapter is null and is rebuilt around the new
     * list.
     */
    private fun populateAcctStatements(stmtList: List<AccountStatementModel>?, loadNextPage: Boolean, cardReferenceNo: String?) {
        if (!loadNextPage) {
            rvAccountStatements.visibility = View.GONE
            accountStmtList = null
        }

        // A response for a card other than the one now selected is discarded. The list stays
        // hidden and the loader stays visible until the current card's response arrives.
        if(!selectedCard?.cardReferenceNo.equals(cardReferenceNo, true)){return}

        val loaders = if (pageNo == 1) loadingWgt else loadingWgtLoadMore
        loaders?.hide()

        // Example paging: page 1 returns 10 items, so transactionsVisible becomes 10 and pageNo
        // becomes 2; the next scroll requests page 2 and uses the load-more loader.
        if (accountStmtList == null) accountStmtList = mutableListOf()
        if (!stmtList.isNullOrEmpty()) {
            accountStmtList?.addAll(stmtList)
            transactionsVisible = transactionsVisible.plus(stmtList.size)
            pageNo++
        }

        rvAccountStatements.visibility = View.VISIBLE
        if (accountStmtAdapter == null) {
            accountStmtAdapter = AccountStatementAdapter(activity, this, accountStmtList, btnDownloadClickListener, btnEditClickListener, acctStatServiceFeeResponse)
            rvAccountStatements.adapter = accountStmtAdapter
        } else accountStmtAdapter?.notifyDataSetChanged()

        moduleContainerCallback?.setMenuBtnVisibility("Filter", true)
    }

    /**
     * Binds the list and both loaders, hidden at start, and attaches the bottom-of-scroll paging
     * trigger.
     */
    private fun initializeViews() {
        rvAccountStatements = contentView.findViewById(R.id.rvAccountStatements)
        rvAccountStatements.layoutManager = LinearLayoutManager(activity)

        loadingWgt = (contentView.findViewById<View>(R.id.loadingWgt) as? BaseWidgetView)?.widgetView as? LoadingWidget
        loadingWgt?.hide()

        loadingWgtLoadMore = (contentView.findViewById<View>(R.id.loadingWgtLoadMore) as? BaseWidgetView)?.widgetView as? LoadingWidget
        loadingWgtLoadMore?.hide()

        contentView.findViewById<NestedScrollView>(R.id.nestedScrollViewAcctStmt).setOnScrollChangeListener { v: NestedScrollView, _, scrollY, _, oldScrollY ->
            //check the list is scrolled down to its bottom
            if (v.getChildAt(v.childCount - 1) != null) {
                // Example: content 2000 px tall in an 800 px viewport triggers once scrollY
                // reaches 1200 while scrolling down; with 10 of 25 statements shown and no load
                // running, page 2 is fetched.
                if (scrollY >= v.getChildAt(v.childCount - 1).measuredHeight - v.measuredHeight &&
                    scrollY > oldScrollY) {
                    //check it's not loading and more statements remain
                    if (!isLoading && transactionsVisible < totalNoOfTransactions) {
                        isLoading = true
                        getAccountStatements(selectedCard?.cardReferenceNo, selectedYear?.value, true)
                    }
                }
            }
        }
    }

    /**
     * Returns paging to page 1 and nulls the adapter so the next populateAcctStatements builds a
     * fresh one. It needs rvAccountStatements to be initialised.
     */
    private fun resetTransactionData() {
        pageNo = 1
        isLoading = false
        totalNoOfTransactions = 0
        transactionsVisible = 0
        accountStmtList?.clear()
        accountStmtAdapter = null
        rvAccountStatements.visibility = View.GONE
    }

    /**
     * Runs when the page becomes visible: it re-registers navigation under vc_id and shows the
     * Subscription button again after 100 ms.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback?.setMenuBtnVisibility("Filter", true)

            if (vc_id.isNullOrEmpty()) {
                vc_id = AccountStmt::class.java.simpleName
            }

            moduleContainerCallback?.updateParentNavigation(getActivity(), vc_id)
            Handler(Looper.getMainLooper()).postDelayed({
                if (isSubscriptionButtonEnabled) enableSubscriptionButton()
            }, 100)

            // A container flag "isToRefresh" equal to "true" (any case) is consumed by setting it
            // to "" and triggers a page-1 reload without a year, so it fires only once per
            // setting.
            if (!moduleContainerCallback?.getData("isToRefresh").isNullOrEmpty()) {
                if ("true".equals(moduleContainerCallback?.getData("isToRefresh").toString(), ignoreCase = true)) { // Refresh module
                    moduleContainerCallback?.addData("isToRefresh", "")
                    selectedCard?.let {
                        resetTransactionData()
                        getAccountStatements(it.cardReferenceNo, null, false)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * In view-only mode, deletes the pending documents when the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if(isViewStatementOnly) deleteTemporaryFile()
    }

    /**
     * Treats each pending entry as a document URI and deletes it through the activity's content
     * resolver. A FileNotFoundException for one entry does not stop the loop.
     */
    private fun deleteTemporaryFile() {
        val list = SessionCache.getInstance2().pendingMessages
        if(!list.isNullOrEmpty()) {
            list.forEach { fileUri->
                if(!fileUri.isNullOrEmpty()){
                    try {
                        DocumentsContract.deleteDocument(activity.contentResolver, Uri.parse(fileUri))
                    } catch (e: FileNotFoundException) {
                        e.toString()
                    }
                }
            }
        }
    }

    /**
     * Shows the Subscription button in its unselected state.
     */
    private fun enableSubscriptionButton(){
        moduleContainerCallback?.setMenuBtnVisibility("Subscription", true)
        moduleContainerCallback?.setMenuBtnState("Subscription", false)
    }

    /**
     * Opens the subscription module with the card's reference, program, currency code and symbol,
     * hiding both menu buttons meanwhile.
     */
    private fun setRightMenuButtonClickListener() {
        moduleContainerCallback?.setMenuBtnListener(
            "Subscription",
            View.OnClickListener {

                val item = DashboardMenuItem().apply {
                    isMenuEnable = false
                    taskId = "m_SubStmt"
                }

                val fragment = AppUtils.createFragmentForMenu(activity, item)
                moduleContainerCallback?.setMenuBtnVisibility("Subscription", false)
                moduleContainerCallback?.setMenuBtnVisibility("Filter", false)
                if (fragment is ModuleContainer) {
                    selectedCard?.let { card ->
                        fragment.addData(CARD_REFERENCE_NUMBER, card.cardReferenceNo)
                        fragment.addData(CARD_PROGRAM_ID, card.cardProgramId)
                        fragment.addData(CARD_CURRENCY_CODE, card.currencyCode)
                        fragment.addData(CARD_CURRENCY_SYMBOL, card.currencySymbol)

                    }
                }

                addFragmentOnTopWithFadeAnimation(fragment)
                (activity as? MCPSecureActivity)?.apply {
                    // One-shot listener: on the first back-stack change it restores the buttons if
                    // the top fragment is a ModuleContainer showing this vc_id, then unregisters
                    // itself whatever the outcome.
                    supportFragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener{
                        override fun onBackStackChanged() {
                            val fragments = (activity as? MCPSecureActivity)?.supportFragmentManager?.fragments
                            fragments?.size?.let {
                                if(it > 0) {
                                    val topFragment = (activity as? MCPSecureActivity)?.supportFragmentManager?.fragments?.get(it - 1)
                                    if (topFragment is ModuleContainer) {
                                        if (topFragment.currentChildVcId != null && topFragment.currentChildVcId.equals(vc_id, true)) {
                                            if(isSubscriptionButtonEnabled){
                                                moduleContainerCallback?.setMenuBtnVisibility("Filter", true)
                                                enableSubscriptionButton()
                                            }
                                        }
                                    }
                                }
                            }
                            supportFragmentManager?.removeOnBackStackChangedListener(this)
                        }
                    })
                }
            }
        )
    }

    /**
     * Shows a non-cancelable error dialog on a transparent window, skipped when the activity is
     * gone or finishing.
     */
    private fun showErrorDialogueBox(errorMessage: String) {
        val dlgGeneric = GenericErrorDialog(activity, errorMessage)
        dlgGeneric.setCancelable(false)
        dlgGeneric.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        if (activity != null && !activity!!.isFinishing) {
            dlgGeneric.show()
        }
    }

    companion object {
        const val ACCOUNT_STATEMENT_ADDRESS_HEADER = "AccountStmtAddressHeader"
        const val ACCOUNT_STATEMENT = "AccountStmt"
        const val ACCOUNT_STATEMENT_CELL = "AccountStmtCell"
        /**
         * Appended to every downloaded statement's file name.
         */
        private const val FILE_EXTENSION = ".pdf"
        const val CARD_REFERENCE_NUMBER = "cardRefNum"
        const val CARD_PROGRAM_ID = "cardProgId"
        const val CARD_CURRENCY_CODE = "cardCurrCode"
        const val CARD_CURRENCY_SYMBOL = "cardCurrSymbol"
    }

}
