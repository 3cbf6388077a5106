/*
 * Shows the scheduled and recurring transfers of the selected card as a paged list, with filters,
 * in-memory keyword search, recurring-detail lookup and cancellation. Once a card is loaded or
 * picked, the fragment resets its paging and list state. It reuses the frequency lists held by the
 * app session holder, or fetches them first, then makeDefaultParams builds the selector lists and
 * default filters and requests the first page. Each page is appended to transferDAOList, which the
 * adapter shares, and totalRecords serves as the next recordFrom offset. Filter choices come back
 * through onDataSelected into filterArrayMap, which getParams turns into request fields.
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
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.callbacks.DataSelectionListener2
import com.i2c.mcpcc.filter.FilterSharedData
import com.i2c.mcpcc.filters.fragments.Filters
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.core.ServiceLocator
import com.i2c.mcpcc.model.CardDao
import com.i2c.mcpcc.model.Frequency
import com.i2c.mcpcc.model.RecTransDetailDao
import com.i2c.mcpcc.model.TransferDAO
import com.i2c.mcpcc.model.TransferHistoryResponse
import com.i2c.mcpcc.modulecontainer.fragments.ModuleContainer
import com.i2c.mcpcc.response.MiscListOfDataResponse
import com.i2c.mcpcc.trasnferhistory.adapters.SchTransferHistoryNewAdapter
import com.i2c.mcpcc.trasnferhistory.dialog.SchTransferHistoryDeleteDialog
import com.i2c.mcpcc.trasnferhistory.dialog.SchTransferHistorySuccessDialog
import com.i2c.mcpcc.transfer.api.TransferApi
import com.i2c.mcpcc.transfer.period.PeriodType
import com.i2c.mcpcc.utils.MCPMethods
import com.i2c.mcpcc.utils.Methods
import com.i2c.mcpcc.vcwidget.CardVCUtil
import com.i2c.mcpcc.view.EndlessRecyclerView
import com.i2c.mobile.base.activities.BaseActivity
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.cache.FilterCache
import com.i2c.mobile.base.enums.TransferHistoryFilterTypes
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.libraries.InputAccessoryView.InputAccessoryViewHandler
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.menu.DashboardMenuItem
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.networking.callback.RetrofitCallback
import com.i2c.mobile.base.networking.response.ResponseCodes
import com.i2c.mobile.base.networking.response.ServerResponse
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LoadingWidget
import java.util.HashMap
import org.apache.commons.lang3.math.NumberUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * Acts as the filter screens' selection callback and as the pager for the EndlessRecyclerView,
 * which asks shouldLoad and then calls loadNextPage as the user scrolls.
 */
class SchTransferHistory : MCPBaseFragment(),DataSelectionListener2, EndlessRecyclerView.EndlessPager {
    /**
     * Holds the card picker view drawn by CardVCUtil; a tap on it reaches onClick and opens the
     * card picker.
     */
    private lateinit var cardbg: LinearLayout
    private lateinit var rvTransferHistory: EndlessRecyclerView
    private var card: CardDao? = null
    /**
     * True while the More menu button is toggled on and the Search button is shown; showSearchBtn
     * and hideSearchBtn flip it, and the More listener reads it to decide which way to toggle.
     */
    var isChecked = false
    /**
     * Sent as recordFrom by getParams, so zero means the first page. After the first page it jumps
     * to the configured page size, and each later page adds the number of rows it received.
     */
    var totalRecords = 0
    /**
     * Whether another page may be requested. It is set after the first page and cleared by an
     * empty page, by a failed request or by scrollDefaults.
     */
    private var isLoadMore = false
    /**
     * Chooses between the two branches of getParams: true reads the user's selections from
     * filterArrayMap, false rebuilds that map from the default values.
     */
    private var isFiltersApplied = false
    private var isDefaultFilterApplied = false
    private var schTransferHistoryNewAdapter: SchTransferHistoryNewAdapter? = null
    /**
     * Reused on every openFilters call in the vertical-filters mode; the other mode creates a new
     * TransferHistoryFilterVC each time.
     */
    private val filterVC = Filters()
    /**
     * Keyed either by TransferHistoryFilterTypes values or by request field names, with
     * KeyValuePair values, plus date strings under lblFromDate and lblToDate. getParams also
     * replaces it with a fresh map of defaults on its default branch.
     */
    private var filterArrayMap: ConcurrentHashMap<String, Any>? = null
    private var loadingWidget: LoadingWidget? = null
    private var btnViewDetail: ButtonWidget? = null
    private var emptyViewContainer: BaseWidgetView? = null
    /**
     * Accumulates every page received and is handed to the adapter by reference, so rows added or
     * removed here show after notifyDataSetChanged. Reset to null when the list is cleared.
     */
    private var transferDAOList: MutableList<TransferDAO>? = null
    private val transferHistoryHelper: TransferSearchFilter by lazy { TransferSearchFilter() }
    /**
     * Created again on every resume by setSearchListener and hidden and destroyed in onPause.
     */
    private var handle: InputAccessoryViewHandler.Handle? = null
    /**
     * The four defaults are chosen by the make*KeyValuePair helpers from the server lists and card
     * options; openFilters, getParams and isDefFiltersSelected all read them.
     */
    private var defaultPeriod: KeyValuePair? = null
    private var defaultStatus: KeyValuePair? = null
    private var defaultType: KeyValuePair? = null
    private var defaultFrequency: KeyValuePair? = null
    /**
     * Set only to true, by the setHide* methods when the matching list has at most one entry.
     * makeDefaultParams shows the Filter button while any of the four is still false.
     */
    private var isHideTypeSelector = false
    private var isHideStatusSelector = false
    private var isHidePeriodSelector = false
    private var isHideRecFrequencySelector = false
    /**
     * Delay in milliseconds before the More button reappears and before the next page is fetched.
     */
    val delay:Long = 500
    /**
     * Set in loadNextPage and cleared by each response, so shouldLoad does not start a second page
     * while one is pending.
     */
    var isLoading = false
    /**
     * Widget identifiers that onDynamicWidgetSelected matches to open the front or back cheque
     * image of the expanded row.
     */
    private val tagFront = "59"
    private val tagBack = "61"
    /**
     * Name of the screen that gotoSearchVC jumps to with the search results.
     */
    private val schSearchVC = "SchTransferHistorySearchVC"

    /**
     * This method initializes the variables
     *
     *
     * This is invoked in onActivityCreated() method
     */
    private fun initialize() {
        cardbg = contentView.findViewById(R.id.SchTransferHistorybg)
        rvTransferHistory = contentView.findViewById(R.id.ervTransferHistory)
        // The loading view and the detail button are unwrapped from their BaseWidgetView holders;
        // a failed cast leaves null, which is why later uses go through null-safe calls.
        loadingWidget = (contentView.findViewById<View>(R.id.loadingView) as? BaseWidgetView)?.widgetView as? LoadingWidget
        btnViewDetail = (contentView.findViewById<View>(R.id.btnViewDetail) as? BaseWidgetView)?.widgetView as? ButtonWidget
        emptyViewContainer = contentView.findViewById(R.id.emptyViewNRF)
        // The list needs a layout manager before setScrollingListener attaches the pager and
        // before any adapter is set.
        rvTransferHistory.setLayoutManager(LinearLayoutManager(activity))
    }

    /**
     * Sets the filter button state
     *
     * @param state : selected state
     */
    private fun setFilterButtonState(state: Boolean) {
        // The selected state marks the Filter button as showing non-default filters;
        // onDataSelected passes the negation of isDefFiltersSelected.
        moduleContainerCallback.setMenuBtnState(
            "Filter",
            state
        )
    }

    private fun setHidePeriodSelector() {
        isHidePeriodSelector = true
    }

    private fun setHideRecFrequencySelector() {
        isHideRecFrequencySelector = true
    }

    private fun setHideStatusSelector() {
        isHideStatusSelector = true
    }

    private fun setHideTypeSelector() {
        isHideTypeSelector = true
    }

    /**
     * This method sets all the on click listeners on the UI elements
     *
     *
     * This is invoked in onCardLoad() method
     */
    private fun setListeners() {
        // The card background routes its taps to this fragment's onClick.
        cardbg.setOnClickListener(this)
        // Opening the filters hides the Filter and More buttons; fetchSchTransferHistory's
        // callbacks and manageViewInResumeState show them again.
        moduleContainerCallback.setMenuBtnListener(
            "Filter"
        ) {
            controller().hideFadingEdge()
            openFilters()
            moduleContainerCallback.setMenuBtnVisibility(
                "Filter",
                false
            )
            moduleContainerCallback.setMenuBtnVisibility(
                "More",
                false
            )
        }
        // The More button toggles between showing and hiding the Search button, based on
        // isChecked.
        moduleContainerCallback.setMenuBtnListener(
            "More"
        ) {
            if (isChecked) {
                hideSearchBtn()
            } else {
                showSearchBtn()
            }
        }
        // Search opens the accessory search bar built in setSearchListener and collapses the More
        // menu.
        moduleContainerCallback.setMenuBtnListener(
            "Search"
        ) {
            handle?.show()
            hideSearchBtn()
        }
    }

    /**
     * This method sets the listener on the transfer history scroll
     *
     *
     * This is invoked in onActivityCreated() method
     */
    private fun setScrollingListener() {
        // EndlessRecyclerView shows item_progress while a page loads and calls this fragment's
        // shouldLoad and loadNextPage.
        rvTransferHistory.setProgressView(R.layout.item_progress)
        rvTransferHistory.setPager(this)
        rvTransferHistory.addOnScrollListener(object : RecyclerView.OnScrollListener() {})
    }

    /**
     * Opens the filters
     */
    private fun openFilters() {
        // The filter_type_opts app property picks between the vertical Filters dialog and a full
        // TransferHistoryFilterVC pushed on top.
        val filtersAppProperty =
            Methods.getAppProperty("filter_type_opts")
        if ("VerticalFilters".equals(
                filtersAppProperty,
                ignoreCase = true
            )
        ) {
            val title = MCPMethods.getViewControllerValue(this, "filter_title_msg_ids")
            val types_ = MCPMethods.getViewControllerValue(this, "filter_vcs")
            val placeholders_ = MCPMethods.getViewControllerValue(this, "filter_placeholders")
            // Without filter_sources the vertical filters cannot be built, so nothing opens.
            val names_ = MCPMethods.getViewControllerValue(this, "filter_sources") ?: return
            // The comma-separated source names become the keys of the default-filter map, matched
            // by position.
            val names = names_.split(",").toTypedArray()
            val filters = FilterSharedData(title, types_, placeholders_, names_, this)
            val defaultFilters =
                ConcurrentHashMap<String, KeyValuePair>()
            // one filter source for each of the four default filters
            if (4 == names.size) {
                // Sources are matched by position: type, status, period, then frequency. The last
                // three defaults must already be set, or the !! here throws.
                defaultType?.let { defaultFilters[names[0]] = it }
                defaultFilters[names[1]] = defaultStatus!!
                defaultFilters[names[2]] = defaultPeriod!!
                defaultFilters[names[3]] = defaultFrequency!!
                // The dialog is set up and shown only when exactly four sources are listed; any
                // other count opens nothing.
                filterVC.setFilterSharedData(filters)
                filterVC.setFilterCallback(this)
                filterVC.setDefaultFilters(defaultFilters)
                filterVC.show(childFragmentManager, "")
            }
        } else {
            // This local instance shadows the filterVC field, so the fragment mode starts from a
            // new screen each time, seeded with the earlier selection.
            val filterVC = TransferHistoryFilterVC()
            filterVC.setCardFilterVc("TransferHistoryFilterVC")
            filterVC.setFilterCallback(this)
            // A screenshot of the current screen is passed in as the filter screen's background.
            filterVC.setBackgroundBitmap(AppUtils.captureScreen(activity))
            if (!filterArrayMap.isNullOrEmpty()) {
                filterVC.setSelectedData(filterArrayMap)
            }
            // Defaults and hide flags are passed so the screen can preselect and hide the same
            // selectors that makeDefaultParams decided on.
            filterVC.setDefaultPeriod(defaultPeriod)
            filterVC.setDefaultStatus(defaultStatus)
            filterVC.setDefaultType(defaultType)
            filterVC.setDefaultFrequency(defaultFrequency)
            filterVC.setHideStatusSelector(isHideStatusSelector)
            filterVC.setHideTypeSelector(isHideTypeSelector)
            filterVC.setHidePeriodSelector(isHidePeriodSelector)
            filterVC.setHideRecFrequencySelector(isHideRecFrequencySelector)
            addFragmentOnTop(filterVC)
        }
    }

    /**
     * Call this method to launch a fragment on top
     *
     * @param fragment : fragment to launch on top
     */
    override fun addFragmentOnTop(fragment: Fragment) {
        // The fragment goes into the activity's container_body with its simple class name as both
        // tag and back-stack name, so Back pops it.
        val fragmentManager = (activity as BaseActivity).supportFragmentManager
        val transaction = fragmentManager.beginTransaction()
        transaction.add(R.id.container_body, fragment, fragment.javaClass.simpleName)
            .addToBackStack(fragment.javaClass.simpleName)
        transaction.commit()
        // Runs the commit now rather than later, so the added fragment exists as soon as this
        // method returns.
        fragmentManager.executePendingTransactions()
    }

    /**
     * Opens the module of the given task on top with the transfer and its card as shared data
     *
     * @param taskId      : task id of the module
     * @param transferDAO : TransferDAO
     */
    fun addFragmentWithData(taskId: String?, transferDAO: TransferDAO) {
        // Resolves the screen for the task id through a DashboardMenuItem. Only a ModuleContainer
        // receives the transfer and its card as shared data and is opened; any other result is
        // dropped.
        val menuItem = DashboardMenuItem()
        menuItem.setTaskId(taskId)
        val fragment: BaseFragment? = AppUtils.getFragmentForMenuItem(activity, menuItem)
        if (fragment is ModuleContainer) {
            fragment.addSharedDataObj("bankTransferDao", transferDAO)
            fragment.addWidgetSharedData("true", "true")
            // The card is looked up from the transfer's fromReferenceId, not from the card shown
            // here.
            fragment.addSharedDataObj("CardDao", Methods.getCardByReferenceId(transferDAO.fromReferenceId))
            addFragmentOnTop(fragment)
        }
    }


    /**
     * {@inheritDoc}
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Kept in contentView so that initialize and the base class can find views in it.
        contentView = inflater.inflate(R.layout.fragment_schtransferhistory, container, false)
        return contentView
    }

    /**
     * {@inheritDoc}
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initialize must run first, because setScrollingListener uses the lateinit
        // rvTransferHistory it assigns.
        initialize()
        setScrollingListener()
        // Clears the filter cache so a new visit does not start with filters from before.
        FilterCache.clearFilters()
        moduleContainerCallback.setMenuBtnVisibility(
            "More",
            false
        )
    }

    /**
     * {@inheritDoc}
     */
    override fun onResume() {
        super.onResume()
        manageViewInResumeState()
    }

    /**
     * A non-empty selection replaces filterArrayMap, clears the list and paging, and fetches again
     * with filter params. An empty selection only clears the Filter button state when defaults are
     * in effect, and a null selection is ignored.
     */
    override fun onDataSelected(dataSet: ConcurrentHashMap<String, Any>?) {
        if (dataSet != null) {
            if (!dataSet.isEmpty()) {
                filterArrayMap = dataSet
                isDefaultFilterApplied = false
                isFiltersApplied = true
                handleView()
                // isDefFiltersSelected reads filterArrayMap, which is assigned just above.
                setFilterButtonState(!isDefFiltersSelected)
                scrollDefaults()
                emptyMainDaoList()
                emptyMainAdapter()
                // Without frequency lists the fetch goes through fetchFrequencyList and
                // makeDefaultParams, which calls getParams(isFiltersApplied); that flag is already
                // true here, so the new selection is still used.
                if (isHaveFreqList) {
                    fetchSchTransferHistory(getParams(true), true, true)
                } else {
                    fetchFrequencyList()
                }
            } else if (isDefaultFilterApplied) {
                setFilterButtonState(false)
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun onCardLoad(card: CardDao?) {
        // The card must be stored before setCardData and makeDefaultParams, which read it; the
        // status and type selector lists are built only when a card is present.
        super.onCardLoad(card)
        this.card = card
        setCardData()
        // Menu button listeners are attached here, once a card is available, rather than at view
        // creation.
        setListeners()
        scrollDefaults()
        settingDefaults()
        if (isHaveFreqList) {
            makeDefaultParams()
        } else {
            fetchFrequencyList()
        }
    }

    /**
     * Sets the card data
     */
    private fun setCardData() {
        // Draws the card picker view from the card's detail map; without a card nothing is drawn.
        if (card != null) {
            val data = card?.let {
                Methods.getCardVcDetails(
                    it
                )
            }
            CardVCUtil.populateCardViewFromMap(
                cardbg, R.layout.vc_widget_card_picker,
                data, this,
                "CardPickerView"
            )
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun onDynamicWidgetSelected(
        widgetIdentifier: String?,
        cacheSource: String?
    ) {
        // Only for the front-image identifier, and only when both the adapter and the list exist.
        // The row is the one at the adapter's expandedPosition, and the request params combine its
        // file id, the card reference number and that row.
        if (tagFront.equals(widgetIdentifier) && schTransferHistoryNewAdapter != null) {
            val list = transferDAOList
            if (list != null) {
                val adapter = schTransferHistoryNewAdapter
                val fileId = list[adapter!!.expandedPosition].chequeFrontImageBinaryFileId
                val downloadModel = DownloadModel()
                val referenceNo = card?.cardReferenceNo
                val params: Map<String, String?> =
                    referenceNo?.let {
                        downloadModel.buildRequestParams(
                            fileId, it,
                            list[adapter!!.expandedPosition]
                        )
                    }!!
                downloadModel.viewAttachment(this, fileId, params)
            }
        }
        // Same flow as above, using the back image file id of the expanded row.
        if (tagBack.equals(widgetIdentifier) && schTransferHistoryNewAdapter != null) {
            val list = transferDAOList
            if (list != null) {
                val adapter = schTransferHistoryNewAdapter
                val fileId = list[adapter!!.expandedPosition].chequeBackImageBinaryFileId
                val downloadModel = DownloadModel()
                val referenceNo = card?.cardReferenceNo
                val params: Map<String, String?> =
                    referenceNo?.let {
                        downloadModel.buildRequestParams(
                            fileId,
                            it, list[adapter!!.expandedPosition]
                        )
                    }!!
                downloadModel.viewAttachment(this, fileId, params)
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun onCardSelected(cardDao: CardDao?) {
        // A newly picked card redraws the card view and reruns the default sequence; unlike
        // onCardLoad it also clears the filter cache and leaves the listeners as they are.
        super.onCardSelected(cardDao)
        card = cardDao
        cardbg.removeAllViews()
        CardVCUtil.populateCardViewFromMap(
            cardbg, R.layout.vc_widget_card_picker,
            Methods.getCardVcDetails(
                card
            ),
            this,
            "CardPickerView"
        )
        scrollDefaults()
        settingDefaults()
        FilterCache.clearFilters()
        if (isHaveFreqList) {
            makeDefaultParams()
        } else {
            fetchFrequencyList()
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun onClick(view: View) {
        super.onClick(view)
        when (view.id) {
            // The card picker opens with the current card and the "showAllCards" option.
            R.id.SchTransferHistorybg -> openCardPicker(card, null, "showAllCards", "")
        }
    }

    /**
     * Fetch all the required frequency lists
     */
    private fun fetchFrequencyList() {
        // One request asks for three lists. The two frequency lists go as indexed requestListBean
        // entries, each with its own module code, and the status list goes under reqLists.
        val params: MutableMap<String, String> = HashMap()
        params["requestListBean[0].listId"] = "FrequenciesList"
        params["requestListBean[0].moduleCode"] = "mblTransferHistory"
        params["requestListBean[1].listId"] = "RecurringFrequencies"
        params["requestListBean[1].moduleCode"] = "SchdTransFreq"
        params["reqLists"] = "TransferStatusList"
        val listOfFrequenciesCall =
            AppManager.getServiceManager().getService(TransferApi::class.java)
                .fetchSecureMiscListOfData(params)
        loadingWidget?.visibility = View.VISIBLE
        listOfFrequenciesCall.enqueue(object : RetrofitCallback<ServerResponse<MiscListOfDataResponse>>(
            activity
        ) {
            // Each list is stored in the session holder only when present, so a missing list
            // leaves any earlier value in place.
            override fun onSuccess(serverResponse: ServerResponse<MiscListOfDataResponse>?) {
                loadingWidget?.visibility = View.GONE
                if (serverResponse != null && serverResponse.responsePayload != null) {
                    val response = serverResponse.responsePayload
                    if (response.frequencyDataList != null) {
                        ServiceLocator.getAppSessionHolder()
                            .setFrequencyList(response.frequencyDataList)
                    }
                    if (response.recurringFrequencies != null) {
                        ServiceLocator.getAppSessionHolder()
                            .setRecurringFrequencyList(response.recurringFrequencies)
                    }
                    if (response.transferStatusList != null) {
                        ServiceLocator.getAppSessionHolder()
                            .setTransferStatusDataList(response.transferStatusList)
                    }
                }
                // makeDefaultParams runs on success, error and failure alike, so the history still
                // loads without the lists. With a null frequencyList, makePeriodKeyValuePair
                // returns an empty list and hides the period selector.
                makeDefaultParams()
            }

            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                makeDefaultParams()
            }

            override fun onFailure(responseCode: ResponseCodes) {
                super.onFailure(responseCode)
                makeDefaultParams()
            }
        })
    }

    /**
     * Checks whether the frequency list is available
     *
     * @return true if the list is there else false
     */
    private val isHaveFreqList: Boolean
        /**
         * True only when the session holder exists and its frequencyList has at least one entry;
         * the recurring and status lists are not checked.
         */
        private get() = ServiceLocator.getAppSessionHolder() != null && ServiceLocator
            .getAppSessionHolder()
            .frequencyList != null && ServiceLocator.getAppSessionHolder()
            .frequencyList!!.size > 0

    /**
     * Checks whether or not the default filters are selected in the filter page
     *
     * @return true if all the 4 default filters are selected else false
     */
    private val isDefFiltersSelected: Boolean
        /**
         * Counts the four filters that are either absent from filterArrayMap or equal to their
         * defaults; only all four counting returns true. Type, status and frequency compare by
         * value and period compares by key, all ignoring case. For example, a map holding only a
         * period whose key matches defaultPeriod counts 1 plus 3 absent, so 4, and the result is
         * true.
         */
        private get() {
            val filtersCount = 4
            var selectedCount = 0
            // A key that is present with a null value adds nothing, so it counts as a non-default
            // choice.
            if (filterArrayMap!!.containsKey(TransferHistoryFilterTypes.TRANSFER_TYPE.value)) {
                val value =
                    filterArrayMap!![TransferHistoryFilterTypes.TRANSFER_TYPE.value] as KeyValuePair?
                if (value != null) {
                    if (value!!.value != null) {
                        if (value!!.value.equals(
                                defaultType?.value,
                                ignoreCase = true
                            )
                        ) {
                            selectedCount++
                        }
                    }
                }
            } else {
                selectedCount++
            }
            if (filterArrayMap!!.containsKey(TransferHistoryFilterTypes.TRANSFER_PERIOD.value)) {
                val value =
                    filterArrayMap!![TransferHistoryFilterTypes.TRANSFER_PERIOD.value] as KeyValuePair?
                if (value != null) {
                    val key = value.key
                    if (key.equals(
                            defaultPeriod?.key,
                            ignoreCase = true
                        )
                    ) {
                        selectedCount++
                    }
                }
            } else {
                selectedCount++
            }
            if (filterArrayMap!!.containsKey(TransferHistoryFilterTypes.TRANSFER_STATUS.value)) {
                val value =
                    filterArrayMap!![TransferHistoryFilterTypes.TRANSFER_STATUS.value] as KeyValuePair?
                if (value != null) {
                    if (value!!.value.equals(
                            defaultStatus?.value,
                            ignoreCase = true
                        )
                    ) {
                        selectedCount++
                    }
                }
            } else {
                selectedCount++
            }
            if (filterArrayMap!!.containsKey(TransferHistoryFilterTypes.RECURRING_LIST.value)) {
                val value =
                    filterArrayMap!![TransferHistoryFilterTypes.RECURRING_LIST.value] as KeyValuePair?
                if (value != null) {
                    if (value!!.value.equals(
                            defaultFrequency?.value,
                            ignoreCase = true
                        )
                    ) {
                        selectedCount++
                    }
                }
            } else {
                selectedCount++
            }
            return selectedCount == filtersCount
        }

    /**
     * Changes type string into key-value pair type
     *
     * @param frequencyList : serverList
     * @return List of key value pair
     */
    private fun makePeriodKeyValuePair(frequencyList: List<Frequency>?): List<KeyValuePair> {
        // When there is more than one period, the first entry keyed "TM" becomes the default, or
        // the first entry when none has that key. For [A, TM, B], defTMIndex is 1, so TM is
        // chosen. An empty or null list leaves defaultPeriod as it was.
        var hasTM = false
        var defTMIndex = 0
        val keyValuePairList = java.util.ArrayList<KeyValuePair>()
        if (frequencyList != null) {
            for (i in frequencyList.indices) {
                // Only the first "TM" match is kept because the loop breaks on it.
                if ("TM" == frequencyList[i].key) {
                    hasTM = true
                    defTMIndex = i
                    break
                }
            }
            frequencyList.forEach{
                keyValuePairList.add(KeyValuePair(it!!.key,it!!.value))
            }
            // A list exactly as long as NumberUtils.INTEGER_ONE still gets the first entry as its default
            // period, even though the selector is hidden below.
            if (frequencyList.size == NumberUtils.INTEGER_ONE.toInt()) {
                defaultPeriod = keyValuePairList[0]
            }
        }
        if (keyValuePairList.size > NumberUtils.INTEGER_ONE.toInt()) {
            defaultPeriod = if (hasTM) {
                keyValuePairList[defTMIndex]
            } else {
                keyValuePairList[0]
            }
        }
        // The period selector is hidden when the list is no longer than NumberUtils.INTEGER_ONE.
        if (keyValuePairList.size <= NumberUtils.INTEGER_ONE.toInt()) {
            setHidePeriodSelector()
        }
        return keyValuePairList
    }

    /**
     * Changes string into key-value pair type
     *
     * @param frequencyList : serverList
     * @return List of key value pair
     */
    private fun makeFrequencyKeyValuePair(frequencyList: List<Frequency>?): List<KeyValuePair> {
        // With more than one recurring frequency, an entry with key " " and message 10949 is put
        // first and becomes the default; a single entry becomes the default itself. For three
        // server entries the list grows to four with that entry at index 0. getParams trims the "
        // " key to an empty string when sending it.
        val keyValuePairList = java.util.ArrayList<KeyValuePair>()
        if (frequencyList != null) {
            for (i in frequencyList.indices) {
                keyValuePairList.add(
                    KeyValuePair(
                        frequencyList[i]!!.key,
                        frequencyList[i]?.value
                    )
                )
            }
        }
        if (keyValuePairList.size > NumberUtils.INTEGER_ONE.toInt()) {
            val item = KeyValuePair()
            item.key = " "
            item.value = AppUtils.getMessage(activity, "10949")
            keyValuePairList.add(0, item)
            if (keyValuePairList.size > NumberUtils.INTEGER_ONE.toInt()) {
                defaultFrequency = keyValuePairList[0]
            }
        } else if (keyValuePairList.size == NumberUtils.INTEGER_ONE.toInt()) {
            defaultFrequency = keyValuePairList[0]
        }
        // The recurring-frequency selector is hidden when there is nothing to choose, that is, at
        // most one entry.
        if (keyValuePairList.size <= NumberUtils.INTEGER_ONE.toInt()) {
            setHideRecFrequencySelector()
        }
        return keyValuePairList
    }

    /**
     * Changes string into key-value pair type
     *
     * @param transferOpts : list
     * @param type         : type
     * @return List of key value pair
     */
    private fun makeKeyValuePair(
        transferOpts: String?,
        type: Int,
        serverList: List<Frequency>
    ): List<KeyValuePair> {
        // transferHistoryHelper.buildDisplayList fills the list from the option string and the
        // server list. type 0 builds the status list and any other value builds the transfer-type
        // list.
        val keyValuePairList = java.util.ArrayList<KeyValuePair>()
        transferHistoryHelper.buildDisplayList(
            transferOpts, keyValuePairList, serverList,
            activity
        )
        // For transfer types the first entry becomes the default; the entry inserted below
        // replaces it when there is more than one.
        if (!keyValuePairList.isEmpty() && type != 0) {
            defaultType = keyValuePairList[0]
        }
        // The inserted entry's key is the whole option string and its value is message 10949.
        // getParams leaves out a transfer type whose value equals that message, so this default
        // sends no ownerAchType.
        if (keyValuePairList.size > NumberUtils.INTEGER_ONE.toInt()) {
            val item = KeyValuePair()
            item.key = transferOpts
            item.value = AppUtils.getMessage(activity, "10949")
            keyValuePairList.add(0, item)
            if (type != 0) {
                defaultType = item
            } else {
                // openFilters needs a default status too, as in TransferHistory.
                defaultStatus = item
            }
        }
        // With at most one entry the matching selector is hidden; type 0 maps to the status
        // selector.
        if (keyValuePairList.size <= NumberUtils.INTEGER_ONE.toInt()) {
            if (type == 0) {
                setHideStatusSelector()
            } else {
                setHideTypeSelector()
            }
        }
        return keyValuePairList
    }

    /**
     * Make default period, status and transfer type key-value pair
     */
    private fun makeDefaultParams() {
        // Each list is cached under its filter-type value for the filter screens, and building
        // them also sets the defaults and hide flags as a side effect.
        AppManager.getCacheManager().addSelectorDataSets(
            TransferHistoryFilterTypes.TRANSFER_PERIOD.value,
            makePeriodKeyValuePair(ServiceLocator.getAppSessionHolder().frequencyList)
        )
        AppManager.getCacheManager().addSelectorDataSets(
            TransferHistoryFilterTypes.RECURRING_LIST.value,
            makeFrequencyKeyValuePair(
                ServiceLocator.getAppSessionHolder().recurringFrequencyList
            )
        )
        // Status and type lists come from the card's options, so they are built only when a card
        // is present.
        if (card != null) {
            AppManager.getCacheManager().addSelectorDataSets(
                TransferHistoryFilterTypes.TRANSFER_STATUS.value,
                makeKeyValuePair(
                    card?.getSchTransferStatusOpts(),
                    0,
                    ServiceLocator.getAppSessionHolder().transferStatusDataList
                )
            )
            AppManager.getCacheManager().addSelectorDataSets(
                TransferHistoryFilterTypes.TRANSFER_TYPE.value,
                makeKeyValuePair(
                    card?.getTransferTypeOpts(),
                    1,
                    emptyList()
                )
            )
        }
        // The Filter button is visible when at least one of the four selectors is still shown.
        moduleContainerCallback.setMenuBtnVisibility(
            "Filter",
            !isHideTypeSelector || !isHideStatusSelector || !isHidePeriodSelector || !isHideRecFrequencySelector
        )
        // getParams reads totalRecords, so callers reset paging first. A first load passes
        // isFiltersApplied false, so the default filters fill filterArrayMap.
        fetchSchTransferHistory(getParams(isFiltersApplied), true, false)
    }

    /**
     * Fetch Scheduled transfer history from the web
     *
     * @param params         : request params
     * @param progressing    : to show progressing
     * @param isFiltersClick : selected state of the filter button
     */
    private fun fetchSchTransferHistory(
        params: Map<String, String>,
        progressing: Boolean,
        isFiltersClick: Boolean
    ) {
        // Only first-page and filter loads show the full loading widget; page loads pass false and
        // rely on the list's own progress row.
        if (progressing) {
            loadingWidget?.visibility = View.VISIBLE
        }
        val schTransferHistory =
            AppManager.getServiceManager().getService(TransferApi::class.java)
                .fetchScheduledTransferHistory(params)
        schTransferHistory.enqueue(object : RetrofitCallback<ServerResponse<TransferHistoryResponse>>(
            activity
        ) {
            override fun onSuccess(serverResponse: ServerResponse<TransferHistoryResponse>?) {
                // Every outcome clears isLoading so paging can resume; a missing payload shows the
                // empty view.
                isLoading = false
                if (serverResponse != null && serverResponse.responsePayload != null) {
                    populateServerResponse(serverResponse.responsePayload)
                } else {
                    handleEmptyView(true)
                }
                // All three outcomes show the Filter button again and set its state from
                // isFiltersClick.
                moduleContainerCallback.setMenuBtnVisibility("Filter", true)
                moduleContainerCallback.setMenuBtnState(
                    "Filter",
                    isFiltersClick
                )
            }

            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                // An error on a first or filter load shows the empty view, while an error while
                // paging hides it and keeps the rows already shown.
                handleEmptyView(progressing)
                isLoading = false
                isLoadMore = false
                rvTransferHistory.setRefreshing(false)
                moduleContainerCallback.setMenuBtnVisibility(
                    "Filter",
                    true
                )
                moduleContainerCallback.setMenuBtnState(
                    "Filter",
                    isFiltersClick
                )
            }

            override fun onFailure(responseCode: ResponseCodes) {
                super.onFailure(responseCode)
                handleEmptyView(progressing)
                isLoading = false
                isLoadMore = false
                rvTransferHistory.setRefreshing(false)
                moduleContainerCallback.setMenuBtnVisibility(
                    "Filter",
                    true
                )
                moduleContainerCallback.setMenuBtnState(
                    "Filter",
                    isFiltersClick
                )
            }
        })
    }

    /**
     * Populate result in the view
     *
     * @param response : TransferHistoryResponse
     */
    private fun populateServerResponse(response: TransferHistoryResponse?) {
        // A missing bean list during paging stops further loads and keeps the rows; on a first
        // load it shows the empty view.
        if (response?.singleTransfersBeanList == null) {
            if (isLoadMore) {
                isLoadMore = false
                handleEmptyView(false)
            } else {
                handleEmptyView(true)
            }
        } else {
            // A first page with no rows shows the empty view with the list visible and hides More;
            // otherwise More is shown again after its delay.
            if (totalRecords == 0 && response.singleTransfersBeanList.size < 1) {
                emptyViewContainer?.visibility = View.VISIBLE
                rvTransferHistory.setVisibility(View.VISIBLE)
                isLoadMore = false
                moduleContainerCallback.setMenuBtnVisibility("More", false)
            } else {
                emptyViewContainer?.visibility = View.GONE
                rvTransferHistory.setVisibility(View.VISIBLE)
                showMoreBtn()
            }
            // The first page sets the offset to the configured page size rather than to the rows
            // received. schTransPageSize is used when it is all digits, else 15. For example, with
            // size 15 the next recordFrom is 15, and a second page of 7 rows moves it to 22.
            if (totalRecords == 0) {
                totalRecords =
                    if (CacheManager.getInstance().preloginInfoResponse.schTransPageSize.isNullOrEmpty()
                        || !AppUtils.isAllDigits(CacheManager.getInstance().preloginInfoResponse.schTransPageSize)
                    ) {
                        15
                    } else {
                        CacheManager.getInstance().preloginInfoResponse.schTransPageSize.toInt()
                    }
                // Paging is enabled after the first page, but the empty-page check just below can
                // switch it off again at once.
                isLoadMore = true
            } else {
                totalRecords += response.singleTransfersBeanList.size
            }
            // An empty page ends paging and stops the refresh indicator.
            if (response.singleTransfersBeanList.isEmpty()) {
                isLoadMore = false
                isLoading = false
                rvTransferHistory.setRefreshing(false)
            }
            loadingWidget?.visibility = View.GONE
            // After a reset the list is null, so it is created again before this page is added.
            if (transferDAOList == null) {
                transferDAOList = java.util.ArrayList()
            }
            if (response.singleTransfersBeanList.isNotEmpty()) {
                transferDAOList?.addAll(response.singleTransfersBeanList)
            }

            // After emptyMainAdapter the adapter is rebuilt around the current list; otherwise the
            // shared list already holds the new rows and only a refresh is needed.
            if (schTransferHistoryNewAdapter == null) {
                schTransferHistoryNewAdapter =
                    SchTransferHistoryNewAdapter(
                        activity,
                        this,
                        card, transferDAOList, appWidgetsProperties
                    )
                rvTransferHistory.setAdapter(schTransferHistoryNewAdapter)
            } else {
                updateAdapterView()
            }
        }
    }

    /**
     * Fetches recurring transfer details from the web
     *
     * @param transferDAO : TransferDAO
     */
    fun fetchRecTransDetails(transferDAO: TransferDAO) {
        // Blocks with a progress dialog while fetching the details of one recurring transfer by
        // card reference and recurring id. Errors only dismiss the dialog, and a payload goes to
        // handleRecTransResponse.
        showProgressDialog()
        val fetchRecTransDetailResponseCall =
            AppManager.getServiceManager().getService(TransferApi::class.java)
                 .fetchRecTransDetail(card?.getCardReferenceNo(), transferDAO.recurringTransId)
        fetchRecTransDetailResponseCall.enqueue(object : RetrofitCallback<ServerResponse<RecTransDetailDao?>?>(
            activity
        ) {
            override fun onError(responseCode: ResponseCodes) {
                hideProgressDialog()
            }

            override fun onFailure(responseCode: ResponseCodes) {
                hideProgressDialog()
            }

            override fun onSuccess(serverResponse: ServerResponse<RecTransDetailDao?>?) {
                hideProgressDialog()
                if (serverResponse != null &&
                    serverResponse.responsePayload != null
                ) {
                    handleRecTransResponse(
                        serverResponse.responsePayload,
                        transferDAO.recurringTransId
                    )
                }
            }
        })
    }

    /**
     * Loads the next page after a delay
     */
    override fun loadNextPage() {
       // isLoading is set at once so that shouldLoad refuses further calls during the delay. After
       // the delay a page is fetched only if isLoadMore still holds; otherwise any refresh
       // indicator is stopped.
       isLoading = true
        Handler(Looper.getMainLooper()).postDelayed({
            if (isLoadMore) {
                fetchSchTransferHistory(getParams(isFiltersApplied), false, isFiltersApplied)
            } else {
                if (rvTransferHistory.isRefreshing) {
                    rvTransferHistory.setRefreshing(false)
                }
            }
        },delay)
    }

    /**
     * Refreshes the list and shows the empty view when there is no transfer
     */
    fun updateAdapterView() {
        // A null or empty list after the refresh shows the empty view.
        schTransferHistoryNewAdapter?.notifyDataSetChanged()
        if (transferDAOList.isNullOrEmpty()) {
            handleEmptyView(true)
        }
    }

    override fun shouldLoad(): Boolean {
        // Paging needs no request in flight, more pages expected, and more than four rows already
        // shown. A first page of 3 rows therefore never triggers a next page.
        return !isLoading && isLoadMore && transferDAOList!!.size > 4
    }

    /**
     * {@inheritDoc}
     */
    override fun setMenuVisibility(menuVisible: Boolean) {
        // When this page becomes visible in its container, the parent navigation is updated and,
        // if the fragment is attached, the resume handling runs again.
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            moduleContainerCallback.updateParentNavigation(
                activity, javaClass.simpleName
            )
            if (activity != null) {
                isHitAgain = true
                manageViewInResumeState()
            }
        }
    }

    /**
     * Gets the parameter
     *
     * @param isFilterClick : isFilterClick
     * @return map
     */
    private fun getParams(isFilterClick: Boolean): Map<String, String> {
        // A ConcurrentHashMap rejects null keys and values, so each value put here is a non-null
        // string.
        val params: MutableMap<String, String> = ConcurrentHashMap()
        val referenceNo = card?.getCardReferenceNo()
        if (!referenceNo.isNullOrEmpty()) {
            // The card reference is included only when it is non-empty.
            params["recurringTrnsfrReqBean.cardReferenceNo"] = referenceNo
        }
        params["recurringTrnsfrReqBean.recordFrom"] = totalRecords.toString()
        // Each of the four filters is read under its filter-type key or, if that is null, under
        // the request field name itself, and its key is trimmed before it is sent.
        if (isFilterClick) {
            if (!filterArrayMap.isNullOrEmpty()) {
                if (this.filterArrayMap!!.containsKey(
                        TransferHistoryFilterTypes.TRANSFER_TYPE.value
                    ) || this.filterArrayMap!!.containsKey(
                        "recurringTrnsfrReqBean.ownerAchType"
                    )
                ) {
                    var ownerType: KeyValuePair? = null
                    ownerType = if (filterArrayMap!![TransferHistoryFilterTypes.TRANSFER_TYPE.value] != null) {
                        filterArrayMap!![TransferHistoryFilterTypes.TRANSFER_TYPE.value] as KeyValuePair?
                    } else {
                        filterArrayMap!!["recurringTrnsfrReqBean.ownerAchType"] as KeyValuePair?
                    }
                    if (ownerType != null) {
                        // The type entry whose value is message 10949 is not sent, so the request
                        // carries no owner type.
                        if (!ownerType!!.value.equals(
                                AppUtils.getMessage(
                                    activity,
                                    "10949"
                                ), ignoreCase = true
                            )
                        ) {
                            params["recurringTrnsfrReqBean.ownerAchType"] =
                                ownerType!!.key.trim { it <= ' ' }
                        }
                    }
                }
                if (filterArrayMap!!.containsKey(TransferHistoryFilterTypes.TRANSFER_PERIOD.value) || filterArrayMap!!.containsKey(
                        "recurringTrnsfrReqBean.transferFrequency"
                    )
                ) {
                    var periodIndex: KeyValuePair? = null
                    periodIndex = if (filterArrayMap!![TransferHistoryFilterTypes.TRANSFER_PERIOD.value] != null) {
                        filterArrayMap!![TransferHistoryFilterTypes.TRANSFER_PERIOD.value] as KeyValuePair?
                    } else {
                        filterArrayMap!!["recurringTrnsfrReqBean.transferFrequency"] as KeyValuePair?
                    }
                    // A period whose key is the DATE_RANGE code also sends toDate and fromDate,
                    // converted to server format from lblToDate and lblFromDate, or empty strings
                    // when they are absent. Any other period sends only its key.
                    if (periodIndex != null && periodIndex.key
                            .equals(PeriodType.DATE_RANGE.code, ignoreCase = true)
                    ) {
                        params["recurringTrnsfrReqBean.transferFrequency"] =
                            periodIndex.key.trim { it <= ' ' }
                        val toDate = filterArrayMap!!["lblToDate"] as String?
                        params["recurringTrnsfrReqBean.toDate"] =
                            if (toDate.isNullOrEmpty()) "" else Methods.convertToServerDate(
                                toDate
                            )
                        val fromDate = filterArrayMap!!["lblFromDate"] as String?
                        params["recurringTrnsfrReqBean.fromDate"] =
                            if (fromDate.isNullOrEmpty()) "" else Methods.convertToServerDate(
                                fromDate
                            )
                    } else if (periodIndex != null) {
                        params["recurringTrnsfrReqBean.transferFrequency"] =
                            periodIndex.key.trim { it <= ' ' }
                    }
                }
                if (filterArrayMap!!.containsKey(TransferHistoryFilterTypes.TRANSFER_STATUS.value) || filterArrayMap!!.containsKey(
                        "recurringTrnsfrReqBean.transStatus"
                    )
                ) {
                    var transferState: KeyValuePair? = null
                    transferState =
                        if (filterArrayMap!![TransferHistoryFilterTypes.TRANSFER_STATUS.value] != null) {
                            filterArrayMap!![TransferHistoryFilterTypes.TRANSFER_STATUS.value] as KeyValuePair?
                        } else {
                            filterArrayMap!!["recurringTrnsfrReqBean.transStatus"] as KeyValuePair?
                        }
                    // A status is sent only when its value is non-null; its key is sent trimmed.
                    if (transferState != null && transferState.value != null) {
                        params["recurringTrnsfrReqBean.transStatus"] =
                            transferState.key.trim { it <= ' ' }
                    }
                }
                if (filterArrayMap!!.containsKey(TransferHistoryFilterTypes.RECURRING_LIST.value) || filterArrayMap!!.containsKey(
                        "recurringTrnsfrReqBean.recurringTransferFrequency"
                    )
                ) {
                    var recurringFilter: KeyValuePair? = null
                    recurringFilter =
                        if (filterArrayMap!![TransferHistoryFilterTypes.RECURRING_LIST.value] != null) {
                            filterArrayMap!![TransferHistoryFilterTypes.RECURRING_LIST.value] as KeyValuePair?
                        } else {
                            filterArrayMap!!["recurringTrnsfrReqBean.recurringTransferFrequency"] as KeyValuePair?
                        }
                    // The entry with key " " that makeFrequencyKeyValuePair puts first is sent
                    // here as an empty string after trimming.
                    if (recurringFilter != null && recurringFilter.value != null) {
                        params["recurringTrnsfrReqBean.recurringTransferFrequency"] =
                            recurringFilter.key.trim { it <= ' ' }
                    }
                }
            }
        } else {
            // The default branch replaces filterArrayMap with the defaults, so the filter screens
            // and isDefFiltersSelected see them. Only the period becomes a request field; status,
            // type and frequency defaults are stored but not sent.
            filterArrayMap = ConcurrentHashMap()
            isDefaultFilterApplied = true
            if (defaultPeriod != null) {
                if (defaultPeriod?.key == PeriodType.DATE_RANGE.code) {
                    // A DATE_RANGE default gets its date fields from transferHistoryHelper instead
                    // of a frequency key.
                    transferHistoryHelper.putDateParams(params, activity)
                } else {
                    params["recurringTrnsfrReqBean.transferFrequency"] =
                        defaultPeriod?.key.toString()
                }
                filterArrayMap!![TransferHistoryFilterTypes.TRANSFER_PERIOD.value] = defaultPeriod!!
            }
            if (defaultStatus != null) {
                filterArrayMap!![TransferHistoryFilterTypes.TRANSFER_STATUS.value] = defaultStatus!!
            }
            if (defaultType != null) {
                filterArrayMap!![TransferHistoryFilterTypes.TRANSFER_TYPE.value] = defaultType!!
            }
            if (defaultFrequency != null) {
                filterArrayMap!![TransferHistoryFilterTypes.RECURRING_LIST.value] =
                    defaultFrequency!!
            }
        }
        return params
    }

    /**
     * This method resets the more button and shows it again after a delay
     */
    private fun showMoreBtn() {
        // Resets More to unchecked, closes any open submenus, then shows More again after the
        // delay.
        moduleContainerCallback.setMenuBtnState(
            "More",
            false
        )
        controller().hideSubMenus()
        Handler(Looper.getMainLooper()).postDelayed({
            moduleContainerCallback.setMenuBtnVisibility(
                "More",
                true
            )
        }, delay)
    }

    /**
     * This method hides the search button
     */
    private fun hideSearchBtn() {
        // Clearing isChecked makes the next More tap show the Search button again.
        moduleContainerCallback.setMenuBtnState(
            "More",
            false
        )
        controller().hideSubMenus()
        isChecked = false
    }

    /**
     * This method shows the search button
     */
    private fun showSearchBtn() {
        // Checks More and shows the Search button.
        moduleContainerCallback.setMenuBtnState(
            "More",
            true
        )
        moduleContainerCallback.setMenuBtnVisibility(
            "Search",
            true
        )
        isChecked = true
    }

    /**
     * This method is used to handle the visibility of the loaders and empty views
     *
     * @param isShow a boolean flag indicating whether or not the empty view needs to be shown
     */
    private fun handleEmptyView(isShow: Boolean) {
        // The loading widget is hidden in both cases, whether or not the empty view is shown.
        loadingWidget?.visibility =  View.GONE
        if (isShow) {
            emptyViewContainer?.visibility = View.VISIBLE
        } else {
            emptyViewContainer?.visibility = View.GONE
        }
    }

    /**
     * Manages Views In ResumeState of fragment life cycle
     */
    private fun manageViewInResumeState() {
        // The search bar is rebuilt on every resume because onPause destroys the previous handle.
        // More and the fading edge come back after the delay only when there are rows.
        setSearchListener()
        moduleContainerCallback.setMenuBtnVisibility("Filter", true)
        if (schTransferHistoryNewAdapter != null) {
            schTransferHistoryNewAdapter!!.notifyDataSetChanged()
        }
        if (!transferDAOList.isNullOrEmpty()) {
            Handler(Looper.getMainLooper()).postDelayed({
                moduleContainerCallback.setMenuBtnState("More", false)
                moduleContainerCallback.setMenuBtnVisibility("More", true)
                controller().showFadingEdge()
            }, delay)
        }
    }

    private fun setSearchListener() {
        // The accessory view is inflated with no parent, and the last keyword from
        // searchedKeyWordTH is passed to the handler as the cached search.
        val accessoryView: View = LayoutInflater.from(activity).inflate(R.layout.accessory_view, null)
        val searchEditText = accessoryView.findViewById<EditText>(R.id.searchEditText)
        val imgBackBtn = accessoryView.findViewById<ImageButton>(R.id.imgBackBtn)
        searchEditText.hint = AppUtils.getMessage(activity, "10971")
        handle = InputAccessoryViewHandler(activity)
            .with(this)
            .accessoryView(accessoryView)
            .focus(searchEditText)
            .cachedSearch(AppManager.getCacheManager().searchedKeyWordTH)
            .handle()
        setSearchViewListeners(imgBackBtn, searchEditText)
    }

    /**
     * This method is used to handle the next steps like hiding the keyboard and then filtering
     * the search result based on the user input
     *
     * @param imgBackBtn The back button imageview
     * @param focus      edittext field on which the search will be performed
     */
    private fun setSearchViewListeners(imgBackBtn: ImageButton, focus: EditText) {
        // The back button closes the search bar and collapses the Search menu.
        imgBackBtn.setOnClickListener(View.OnClickListener {
            hideSearchView()
            hideSearchBtn()
        })
        // Go and Done hide the keyboard and run the search, consuming the event; other actions
        // return false.
        focus.setOnEditorActionListener { v: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_GO
                || actionId == EditorInfo.IME_ACTION_DONE
            ) {
                hideDialogKeyboard(focus)
                searchFromList(focus.text)
                return@setOnEditorActionListener true
            }
            false
        }
    }

    /**
     * This method is used to hide the search view
     */
    private fun hideSearchView() {
        handle?.hide()
    }


    /**
     * Matches run over the rows already loaded, not on the server, and a non-empty keyword is
     * cached for the next search bar. The search screen opens even with no matches; empty text,
     * for example, sends an empty result list.
     */
    private fun searchFromList(text: Editable?) {
        val matchedDaoList = java.util.ArrayList<TransferDAO>()
        if (text != null) {
            if (text.toString().length > 0) {
                if (!transferDAOList.isNullOrEmpty()) {
                    AppManager.getCacheManager().searchedKeyWordTH= text.toString()
                    for (transferDAO in transferDAOList!!) {
                        if (transferHistoryHelper.matchesRecurringSearch(
                                text.toString(), transferDAO,
                                activity
                            )
                        ) {
                            matchedDaoList.add(transferDAO)
                        }
                    }
                }
            }
        }
        hideSearchView()
        hideSearchBtn()
        gotoSearchVC(matchedDaoList)
    }

    private fun gotoSearchVC(transferDAOSearchedList: List<TransferDAO>) {
        // The matches go under "SR", the full list under "AL" and the card under "CD" before
        // jumping to the search screen.
        moduleContainerCallback.addSharedDataObj("SR", transferDAOSearchedList)
        moduleContainerCallback.addSharedDataObj("AL", transferDAOList)
        moduleContainerCallback.addSharedDataObj("CD", card)
        moduleContainerCallback.jumpTo(schSearchVC)
    }

    /**
     * This method scroll defaults.
     */
    private fun scrollDefaults() {
        // Returns paging to the first page; getParams then sends recordFrom 0.
        totalRecords = 0
        isLoadMore = false
    }

    /**
     * This method settings the defaults.
     */
    private fun settingDefaults() {
        // Returns to the default-filter state: views hidden until the next response, search
        // collapsed, list and adapter dropped, and the Filter button unselected.
        handleView()
        isDefaultFilterApplied = true
        isFiltersApplied = false
        hideSearchBtn()
        emptyMainDaoList()
        emptyMainAdapter()
        setFilterButtonState(false)
    }

    /**
     * This method empty list dao and set it to null.
     */
    private fun emptyMainDaoList() {
        // Only a non-empty list is set to null; an empty list object is kept.
        if (!transferDAOList.isNullOrEmpty()) {
            transferDAOList = null
        }
    }

    /**
     * This method empty list adapter and set it to null.
     */
    private fun emptyMainAdapter() {
        // Dropping the adapter makes populateServerResponse create a new one around the new list.
        if (schTransferHistoryNewAdapter != null) {
            schTransferHistoryNewAdapter = null
        }
    }

    /**
     * This method handle view.
     */
    private fun handleView() {
        // Both the empty view and the list stay hidden until populateServerResponse decides which
        // one to show.
        emptyViewContainer?.visibility = View.GONE
        rvTransferHistory.setVisibility(View.GONE)
    }

    /**
     * Sets the recurring transfer details recieved from server
     *
     * @param response    : RecTransDetailDao
     * @param recTransfId : transfer id
     */
    private fun handleRecTransResponse(response: RecTransDetailDao?, recTransfId: String) {
        // The first row whose recurringTransId equals the requested id receives the detail figures
        // and is marked as loaded. The detail button is shown only when the response has its own
        // transfer list, and the loop stops after that row.
        for (daoInstance in transferDAOList!!) {
            if (daoInstance.recurringTransId != null && daoInstance.recurringTransId == recTransfId) {
                daoInstance.recFailedAmount = response?.failedAmount
                daoInstance.recSuccessAmount = response?.successAmount
                daoInstance.recCount = response?.count
                daoInstance.recFailedCount = response?.failedCount
                daoInstance.recFirstTransDate = response?.firstTransDate
                daoInstance.recLastTransDate = response?.lastTransDate
                daoInstance!!.isRecDataSaved = true
                daoInstance!!.isMoreDataLoaded = true
                if (!response?.singleTransfersBeanList.isNullOrEmpty()) {
                    daoInstance!!.isShowDetailButton = true
                    btnViewDetail?.visibility = View.VISIBLE
                    daoInstance.singleTransfersBeanList = response?.singleTransfersBeanList
                }
                updateAdapterView()
                break
            }
        }
    }

    /**
     * Making dialog View
     *
     * @param transferDAO : TransferDao
     */
    fun cancelRecurringTransDialog(transferDAO: TransferDAO?) {
        // The delete dialog gets the transfer and this fragment and is shown over a blurred
        // background.
        showDialogWithBlurredBackground(
            SchTransferHistoryDeleteDialog(
                activity,
                this,
                transferDAO,
                this
            )
        )
    }

    /**
     * Cancel Recurring Transfer
     *
     * @param transferDAO : TransferDao
     */
    fun cancelRecurringTrans(transferDAO: TransferDAO?) {
        // The endpoint depends on ownerACHType. "1" uses the B2C cancel with recurring and
        // transfer ids, "2" the C2B cancel with transfer id and type, and anything else the plain
        // cancel with transfer id.
        showProgressDialog()
        val api = AppManager.getServiceManager().getService(TransferApi::class.java)
        // For the plain cancel this holds the isExternalCard value only when it equals "Y",
        // ignoring case, and null otherwise.
        val contactlessOwnerId =
            if (!transferDAO?.isExternalCard.isNullOrEmpty() && "Y".equals(
                    transferDAO?.isExternalCard,
                    ignoreCase = true
                )
            ) transferDAO?.isExternalCard else null
        val cancelTransferRecurringResponseCall =
            if ("1" == transferDAO?.ownerACHType) {
                api.cancelRecurringB2CTransfer(
                    transferDAO!!.recurringTransId,
                    transferDAO!!.transferId
                )
            } else if ("2" == transferDAO?.ownerACHType) {
                api.cancelRecurringC2BTransfer(
                    transferDAO!!.transferId,
                    transferDAO!!.ownerACHType
                )
            } else {
                api.cancelTransfer(transferDAO?.transferId, contactlessOwnerId)
            }
        cancelTransferRecurringResponseCall.enqueue(object : RetrofitCallback<ServerResponse<String?>>(
            activity
        ) {
            override fun onError(responseCode: ResponseCodes) {
                super.onError(responseCode)
                hideProgressDialog()
            }

            override fun onFailure(responseCode: ResponseCodes) {
                super.onFailure(responseCode)
                hideProgressDialog()
            }

            override fun onSuccess(serverResponse: ServerResponse<String?>?) {
                // The row is removed from the shared list before the success dialog opens; errors
                // only dismiss the progress dialog.
                removeSpecificTransId(transferDAO)
                hideProgressDialog()
                val successDialog = SchTransferHistorySuccessDialog(
                    activity,
                    this@SchTransferHistory,
                    this@SchTransferHistory
                )
                showDialogWithBlurredBackground(successDialog)
            }
        })
    }

    /**
     * Removes specified transfer id
     *
     * @param transferDAO : Transfer DAO
     */
    private fun removeSpecificTransId(transferDAO: TransferDAO?) {
        // Removes the first row whose transfer id or recurring id matches. The loop breaks right
        // after removeAt, so it never reads past the list that the removal has shortened.
        if (!transferDAOList.isNullOrEmpty()) {
            for (i in transferDAOList!!.indices) {
                if ((transferDAO?.transferId != null && transferDAO.transferId == transferDAOList!![i].transferId) || (transferDAO?.recurringTransId != null && transferDAO.recurringTransId == transferDAOList!![i].recurringTransId)) {
                    transferDAOList?.removeAt(i)
                    break
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * {@inheritDoc}
     */
    override fun onDestroy() {
        super.onDestroy()
        // Clears the cached search keyword so a later visit starts with an empty search bar.
        AppManager.getCacheManager().searchedKeyWordTH=  ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is set before the base onCreate runs, so the base class sees this class name as
        // its view-controller id.
        vc_id = SchTransferHistory::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    /**
     * {@inheritDoc}
     */
    override fun onPause() {
        super.onPause()
        // The search handle is hidden and destroyed here and built again in onResume through
        // manageViewInResumeState.
        if (handle != null) {
            handle?.hide()
            handle?.destroy()
        }
    }

    /**
     * Hides the search view on back press
     */
    override fun onBackPressed(): Boolean {
        // The search bar is closed before the base class handles Back.
        hideSearchView()
        return super.onBackPressed()
    }
}
