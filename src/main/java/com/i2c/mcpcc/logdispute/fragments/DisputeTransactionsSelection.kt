/*
 * Lists a card's transactions page by page so the user can tick the ones to dispute, then hands
 * that selection to DisputeTransactionsDetail. Loading runs through getParams, which turns the
 * current filter map (or a default set) plus pageNo into request fields, then
 * fetchTransactionHistory, whose success path populateServerResponse appends rows and advances
 * pageNo; scrolling to the bottom repeats this until the visible count reaches the server's total.
 * Filter results arrive through onDataSelected and card changes through onCardSelected, and both
 * reset paging before fetching again. The dispute button collects the ticked rows, may fetch
 * transaction reasons, fills in reason details wherever no user input is needed, and stores
 * everything in the module's shared data. Flags left in shared data by other screens decide, in
 * setMenuVisibility, whether edited transactions are merged back or the list reloads from scratch.
 */
package com.i2c.mcpcc.logdispute.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.i2c.mcpcc.callbacks.DataSelectionListener2
import com.i2c.mcpcc.callbacks.TransactionListener
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.network.dispute.DisputeLogService
import com.i2c.mcpcc.disputetransactions.models.DisputeReasonObj
import com.i2c.mcpcc.disputetransactions.models.LogDisputeData
import com.i2c.mcpcc.filter.FilterSharedData
import com.i2c.mcpcc.filters.fragments.Filters
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.logdispute.adapter.DisputeTransactionAdapter
import com.i2c.mcpcc.logdispute.model.TransactionReasonsResponse
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.response.ProcOptFieldList
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.cache.SessionCache
import com.i2c.mcpcc.filter.constants.StatementPeriod
import com.i2c.mcpcc.transactionhistory.fragments.CardActivityFilterVC
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory
import com.i2c.mcpcc.utils.MCPMethods
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.vcwidget.CardVCUtil
import com.i2c.mcpcc.view.EndlessRecyclerView
import com.i2c.mcpcc.view.questionanswers.model.DynamicQuestionRequest
import com.i2c.mcpcc.view.questionanswers.model.ReasonsPlaceHolders
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.cache.FilterCache
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.enums.FilterTypes
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.selector.SelectorDataController
import com.i2c.mobile.base.selector.callback.DataSelectorCallback
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.ContainerWidget
import com.i2c.mobile.base.widget.LabelWidget
import com.i2c.mobile.base.widget.LoadingWidget
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs

/**
 * Serves as the card picker target, the filter callback (both onDataSelected overloads) and the
 * adapter's selection callback (onTransSelected).
 */
class DisputeTransactionsSelection : MCPBaseFragment(), DataSelectionListener2, DataSelectorCallback, TransactionListener {
    private var emptyViewContainer: BaseWidgetView? = null
    private lateinit var rvCardActivity: EndlessRecyclerView
    private lateinit var mainLayout: FrameLayout
    private var loadingWdgt: BaseWidgetView? = null
    private var loadingWdgtLoadMore: BaseWidgetView? = null
    private var cwSelectionInfoTitle: ContainerWidget? = null
    private lateinit var cardbg: LinearLayout
    private lateinit var llBottomView: RelativeLayout
    private var cardActivityMainScrollNsv: NestedScrollView? = null
    /**
     * Passed to getParams; while true and no filters are stored yet, getParams builds and stores
     * the default filter set.
     */
    private var isFiltersApplied = true
    /**
     * Zero-based page index sent as "pageNo"; it rises only after a page is populated successfully
     * and is reset to 0 whenever the list is rebuilt.
     */
    private var pageNo = 0
    /**
     * The server's totalCount paired with the number of rows received so far; for example, with a
     * total of 45 and 20 rows shown, scrolling to the bottom requests page 1, and loading stops
     * once the visible count reaches 45.
     */
    private var totalCountOfTransactions = 0
    private var totalCountOfTransactionsVisible = 0
    /*Footer Views*/
    private var lblCount: LabelWidget? = null
    private var btnCancelDisputes: ButtonWidget? = null
    private var btnDisputeSelectedTrans: ButtonWidget? = null
    private var cwDisputeTrans: BaseWidgetView? = null
    private var adapter: DisputeTransactionAdapter? = null
    /**
     * Backing list handed to the adapter; the counting and selection helpers scan its isSelected
     * flags.
     */
    private var transactionHistoriesList: MutableList<TransactionHistory>? = null
    /**
     * The last filter selection, keyed by FilterTypes values or raw request names; values are
     * KeyValuePair objects, except the date labels, which may also be plain Strings.
     */
    private var filterArrayMap: ConcurrentHashMap<String, Any?>? = null
    private val filterVC = Filters()
    /**
     * Blocks overlapping next-page requests while repeated scroll events keep arriving; it is
     * cleared in both success and failure callbacks.
     */
    private var isLoading = false
    private var isDefaultFilterApplied = false
    private var card: CardDao? = null
    private val logDisputeHelper: DisputeFragmentHelper by lazy {
        DisputeFragmentHelper()
    }
    /**
     * Starts the dispute flow for the ticked rows; see fetchTransactionReasons.
     */
    private val btnDisputeSelectedTransClickListener = View.OnClickListener { view: View? -> fetchTransactionReasons() }
    /**
     * Brings back the Filter menu button and clears every tick along with the count label.
     */
    private val btnCancelDisputesClickListener =
        View.OnClickListener { view: View? ->
            showFooterView()
            cancelDisputeSelectionFncChanges()
        }

    /**
     * A loaded card makes the layout visible, draws the card, then requests the first page and
     * resets selections; with no card, the screen backs out and shows the no-cards view.
     */
    override fun onCardLoad(cardDao: CardDao?) {
        if (cardDao != null) {
            mainLayout.visibility = View.VISIBLE
            super.onCardLoad(cardDao)
            card = cardDao
            setCardData()
            setListeners()
            checkCardCategory()
            populateFilter()
            cancelDisputeSelectionFncChanges()
        } else {
            onBackPressed()
            // Show 'no cards found' if no card is found
            showNoCardsFoundFragment(null)
        }
    }

    /**
     * Switching cards discards every page and all selection state and clears the cached filters,
     * so the new card starts from page 0; the views stay hidden until the fetch started by
     * checkCardCategory answers.
     */
    override fun onCardSelected(cardDao: CardDao?) {
        super.onCardSelected(cardDao)
        card = cardDao
        cardbg.removeAllViews()
        CardVCUtil.populateCardViewWithScroll(card, cardbg, R.layout.vc_widget_card_picker, this,
            "CardPickerView", cardActivityMainScrollNsv)
        pageNo = 0
        adapter = null
        totalCountOfTransactions = 0
        totalCountOfTransactionsVisible = 0
        transactionHistoriesList?.clear()
        adapter = null
        emptyViewContainer?.visibility = View.GONE
        rvCardActivity.visibility = View.GONE
        btnDisputeSelectedTrans?.visibility = View.GONE
        cwSelectionInfoTitle?.visibility = View.GONE
        FilterCache.clearFilters()
        checkCardCategory()
        populateFilter()
        resetCountLbl()
    }

    override fun onDataSelected(selectedData: KeyValuePair?) {
        showBottomIcons()
    }

    /**
     * Requests the page at the current pageNo with the current filter parameters and shows the
     * Filter menu button.
     */
    private fun checkCardCategory() {
        fetchTransactionHistory(getParams(isFiltersApplied), false)
        showFooterView()
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            // Tapping the card area opens the card picker and hides the Filter button while it is
            // open.
            R.id.cardbg -> {
                openCardPicker(card, null, "showAllCardsWithoutAvailablePurses", "")
                hideFooterView()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = DisputeTransactionsSelection::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_dispute_transactions, container, false)
        return contentView
    }

    /**
     * initializeUI must run first because the lateinit views it assigns are used by setListeners
     * and the scroll listener.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initializeUI()
        setScrollingListener()
        setListeners()
        populateFilter()
        FilterCache.clearFilters()
        showFooterView()
    }

    private fun hideFooterView() {
        if (moduleContainerCallback != null) moduleContainerCallback!!.setMenuBtnVisibility("Filter",
            false)
    }

    private fun showFooterView() {
        if (moduleContainerCallback != null) {
            moduleContainerCallback!!.setMenuBtnVisibility("Filter", true)
        }
    }

    private fun showBottomIcons() {
        moduleContainerCallback?.setMenuBtnVisibility("Filter", true)
    }

    /**
     * Sets the Filter button to its non-highlighted state and opens the filter UI when it is
     * tapped.
     */
    private fun setListeners() {
        cardbg.setOnClickListener(this)
        if (moduleContainerCallback != null) {
            moduleContainerCallback!!.setMenuBtnState("Filter", false)
            moduleContainerCallback!!.setMenuBtnListener("Filter") { openFilters() }
        }
    }

    /**
     * Fills in the reason for one transaction automatically when the dispute type does not allow
     * changing the reason and nothing about that reason needs user input; otherwise it leaves the
     * transaction for the detail screen to complete.
     */
    private fun checkForDetailsOfTransaction(
        selectedTrans: TransactionHistory?,
        transReasons: TransactionReasonsResponse?,
        logDisputeData: LogDisputeData?,
        selectedDisputeType: String?,
    ) {
        // Runs only when the selected dispute type's alwDispRsnChange is "N", ignoring case.
        if (logDisputeData?.disputeTypesMap?.get(selectedDisputeType)?.disputeCategoryDetailBean != null && logDisputeData.disputeTypesMap[selectedDisputeType]?.disputeCategoryDetailBean?.alwDispRsnChange != null && "N".equals(
                logDisputeData.disputeTypesMap[selectedDisputeType]?.disputeCategoryDetailBean?.alwDispRsnChange,
                ignoreCase = true,
            )
        ) {
            if (!selectedTrans?.disputeReasonCode.isNullOrEmpty()) {
                val disputeReason =
                    getReasonDetail(logDisputeData, selectedDisputeType,
                        selectedTrans?.disputeReasonCode)
                // All four checks must pass: the reason exists, it has no questions, its amount is
                // not editable, and its text has no input placeholders.
                // placeHolderContainsInputFields runs last because it may write reasonStr onto the
                // transaction.
                if (disputeReason != null &&
                    !containsQuestions(logDisputeData, selectedDisputeType,
                        selectedTrans?.disputeReasonCode) &&
                    !isAmountEditAble(selectedTrans, logDisputeData, transReasons,
                        selectedDisputeType, selectedTrans?.disputeReasonCode) &&
                    selectedTrans != null &&
                    !placeHolderContainsInputFields(disputeReason,
                        selectedTrans,
                        selectedDisputeType,
                        logDisputeData.placeHolderDataList)
                ) {
                    selectedTrans.selectedReasonCode =
                        disputeReason.disputeCategoryDetailBean.categoryCode
                    selectedTrans.selectedReasonValue =
                        disputeReason.disputeCategoryDetailBean.categoryDesc
                    // Assumes reasonDetailVO has at least one entry; only the first entry's code
                    // is copied, and only when it is non-empty.
                    if (!disputeReason.disputeCategoryDetailBean.reasonDetailVO[0].reasonDetailCode.isNullOrEmpty()) {
                        selectedTrans.reasonDetailCode =
                            disputeReason.disputeCategoryDetailBean.reasonDetailVO[0].reasonDetailCode
                    }
                    // detailsAdded makes setDetailsofTransactions skip this transaction next time,
                    // and editAble false marks its details as fixed.
                    selectedTrans.detailsAdded = true
                    selectedTrans.editAble = false
                }
            }
        }
    }

    /**
     * Builds the amount values for the reason template, fills the template, and reports whether
     * any placeholder still needs user input; when none does, the filled text is saved as the
     * transaction's reasonStr.
     */
    private fun placeHolderContainsInputFields(
        disputeReason: DisputeReasonObj?,
        selectedTrans: TransactionHistory?,
        selectedDisputeType: String?,
        placeHolderDataList: List<ReasonsPlaceHolders>?,
    ): Boolean {
        val dynamicAmountMap: MutableMap<String, String> = ConcurrentHashMap()
        // The actual amount is |amount| minus |disputeAmount|; for example, amount "-40" and
        // disputeAmount "25" give "15.0". Because selectedTransList sets disputeAmount to
        // |amount|, this is usually "0.0".
        dynamicAmountMap[logDisputeHelper.actualAmountKey] =
            (abs(if (selectedTrans != null && selectedTrans.amount != null) selectedTrans.amount!!.toDouble() else 0.0) - abs(
                if (selectedTrans != null && selectedTrans.disputeAmount != null) selectedTrans.disputeAmount!!.toDouble() else 0.0)).toString()
        dynamicAmountMap[logDisputeHelper.disputeAmountKey] = selectedTrans?.disputeAmount.toString()
        dynamicAmountMap[logDisputeHelper.transactionAmountKey] =
            abs(if (selectedTrans != null && selectedTrans.amount != null) selectedTrans.amount!!.toDouble() else 0.0).toString()
        // Stored under the currency symbol key; getReasonString uses the transaction's own
        // currencySymbol for the amounts it substitutes.
        dynamicAmountMap[logDisputeHelper.currencySymbolKey] = "$"
        var placeHolderDetailBeanList: List<ProcOptFieldList>? = null
        if (placeHolderDataList != null) {
            // Has no break, so if several placeholder groups match the dispute type, the last one
            // wins.
            for (i in placeHolderDataList.indices) {
                if (placeHolderDataList[i].procGroupName.equals(selectedDisputeType,
                        ignoreCase = true)
                ) {
                    placeHolderDetailBeanList = placeHolderDataList[i].procOptFieldList
                }
            }
        }
        // Only the first reasonDetails entry is used as the template; a null list gives an empty
        // template, so the method returns false.
        val reasonStr = getReasonString(
            if (disputeReason?.disputeCategoryDetailBean?.reasonDetails == null) "" else disputeReason.disputeCategoryDetailBean.reasonDetails[0],
            dynamicAmountMap,
            selectedTrans)
        if (!reasonStr.isNullOrEmpty()) {
            if (reasonStringContainsExtraFields(reasonStr, placeHolderDetailBeanList)) {
                //Some input fields require input from the user
                return true
            } else {
                selectedTrans?.reasonStr = reasonStr
            }
        }
        return false
    }

    /**
     * True when the reason text still contains any procFieldId from the dispute type's placeholder
     * list, meaning it needs user input; an empty or null list always yields false.
     */
    private fun reasonStringContainsExtraFields(reasonStr: String?, placeHolderDetailBeanList: List<ProcOptFieldList>?): Boolean {
        if (!placeHolderDetailBeanList.isNullOrEmpty()) {
            for (placeHolderDetailBean in placeHolderDetailBeanList) {
                if (reasonStr?.contains(placeHolderDetailBean.procFieldId) == true) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Returns null when the dispute type, its reasons map, or the given code is missing.
     */
    private fun getReasonDetail(
        logDisputeData: LogDisputeData?,
        selectedDisputeType: String?,
        disputeReasonCode: String?,
    ): DisputeReasonObj? {
        var reasonDetailObj: DisputeReasonObj? = null
        if (logDisputeData?.disputeTypesMap?.get(selectedDisputeType)?.disputeReasonsMap != null && logDisputeData.disputeTypesMap[selectedDisputeType]?.disputeReasonsMap?.containsKey(
                disputeReasonCode) == true
        ) {
            reasonDetailObj =
                logDisputeData.disputeTypesMap[selectedDisputeType]?.disputeReasonsMap?.get(disputeReasonCode)
        }
        return reasonDetailObj
    }

    /**
     * True when the reason has a non-empty question map; a missing type or reason counts as having
     * no questions.
     */
    private fun containsQuestions(
        logDisputeData: LogDisputeData?,
        selectedDisputeType: String?,
        disputeReasonCode: String?,
    ): Boolean {
        val disputeReason =
            logDisputeData?.disputeTypesMap?.get(selectedDisputeType)?.disputeReasonsMap?.get(
                disputeReasonCode)
        val questionsMap = disputeReason?.disputeCategoriesQuestionControlMap
        return !questionsMap.isNullOrEmpty()
    }

    /**
     * True only when the dispute type allows amount changes ("Y") and one of the filtered reasons
     * for this transaction has a matching category code (ignoring case) that also allows amount
     * changes.
     */
    private fun isAmountEditAble(
        transaction: TransactionHistory?,
        logDisputeData: LogDisputeData?,
        transReasons: TransactionReasonsResponse?,
        selectedDisputeType: String?,
        disputeReasonCode: String?,
    ): Boolean {
        if (transReasons?.filteredReasonsMap != null && logDisputeData?.disputeTypesMap?.get(
                selectedDisputeType)?.disputeCategoryDetailBean?.alwDispAmtChange != null && "Y" == logDisputeData.disputeTypesMap[selectedDisputeType]!!.disputeCategoryDetailBean.alwDispAmtChange
        ) {
            // A null transId is looked up under "", so it normally finds no reasons.
            val transactionReasons = transReasons.filteredReasonsMap?.get(transaction?.transId ?: "")
            if (!transactionReasons.isNullOrEmpty()) {
                val reasons = transReasons.filteredReasonsMap?.get(transaction?.transId ?: "")
                for (reasonDetail in reasons!!) {
                    if (reasonDetail?.categoryCode.equals(disputeReasonCode,
                            ignoreCase = true) && "Y" == reasonDetail?.alwDispAmtChange
                    ) {
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Binds views and styles the footer; the footer widgets sit inside BaseWidgetView wrappers and
     * are unwrapped with safe casts.
     */
    private fun initializeUI() {
        /*Main Container Views*/
        cardbg = contentView!!.findViewById(R.id.cardbg)
        llBottomView = contentView!!.findViewById(R.id.llBottomView)
        cwSelectionInfoTitle =
            (contentView!!.findViewById<View>(R.id.cwSelectionInfoTitle) as? BaseWidgetView)?.widgetView as? ContainerWidget
        mainLayout = contentView!!.findViewById(com.i2c.mobile.R.id.mainLayout)
        rvCardActivity = contentView!!.findViewById(R.id.rvCardActivity)
        loadingWdgt = contentView!!.findViewById(R.id.loadingWdgt)
        loadingWdgtLoadMore = contentView!!.findViewById(R.id.loadingWdgtLoadMore)
        emptyViewContainer = contentView!!.findViewById(R.id.emptyViewContainer)
        cwDisputeTrans = contentView!!.findViewById(R.id.cwDisputeTrans)
        cardActivityMainScrollNsv = contentView!!.findViewById(R.id.cardActivityMainScrollNsv)
        /*Footer Views*/lblCount =
            (contentView!!.findViewById<View>(R.id.lblCount) as? BaseWidgetView)?.widgetView as? LabelWidget
        btnCancelDisputes =
            (contentView!!.findViewById<View>(R.id.btnCancelDisputes) as? BaseWidgetView)?.widgetView as? ButtonWidget
        btnDisputeSelectedTrans =
            (contentView!!.findViewById<View>(R.id.btnDisputeSelectedTrans) as? BaseWidgetView)?.widgetView as? ButtonWidget
        // The padding values are given as strings and converted to pixels by AppUtils,
        // horizontally and vertically.
        lblCount?.setTextViewPadding(AppUtils.getHorizontalPixels("10", context),
            AppUtils.getVerticalPixels("3", context),
            AppUtils.getHorizontalPixels("10", context),
            AppUtils.getVerticalPixels("3", context))
        lblCount?.setAlternateText(true)
        lblCount?.setBackgroundColor(PropertyId.ALTRNT_BG_COLOR.propertyId)
        // Kept inactive until onTransSelected finds at least one ticked row.
        btnDisputeSelectedTrans?.setButtonState(ButtonWidget.IN_ACTIVE_STATE)
        btnCancelDisputes?.layoutParams?.width =
            AppUtils.getHorizontalPixels("90", context)
        // The accessibility description joins two localized messages with a space.
        btnCancelDisputes?.putPropertyValue(PropertyId.ITEM_DESCRIPTION.propertyId,
            RoomDataBaseUtil.getMessageText("10904") +
                    " " + RoomDataBaseUtil.getMessageText("12192"))
        btnCancelDisputes?.setAccessibilityData()
        rvCardActivity.layoutManager = LinearLayoutManager(activity)
        (loadingWdgt?.widgetView as? LoadingWidget)?.hide()
        (loadingWdgtLoadMore?.widgetView as? LoadingWidget)?.hide()
        // Shows the session's current card right away, before onCardLoad or onCardSelected
        // supplies one.
        if (SessionCache.getInstance2().currentCard != null) {
            val card = SessionCache.getInstance2().currentCard
            CardVCUtil.populateCardViewWithScroll(card,
                cardbg,
                R.layout.vc_widget_card_picker,
                this,
                "CardPickerView",
                cardActivityMainScrollNsv)
        }
        setViewListeners()
    }

    private fun setViewListeners() {
        btnCancelDisputes?.setOnClickListener(btnCancelDisputesClickListener)
        btnDisputeSelectedTrans?.setOnClickListener(btnDisputeSelectedTransClickListener)
    }

    /**
     * Loads the next page when the user scrolls down to the bottom of the nested scroll view.
     */
    private fun setScrollingListener() {
        if (cardActivityMainScrollNsv != null) {
            cardActivityMainScrollNsv!!.setOnScrollChangeListener { v: NestedScrollView, _: Int, scrollY: Int, _: Int, oldScrollY: Int ->
                if (v.getChildAt(v.childCount - 1) != null) {
                    // The bottom is reached when scrollY is at least the last child's height minus
                    // the viewport height; for example, content 3000px tall in a 1200px viewport
                    // triggers at scrollY 1800, and only while scrolling down.
                    if (scrollY >= v.getChildAt(v.childCount - 1).measuredHeight - v.measuredHeight && scrollY > oldScrollY) {
                        // isLoading is set before the request so later scroll events don't send it
                        // again; the request is skipped once every row has been received.
                        if (!isLoading && totalCountOfTransactionsVisible < totalCountOfTransactions) {
                            isLoading = true
                            fetchTransactionHistory(getParams(isFiltersApplied), true)
                        }
                    }
                }
            }
        }
    }

    private fun setCardData() {
        if (card != null) {
            CardVCUtil.populateCardViewWithScroll(card,
                cardbg,
                R.layout.vc_widget_card_picker,
                this,
                "CardPickerView",
                cardActivityMainScrollNsv)
        }
    }

    /**
     * Unticks every loaded row, returns the footer to its empty state, and redraws the list.
     */
    private fun cancelDisputeSelectionFncChanges() {
        transactionHistoriesList?.let {
            it.forEach { trans ->
                trans.isSelected = false
            }
        }
        resetCountLbl()
        // Update adapter
        adapter?.updateAdapter(transactionHistoriesList)
    }

    /**
     * On page 0 every content view is hidden behind the full-screen loader; later pages keep the
     * list and show only the load-more loader.
     */
    private fun fetchTransactionHistory(params: MutableMap<String, String>, fromEndless: Boolean?) {
        if (pageNo == 0) {
            this.emptyViewContainer?.visibility = View.GONE
            rvCardActivity.visibility = View.GONE
            btnDisputeSelectedTrans?.visibility = View.GONE
            cwSelectionInfoTitle?.visibility = View.GONE
            loadingWdgt?.visibility = View.VISIBLE
            (loadingWdgt?.widgetView as? LoadingWidget)?.show()
        } else {
            loadingWdgtLoadMore?.visibility = View.VISIBLE
            (loadingWdgtLoadMore?.widgetView as? LoadingWidget)?.show()
        }
        val serviceManager = ServiceLocator.getServiceManager()
        val mcpMethods = serviceManager.getService(DisputeLogService::class.java)
        // The request runs asynchronously; all view updates happen in the callbacks below.
        val call = mcpMethods.getTransactionHistory(params)
        call.enqueue(object : RetrofitCallback<ServerResponse<List<TransactionHistory>>>(activity) {
            override fun onSuccess(response: ServerResponse<List<TransactionHistory>>?) {
                if (response != null && response.responsePayload != null) {
                    try {
                        // If totalCount can't be parsed, the previous total is kept.
                        totalCountOfTransactions = Integer.parseInt(response.totalCount!!)
                    } catch (e: NumberFormatException) {
                        e.message.toString()
                    }
                    // fromEndless decides whether rows are appended (true) or the list starts over
                    // (false or null).
                    populateServerResponse(response.responsePayload, fromEndless == true)
                } else {
                    // A response without a payload goes down the same path as a network failure.
                    showFailureError(null)
                }
                isLoading = false
            }

            // A failed later page only hides the load-more loader and keeps the rows already
            // shown. A failed first page shows the empty view over an empty adapter and hides the
            // selection title and dispute button.
            override fun showFailureError(responseCode: ResponseCodes?) {
                isLoading = false
                if (pageNo != 0) {
                    loadingWdgtLoadMore?.visibility = View.GONE
                    (loadingWdgtLoadMore?.widgetView as? LoadingWidget)?.hide()
                    return
                }
                emptyViewContainer?.visibility = View.VISIBLE
                controller().hideRightMenuBtn()
                transactionHistoriesList = ArrayList()
                val context = this@DisputeTransactionsSelection.context
                adapter = if (context != null) {
                    DisputeTransactionAdapter(this@DisputeTransactionsSelection,
                        context,
                        transactionHistoriesList,
                        appWidgetsProperties)
                } else {
                    null
                }
                adapter?.setTransSelectedCallback(this@DisputeTransactionsSelection)
                rvCardActivity.adapter = adapter
                cwSelectionInfoTitle?.visibility = View.GONE
                rvCardActivity.visibility = View.VISIBLE
                llBottomView.visibility = View.VISIBLE
                btnDisputeSelectedTrans?.visibility = View.GONE
                cwDisputeTrans?.visibility = View.GONE
                if (pageNo == 0) {
                    loadingWdgt?.visibility = View.GONE
                    (loadingWdgt?.widgetView as? LoadingWidget)?.hide()
                } else {
                    loadingWdgtLoadMore?.visibility = View.GONE
                    (loadingWdgtLoadMore?.widgetView as? LoadingWidget)?.hide()
                }
            }
        })
    }

    /**
     * Applies one page of results: it resets the list for a fresh load, sets visibility, adds the
     * rows, hides the loader and advances pageNo.
     */
    private fun populateServerResponse(
        transactionHistories: List<TransactionHistory>?,
        isLoadNextPage: Boolean?,
    ) {
        // Only an explicit false rebuilds the list and adapter; a next-page load appends to what
        // is already there.
        if (isLoadNextPage == false) {
            transactionHistoriesList = null
            adapter = null
        }
        // The list stays visible on later pages even when they come back empty; only an empty
        // first page switches to the empty view.
        val showList = pageNo != 0 || !transactionHistories.isNullOrEmpty()
        val listVisibility = if (showList) View.VISIBLE else View.GONE
        if (!showList) {
            rvCardActivity.adapter = null
        }
        emptyViewContainer?.visibility = if (showList) View.GONE else View.VISIBLE
        rvCardActivity.visibility = listVisibility
        cwSelectionInfoTitle?.visibility = listVisibility
        btnDisputeSelectedTrans?.visibility = listVisibility
        cwDisputeTrans?.visibility = listVisibility
        if (pageNo == 0) {
            // On a fresh load the list was just nulled, so this mainly resets the count label and
            // the dispute button.
            cancelDisputeSelectionFncChanges()
        }
        totalCountOfTransactionsVisible += transactionHistories?.size ?: 0
        if (transactionHistoriesList == null) {
            transactionHistoriesList = ArrayList()
        }
        // The first non-empty page creates the adapter over the backing list; later pages, and
        // empty pages, append and refresh the existing adapter.
        if (adapter == null && !(transactionHistories.isNullOrEmpty())) {
            transactionHistoriesList?.addAll(transactionHistories!!)
            adapter = if (context != null) {
                DisputeTransactionAdapter(this@DisputeTransactionsSelection,
                    context!!,
                    transactionHistoriesList,
                    appWidgetsProperties)
            } else {
                null
            }
            adapter?.setTransSelectedCallback(this@DisputeTransactionsSelection)
            rvCardActivity.adapter = adapter
        } else {
            if (transactionHistories != null) {
                transactionHistoriesList?.addAll(transactionHistories)
            }
            adapter?.updateAdapter(transactionHistoriesList)
        }
        if (pageNo == 0) {
            loadingWdgt?.visibility = View.GONE
            (loadingWdgt?.widgetView as? LoadingWidget)?.hide()
        } else {
            loadingWdgtLoadMore?.visibility = View.GONE
            (loadingWdgtLoadMore?.widgetView as? LoadingWidget)?.hide()
        }
        // Moves on to the next page, which the next getParams call sends.
        pageNo++
    }

    /**
     * Opens one of two filter UIs depending on the app property "filter_type_opts": the vertical
     * Filters dialog or the CardActivityFilterVC bottom sheet.
     */
    private fun openFilters() {
        val filterStyle = Methods.getAppProperty2("filter_type_opts")
        if ("VerticalFilters".equals(filterStyle, ignoreCase = true)) {
            val titleIDs = MCPMethods.getViewControllerValue(this, "filter_title_msg_ids")
            val ohterFilterStr = MCPMethods.getViewControllerValue(this, "filter_vcs")
            val placeHolder = MCPMethods.getViewControllerValue(this, "filter_placeholders")
            val sourceType = MCPMethods.getViewControllerValue(this, "filter_sources")
            // When no filter sources are configured, this stays an array of optionTwo nulls, so
            // the size check below still passes.
            var filterType = arrayOfNulls<String>(logDisputeHelper.optionTwo)
            if (sourceType != null) {
                filterType = sourceType.split(",").toTypedArray<String?>()
            }
            val sharedData = FilterSharedData(titleIDs, ohterFilterStr, placeHolder,
                sourceType, this)

            val defaultFilters = ConcurrentHashMap<String, KeyValuePair>()
            SelectorDataController.getInstance().setActivity(activity)
            // Every source's selector data is fetched and cached before the dialog opens, so the
            // dialog can list its options.
            for (i in filterType.indices) {
                AppManager.getCacheManager().addSelectorDataSets(filterType[i],
                    SelectorDataController.getInstance().fetchList(filterType[i]))
            }
            populateFilter()
            // Defaults are set only when there are exactly optionTwo sources: the first source
            // gets status key "B" labelled allPeriod, and the second gets lastSixMonthsPeriod.
            if (filterType.size == logDisputeHelper.optionTwo) {
                /*Transactions Status*/
                run {
                    val status = KeyValuePair()
                    status.key = "B"
                    status.value = logDisputeHelper.allPeriod
                    defaultFilters[filterType[0].toString()] = status
                }
                /*Transaction Period*/
                run {
                    val status = KeyValuePair()
                    status.key = logDisputeHelper.lastSixMonthsPeriod
                    status.value = StatementPeriod.LAST_SIX_MONTHS.label
                    defaultFilters[filterType[1].toString()] = status
                }
                filterVC.setFilterSharedData(sharedData)
                filterVC.setFilterCallback(this)
                filterVC.setDefaultFilters(defaultFilters)
                filterVC.show(childFragmentManager, "")
            }
        } else {
            // The bottom sheet hides the Filter button, marks the data source type as DISPUTE, and
            // hides the transaction type selector.
            hideFooterView()
            CacheManager.getInstance().addWidgetData("data_source_type",
                "DISPUTE")
            val fragment = CardActivityFilterVC("CardActivityFilterVC")
            fragment.setFilterCallback(this)
            // Hide transaction type filters in case of dispute.
            fragment.setHideTypeSelector(true)
            fragment.setBlurredListener(this)
            // Earlier selections are passed in so the sheet opens with them already chosen.
            if (!filterArrayMap.isNullOrEmpty()) {
                fragment.setSelectedData(filterArrayMap as ConcurrentHashMap<String?, Any?>?)
            }
            showBottomDialogWithBlurredBackground(childFragmentManager, fragment)
        }
    }

    /**
     * Reads the dispute payload and selected type from shared data and tries to fill in the
     * details of every selected transaction whose detailsAdded is false; a null flag is skipped
     * just like true.
     */
    private fun setDetailsofTransactions(
        selectedTransactions: List<TransactionHistory>?,
        transactionReasons: TransactionReasonsResponse?,
    ) {
        val disputeData = moduleContainerCallback?.getSharedObjData(
            logDisputeHelper.disputePayloadKey) as? LogDisputeData
        val selectedDisputeType =
            moduleContainerCallback?.getSharedObjData(logDisputeHelper.selectedDisputeTypeKey) as? String
        if (!selectedTransactions.isNullOrEmpty()) {
            for (i in selectedTransactions.indices) {
                if (selectedTransactions[i].detailsAdded == false) {
                    if (selectedDisputeType != null) {
                        checkForDetailsOfTransaction(selectedTransactions[i],
                            transactionReasons,
                            disputeData,
                            selectedDisputeType)
                    }
                }
            }
        }
    }

    /**
     * Sends the ticked transactions to the reasons service, unless the dispute type forbids
     * changing the reason, in which case it moves to the detail screen straight away.
     */
    private fun fetchTransactionReasons() {
        val selectedTransactions = selectedTransList
        val selectedDisputeType =
            moduleContainerCallback?.getSharedObjData(logDisputeHelper.selectedDisputeTypeKey) as? String
        // With no dispute type in shared data, the tap does nothing.
        if (selectedDisputeType.isNullOrEmpty()) {
            return
        }
        val logDisputeData = moduleContainerCallback?.getSharedObjData(
            logDisputeHelper.disputePayloadKey) as? LogDisputeData
        // When alwDispRsnChange is exactly "N", no reasons are fetched and the detail screen
        // receives null reasons.
        if (logDisputeData?.disputeTypesMap?.get(
                selectedDisputeType)?.disputeCategoryDetailBean != null && "N" == logDisputeData.disputeTypesMap[selectedDisputeType]!!.disputeCategoryDetailBean.alwDispRsnChange
        ) {
            //directly jump
            moveToDispuetDetail(null)
            return
        }
        val params: MutableMap<String, String> = ConcurrentHashMap()
        // The card reference is sent only when the card has a non-empty one.
        if (!card?.cardReferenceNo.isNullOrEmpty()) {
            params["cardReferenceNo"] = if (card?.cardReferenceNo != null) card!!.cardReferenceNo else ""
        }
        params["disputeReqBean.disputeCategoryCode"] = selectedDisputeType
        var counter = 0
        // Transaction IDs go out as indexed form fields; two ticked rows produce
        // disputeTransIdList[0] and disputeTransIdList[1].
        for (selectedTransaction in selectedTransactions) {
            params["disputeReqObj.disputeTransIdList[$counter]"] =
                selectedTransaction.transId.toString()
            counter++
        }
        val mcpMethods = AppManager.getServiceManager().getService(DisputeLogService::class.java)
        val call = mcpMethods.getTransactionReasons(params)
        // The progress dialog is hidden in both onSuccess and onError.
        showProgressDialog()
        call.enqueue(object : RetrofitCallback<ServerResponse<TransactionReasonsResponse?>?>(activity) {
            override fun onSuccess(response: ServerResponse<TransactionReasonsResponse?>?) {
                hideProgressDialog()
                moveToDispuetDetail(response?.responsePayload)
            }

            override fun onError(responseCode: ResponseCodes?) {
                hideProgressDialog()
                super.onError(responseCode)
            }
        })
    }

    /**
     * Fills in automatic reason details first, then stores the reasons, the selected transactions
     * and the card in shared data before jumping, so the detail screen reads the updated objects.
     */
    private fun moveToDispuetDetail(transactionReasonsResponse: TransactionReasonsResponse?) {
        // The getter builds the list again and sets each row's disputeAmount to |amount|.
        val selectedTransactions = selectedTransList
        setDetailsofTransactions(selectedTransactions, transactionReasonsResponse)
        moduleContainerCallback?.addSharedDataObj(logDisputeHelper.transactionReasonsKey,
            transactionReasonsResponse)
        moduleContainerCallback?.addSharedDataObj(logDisputeHelper.disputeSelectedTransKey, selectedTransactions)
        moduleContainerCallback?.addSharedDataObj(logDisputeHelper.disputeSelectedCardKey, card)
        moduleContainerCallback?.jumpTo(DisputeTransactionsDetail::class.java.simpleName)
    }

    /**
     * Builds the request fields for one page from the card, pageNo and either the stored filters
     * or, when none are stored, a default set that is saved for later calls.
     */
    private fun getParams(areFiltersApplied: Boolean?): MutableMap<String, String> {
        val params: MutableMap<String, String> = ConcurrentHashMap()
        if (card?.cardReferenceNo?.isNullOrEmpty() == false) {
            params["cardReferenceNo"] = if (card?.cardReferenceNo != null) card!!.cardReferenceNo else ""
        }
        params["pageNo"] = pageNo.toString()
        if (areFiltersApplied == true) {
            if (!filterArrayMap.isNullOrEmpty()) {
                if (filterArrayMap!!.containsKey(FilterTypes.TRANSACTION_TYPE.value) ||
                    filterArrayMap!!.containsKey("debitCreditTrans")
                ) {
                    var selectedFilter = filterArrayMap!![FilterTypes.TRANSACTION_TYPE.value] as? KeyValuePair
                    if (selectedFilter == null) {
                        selectedFilter = filterArrayMap!!["debitCreditTrans"] as? KeyValuePair
                    }
                    if (selectedFilter != null) {
                        // A type key of "ALL" (ignoring case) sends no debitCreditTrans; any other
                        // key sends periodCodeD.
                        if (!"ALL".equals(selectedFilter.key, ignoreCase = true)) {
                            params["debitCreditTrans"] = logDisputeHelper.periodCodeD
                        }
                    }
                }
                if (filterArrayMap!!.containsKey(FilterTypes.TRANSACTION_PERIOD.value) ||
                    filterArrayMap!!.containsKey("transactionDurationCriteria") ||
                    (filterArrayMap!!.containsKey("dateTo") &&
                            filterArrayMap!!.containsKey("dateFrom"))
                ) {
                    // The period pair comes from the FilterTypes key or from
                    // "transactionDurationCriteria"; when neither holds a pair, an empty
                    // transactionDurationCriteria is sent.
                    var selectedFilter: KeyValuePair? = filterArrayMap!![FilterTypes.TRANSACTION_PERIOD.value] as? KeyValuePair
                    if (selectedFilter == null) {
                        selectedFilter = filterArrayMap!!["transactionDurationCriteria"] as? KeyValuePair
                    }
                    // If date selected from Filter.
                    if (!StatementPeriod.DATE_RANGE.label
                            .equals((selectedFilter?.key), ignoreCase = true)) {
                        params["transactionDurationCriteria"] = selectedFilter?.key ?: ""
                    } else if (selectedFilter != null) {
                        // For a date range, the from and to labels are converted to server format;
                        // a missing to-date is left out, while a missing from-date is sent as "".
                        var dateSelected: String? = null
                        val dateSelectedg = filterArrayMap!!["lblToDate"]
                        // Date labels may be stored as plain Strings or as KeyValuePair values, so
                        // both forms are accepted.
                        dateSelected = when (dateSelectedg) {
                            is String -> {
                                dateSelectedg
                            }
                            is KeyValuePair -> {
                                dateSelectedg.value
                            }
                            else -> {
                                dateSelected
                            }
                        }
                        if (!dateSelected.isNullOrEmpty()) {
                            params["dateTo"] = Methods.getServerFormatDate(dateSelected)
                        }
                        var strFromDate: String? = null
                        val fromDategg = filterArrayMap!!["lblFromDate"]
                        strFromDate = when (fromDategg) {
                            is String -> fromDategg
                            is KeyValuePair -> fromDategg.value
                            else -> strFromDate
                        }
                        if (strFromDate != null) {
                            strFromDate = Methods.getServerFormatDate(strFromDate)
                        }
                        params["dateFrom"] = strFromDate ?: ""
                    }
                }
                if (filterArrayMap!!.containsKey(FilterTypes.TRANSACTION_STATUS.value) ||
                    filterArrayMap!!.containsKey("historyStatementType")
                ) {
                    // The status pair prefers the FilterTypes key and falls back to
                    // "historyStatementType"; its key is sent as is.
                    val selectedFilter: KeyValuePair? = if (filterArrayMap!![FilterTypes.TRANSACTION_STATUS.value] != null) {
                        filterArrayMap!![FilterTypes.TRANSACTION_STATUS.value] as? KeyValuePair
                    } else {
                        filterArrayMap!!["historyStatementType"] as? KeyValuePair
                    }
                    if (selectedFilter != null) {
                        params["historyStatementType"] = selectedFilter.key
                    }
                }
                // For the credit period filter, both date labels have their localized prefix text
                // removed, are trimmed and converted to server format; a missing date is sent as
                // "".
                if (filterArrayMap!!.containsKey(FilterTypes.CREDIT_TRANSACTION_PERIOD.value)) {
                    val transactionPeriodPair = filterArrayMap!![FilterTypes.CREDIT_TRANSACTION_PERIOD.value] as? KeyValuePair
                    if (transactionPeriodPair != null) {
                        var dateToStr: String? = null
                        val dateToGg = filterArrayMap!!["lblToDate"]
                        dateToStr = when (dateToGg) {
                            is String -> dateToGg
                            is KeyValuePair -> dateToGg.value
                            else -> dateToStr
                        }
                        val msgToReplace = RoomDataBaseUtil.getMessageText("758") + ": "
                        if (dateToStr != null && dateToStr.contains(msgToReplace)) {
                            dateToStr = dateToStr.replace(msgToReplace, "")
                        }
                        params["dateTo"] = if (!dateToStr.isNullOrEmpty()) Methods.getServerFormatDate(
                            dateToStr.trim { it <= ' ' }) else ""
                        var strFromDate: String? = null
                        val fromDategg = filterArrayMap!!["lblFromDate"]
                        strFromDate = when (fromDategg) {
                            is String -> fromDategg
                            is KeyValuePair -> fromDategg.value
                            else -> strFromDate
                        }
                        val fromMsgToReplace = RoomDataBaseUtil.getMessageText("249")
                        if (strFromDate != null && strFromDate.contains(fromMsgToReplace)) {
                            strFromDate = strFromDate.replace(fromMsgToReplace, "")
                        }
                        params["dateFrom"] = if (!strFromDate.isNullOrEmpty()) Methods.getServerFormatDate(
                            strFromDate.trim { it <= ' ' }) else ""
                    }
                }
            } else {
                // Apply default filters initially.
                filterArrayMap = ConcurrentHashMap()
                // Defaults are saved into filterArrayMap, so later pages take the branch above and
                // isDefFiltersSelected recognises them.
                isDefaultFilterApplied = true
                // Put or replace default TransactionPeriod filter.
                val transPeriodPair = KeyValuePair()
                transPeriodPair.key = logDisputeHelper.lastSixMonthsPeriod
                filterArrayMap?.put(FilterTypes.TRANSACTION_PERIOD.value, transPeriodPair)
                // Put or replace default TransactionStatus filter.
                val transStatusPair = KeyValuePair()
                transStatusPair.key = "B"
                transStatusPair.value = "All"
                filterArrayMap?.put(FilterTypes.TRANSACTION_STATUS.value, transStatusPair)
                // Put or replace default TransactionType filter.
                val transTypePair = KeyValuePair()
                transTypePair.key = "ALL"
                filterArrayMap?.put(FilterTypes.TRANSACTION_TYPE.value, transTypePair)
                // Because the map was just recreated, no lblFromDate or lblToDate is present yet,
                // so both labels fall back to today's date.
                val strCalendarNow = Methods.formatCalendarMmmDd(Calendar.getInstance(), activity)
                var lblFromDateStr: String? = null
                val dategg = filterArrayMap!!["lblFromDate"]
                lblFromDateStr = when (dategg) {
                    is String -> {
                        dategg
                    }
                    is KeyValuePair -> {
                        dategg.value
                    }
                    else -> {
                        lblFromDateStr
                    }
                }
                val lblFromDate = KeyValuePair()
                lblFromDate.key = "lblFromDate"
                lblFromDate.value = if (lblFromDateStr.isNullOrEmpty()) strCalendarNow else lblFromDateStr
                filterArrayMap?.put("lblFromDate", lblFromDate)
                var lblToDateStr: String? = null
                val togg = filterArrayMap!!["lblToDate"]
                lblToDateStr = when (togg) {
                    is String -> {
                        togg
                    }
                    is KeyValuePair -> {
                        togg.value
                    }
                    else -> {
                        lblToDateStr
                    }
                }
                val lblToDate = KeyValuePair()
                lblToDate.key = "lblToDate"
                lblToDate.value = if (lblToDateStr.isNullOrEmpty()) strCalendarNow else lblToDateStr
                filterArrayMap?.put("lblToDate", lblToDate)
                // The first request sends the default period, status "B" and periodCodeD directly
                // rather than through the branch above.
                params["transactionDurationCriteria"] = transPeriodPair.key
                params["historyStatementType"] = transStatusPair.key
                params["debitCreditTrans"] = logDisputeHelper.periodCodeD
            }
        }
        return params
    }

    /**
     * Counts rows whose isSelected is true; a null flag does not count.
     */
    private fun getSelectedCount(): Int {
        var selectedCounter = 0
        if (!transactionHistoriesList.isNullOrEmpty()) {
            for (transaction in transactionHistoriesList!!) {
                if (transaction.isSelected == true) {
                    selectedCounter++
                }
            }
        }
        return selectedCounter
    }

    /**
     * Fills a reason template by replacing each amount key found in it with the transaction's
     * currency symbol, a space and the amount; a "$currencySymbol" token is stripped first when
     * the map has a key named currencySymbol.
     */
    private fun getReasonString(
        configuredMsgParam: String?,
        dynamicAmountMap: Map<String, String>?,
        selectedTrans: TransactionHistory?,
    ): String? {
        var configuredMsg = configuredMsgParam ?: ""
        val placeHOlders: MutableList<DynamicQuestionRequest> =
            ArrayList()
        if (!dynamicAmountMap.isNullOrEmpty()) {
            // Only non-empty keys other than currencySymbol that appear in the template are
            // collected for replacement.
            for (k in dynamicAmountMap.keys) {
                if (!k.isNullOrEmpty()) {
                    if (!"currencySymbol".equals(k, ignoreCase = true)) {
                        if (configuredMsg.contains(k)) {
                            val dynamicQuestionRequest = DynamicQuestionRequest()
                            dynamicQuestionRequest.questionId = k
                            dynamicQuestionRequest.serverAnswer = dynamicAmountMap[k]
                            dynamicQuestionRequest.displayAnswer = dynamicAmountMap[k]
                            placeHOlders.add(dynamicQuestionRequest)
                        }
                    }
                }
            }
            if (dynamicAmountMap.containsKey("currencySymbol")) {
                // This is a regex escape of "$", so the literal text "$currencySymbol" is removed
                // from the template.
                val remoSymbol = "\\\$currencySymbol"
                configuredMsg = configuredMsg.replace(remoSymbol.toRegex(), "")
            }
            val placeHOldersSize = placeHOlders.size
            for (i in 0 until placeHOldersSize) {
                val questionId = placeHOlders[i].questionId
                var replangmtAnswer = placeHOlders[i].displayAnswer
                val serverAnswer = dynamicAmountMap[questionId]
                if (serverAnswer != null) {
                    // Each key is replaced everywhere it appears; for example, with symbol "$" and
                    // value "15.0", the key becomes "$ 15.0".
                    replangmtAnswer =
                        selectedTrans?.currencySymbol.toString() + " " + serverAnswer
                }
                configuredMsg = configuredMsg.replace("" + questionId, replangmtAnswer)
            }
        }
        return configuredMsg
    }

    /**
     * Recomputed on every read: it returns the ticked rows and also sets each one's disputeAmount
     * to the absolute amount, so callers get a new list holding the same row objects.
     */
    private val selectedTransList: MutableList<TransactionHistory>
        get() {
            val selectedTransactionList: MutableList<TransactionHistory> =
                ArrayList()
            if (!transactionHistoriesList.isNullOrEmpty()) {
                for (i in transactionHistoriesList!!.indices) {
                    val selectedTrans = transactionHistoriesList?.get(i)
                    if (selectedTrans != null && selectedTrans.isSelected == true) {
                        if (!selectedTrans.amount.isNullOrEmpty()) {
                            // For example, amount "-40.5" gives disputeAmount "40.5"; a null or
                            // empty amount is copied as is.
                            selectedTrans.disputeAmount =
                                abs(if (selectedTrans.amount != null) selectedTrans.amount!!.toDouble() else 0.0).toString() // Positive Value
                        } else {
                            selectedTrans.disputeAmount = selectedTrans.amount
                        }
                        selectedTransactionList.add(selectedTrans)
                    }
                }
            }
            return selectedTransactionList
        }

    /**
     * Adapter callback after a tick changes: it updates the footer styling, the dispute button
     * state, the count text and the accessibility description.
     */
    override fun onTransSelected() {
        val selectedCounter = getSelectedCount()
        if (selectedCounter == 0) {
            resetCountLbl()
        } else {
            lblCount?.resetFontColor()
            lblCount?.setBackgroundColor(PropertyId.BG_COLOR.propertyId)
            btnDisputeSelectedTrans?.setButtonState(ButtonWidget.ACTIVE_STATE)
        }
        // The count is zero-padded to two digits, so 7 shows as "07" and 12 as "12".
        lblCount?.setText(String.format(Locale.ENGLISH, "%02d", selectedCounter))
        if (selectedCounter != 0) {
            // Chooses a plural message for counts above 1 and a singular message for exactly 1.
            if (selectedCounter != 1) {
                lblCount?.setLabelDescription(selectedCounter.toString() + " " + RoomDataBaseUtil
                    .getMessageText("11937"))
            } else {
                lblCount?.setLabelDescription(selectedCounter.toString() + " " + RoomDataBaseUtil
                    .getMessageText("13391"))
            }
        } else {
            lblCount?.setLabelDescription(RoomDataBaseUtil.getMessageText("10291") + " " + RoomDataBaseUtil
                .getMessageText("13391"))
        }
        // Announces the new description so screen readers report the change.
        lblCount?.announceForAccessibility(lblCount?.labelDescription + " " + RoomDataBaseUtil
            .getMessageText("12183"))
    }

    /**
     * Restores the empty-selection look and disables the dispute button; the count text itself is
     * set by onTransSelected.
     */
    private fun resetCountLbl() {
        lblCount?.setAlternateText(true)
        lblCount?.setBackgroundColor(PropertyId.ALTRNT_BG_COLOR.propertyId)
        btnDisputeSelectedTrans?.setButtonState(ButtonWidget.IN_ACTIVE_STATE)
        lblCount?.setLabelDescription(RoomDataBaseUtil.getMessageText("10291") + " " + RoomDataBaseUtil
            .getMessageText("13391"))
    }

    /**
     * Each time the page becomes visible, shared-data flags set by other dispute screens decide
     * what to refresh, and the Filter button is shown either way.
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            val transactionRemoved =
                moduleContainerCallback?.getSharedObjData(logDisputeHelper.isTransactionRemovedKey) as? Boolean
            val transactionToAdd = moduleContainerCallback?.getSharedObjData(
                logDisputeHelper.isTransactionToAddKey) as? Boolean
            val fromDisputeTypeScreen = moduleContainerCallback?.getSharedObjData(
                logDisputeHelper.fromDisputeTypeScreenKey) as? Boolean
            // A transaction added or removed on the detail screen takes priority over returning
            // from the type screen.
            if (transactionRemoved != null && transactionRemoved == true ||
                transactionToAdd != null && transactionToAdd == true
            ) {
                // Both flags are cleared before the merge so it runs only once per return.
                moduleContainerCallback?.addSharedDataObj(logDisputeHelper.isTransactionRemovedKey, false)
                moduleContainerCallback?.addSharedDataObj(logDisputeHelper.isTransactionToAddKey, false)
                val selectedObject = moduleContainerCallback?.getSharedObjData(
                    logDisputeHelper.disputeSelectedTransKey) as? MutableList<*>
                if (!selectedObject.isNullOrEmpty()) {
                    if (!transactionHistoriesList.isNullOrEmpty()) {
                        for (i in transactionHistoriesList!!.indices) {
                            // Replaces any loaded row whose transId matches a returned transaction
                            // (ignoring case), so the changes made on the detail screen show in
                            // the list.
                            for (j in selectedObject.indices) {
                                if ((selectedObject[j] as TransactionHistory).transId.equals(
                                        transactionHistoriesList?.get(i)?.transId,
                                        ignoreCase = true)) {
                                    transactionHistoriesList?.set(i,
                                        selectedObject[j] as TransactionHistory)
                                }
                            }
                        }
                        adapter?.updateAdapter(transactionHistoriesList)
                    } else {
                        //Cancel the selection
                        cancelDisputeSelectionFncChanges()
                    }
                } else {
                    //Cancel the selection
                    cancelDisputeSelectionFncChanges()
                }
            } else if (fromDisputeTypeScreen != null && fromDisputeTypeScreen == true) {
                // Coming back from the type screen resets the flag and reloads the current session
                // card from page 0.
                moduleContainerCallback?.addSharedDataObj(logDisputeHelper.fromDisputeTypeScreenKey, false)
                pageNo = 0
                transactionHistoriesList = null
                onCardSelected(SessionCache.getInstance2().currentCard)
            }

            //Always show icons
            moduleContainerCallback?.setMenuBtnVisibility("Filter", true)
        }
    }

    /**
     * Builds the status options from a string resource and caches them as the "TransactionStatus"
     * selector data set; this requires an attached activity.
     */
    private fun populateFilter() {
        val dispuTransTypes: MutableList<KeyValuePair> = ArrayList()
        /*Transaction status*/
        var statusEntries = activity!!.resources.getStringArray(R.array.transaction_statuses)
        for (t in statusEntries) {
            // Each entry is split on commas: the first part becomes the key and the second is
            // passed to getMessages for the display text.
            val data = t.split(",").toTypedArray()
            val access = listOf(*data)
            val filterStatus = KeyValuePair()
            filterStatus.key = access[0]
            filterStatus.value = AppManager.getConfigManager().getMessages(activity, access[1])
            dispuTransTypes.add(filterStatus)
        }
        AppManager.getCacheManager().addSelectorDataSets("TransactionStatus",
            dispuTransTypes)
    }

    override fun onResume() {
        super.onResume()
        //Show icons always
        moduleContainerCallback?.setMenuBtnVisibility("Filter", true)
    }

    /**
     * The Filter button belongs to this page, so it is hidden whenever the page pauses or stops.
     */
    override fun onPause() {
        super.onPause()
        hideFooterView()
    }

    override fun onStop() {
        super.onStop()
        hideFooterView()
    }

    /**
     * Adds the fragment to the activity's container and back stack, but only while the activity is
     * alive and its state is not saved, since committing after a state save throws.
     */
    override fun addFragmentOnTop(fragment: Fragment) {
        if (!activity!!.isFinishing && !activity!!.isDestroyed) {
            val activity = activity as? BaseActivity
            val fm = activity?.supportFragmentManager
            if (fm != null && !fm.isStateSaved) {
                val transaction = fm.beginTransaction()
                transaction.add(
                    R.id.container_body, fragment,
                    fragment.javaClass.simpleName
                )
                    .addToBackStack(fragment.javaClass.simpleName)
                transaction.commit()
                // Runs the transaction at once so the new fragment exists when this method
                // returns.
                fm.executePendingTransactions()
            }
        }
    }

    override fun onRefreshUI() {
        super.onRefreshUI()
        val refrehForDispute =
            moduleContainerCallback?.getData(logDisputeHelper.refreshUIKey)
        // A refresh key of "Y" clears the current ticks.
        if ("Y".equals(refrehForDispute, ignoreCase = true)) {
            cancelDisputeSelectionFncChanges()
        }
        showFooterView()
    }

    /**
     * Back goes to the dispute type screen.
     */
    override fun onLeftButtonClicked(): Boolean {
        moduleContainerCallback?.jumpTo(DisputeTypeSelection::class.java.simpleName)
        return true
    }

    override fun openDisputeDetail(caseId: String?, transId: String?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Filter dialog result: a non-empty set replaces the stored filters, highlights the Filter
     * button unless they match the defaults, and reloads from page 0.
     */
    override fun onDataSelected(dataSet: ConcurrentHashMap<String, Any?>?) {
        showFooterView()
        if (!dataSet.isNullOrEmpty()) {
            filterArrayMap = dataSet
            if (isDefFiltersSelected) {
                isDefaultFilterApplied = true
                moduleContainerCallback?.setMenuBtnState("Filter", false)
            } else {
                isDefaultFilterApplied = false
                moduleContainerCallback?.setMenuBtnState("Filter", true)
            }
            pageNo = 0
            totalCountOfTransactions = 0
            totalCountOfTransactionsVisible = 0
            isFiltersApplied = true
            transactionHistoriesList?.clear()
            adapter = null
            fetchTransactionHistory(getParams(isFiltersApplied), false)
        } else if (isDefaultFilterApplied) {
            // An empty result with defaults in force only resets the Filter button to its plain
            // state.
            moduleContainerCallback?.setMenuBtnState("Filter", false)
        }
    }

    /**
     * True only when the status key equals periodCodeB (worth 2) and the period key equals
     * lastSixMonthsPeriod (worth 1), for a total of 3. Any other status scores 1, so the total
     * can't reach 3; for example, another status plus the default period gives 2, which is false.
     */
    private val isDefFiltersSelected: Boolean
        get() {
            var defaultFilterApproved = 0
            if (!filterArrayMap.isNullOrEmpty()) {
                if (filterArrayMap?.containsKey(FilterTypes.TRANSACTION_STATUS.value) == true) {
                    val statusPair = filterArrayMap!![FilterTypes.TRANSACTION_STATUS.value] as? KeyValuePair
                    defaultFilterApproved += if (statusPair != null &&
                        statusPair.key.equals(logDisputeHelper.periodCodeB, ignoreCase = true)
                    ) {
                        2
                    } else {
                        1
                    }
                }
                if (filterArrayMap?.containsKey(FilterTypes.TRANSACTION_PERIOD.value) == true) {
                    val periodPair = filterArrayMap!![FilterTypes.TRANSACTION_PERIOD.value] as? KeyValuePair
                    if (periodPair != null && periodPair.key.equals(
                            logDisputeHelper.lastSixMonthsPeriod,
                            ignoreCase = true,
                        )
                    ) {
                        defaultFilterApproved += 1
                    }
                }
            }
            return defaultFilterApproved == 3
        }
}
