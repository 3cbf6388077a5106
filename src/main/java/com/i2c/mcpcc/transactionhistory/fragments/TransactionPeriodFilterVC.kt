/*
 * Runs one tab of a transaction filter screen where the user picks a transaction period, either
 * from a debit duration selector or a credit statement-period list, or sets a custom from/to date
 * range through a date picker. Four panels share one layout, and goNext and the show* methods
 * switch between them by making exactly one visible. Every choice is written to the shared
 * containerCallback store under filter keys and the "lblFromDate"/"lblToDate" keys, and later
 * reads depend on those entries. Widget properties load on a background thread started in init,
 * and setAdapters blocks on that load before building the credit list.
 */
package com.i2c.mcpcc.transactionhistory.fragments

import android.animation.LayoutTransition
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.callbacks.DataChangeListener
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.filter.constants.ButtonType
import com.i2c.mcpcc.filter.constants.StatementPeriod
import com.i2c.mcpcc.filter.constants.TransactionViewType
import com.i2c.mcpcc.transactionhistory.adapter.CreditPeriodFilterAdapter
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.enums.FilterTypes
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.selector.SelectorDataController
import com.i2c.mobile.base.selector.callback.DataFetcherCallback
import com.i2c.mobile.base.selector.callback.DataSelectorCallback
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.AbstractSelectorWidget
import com.i2c.mobile.base.widget.BaseTextView
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.LabelWidget
import com.i2c.mobile.base.widget.MultiColumnSelectorWidget
import java.util.Calendar
import java.util.concurrent.Executors
import java.util.concurrent.Future

/**
 * Acts as the fetch and selection callback for the duration selector, and is registered with the
 * container under the "callback" key so onDataChanges can restore the previous panel.
 */
class TransactionPeriodFilterVC : BaseFragment(), DataFetcherCallback, DataSelectorCallback, DataChangeListener {

    /**
     * Period previously chosen in the debit selector, read back from the container when selector
     * data arrives so the selector can preselect it.
     */
    private var durationWidgetSelectedData: KeyValuePair? = null
    private var durationWidget: BaseWidgetView? = null
    private var transactionPeriodDebitView: View? = null
    private var transactionPeriodCreditView: View? = null
    private var transactionDateSelectorView: View? = null
    private var dateRangeView: View? = null
    private var containerDateFrom: BaseWidgetView? = null
    private var containerDateTo: BaseWidgetView? = null
    private var lblFromDate: ButtonWidget? = null
    private var lblToDate: ButtonWidget? = null
    /**
     * Container key ("lblFromDate" or "lblToDate") of the label that the next date picked in the
     * selector is written to; set by the date container click listeners and read in setUI.
     */
    private var selectedToFromDateLbl: String? = null
    private var statementFilterList: RecyclerView? = null
    private var selectorDateWidget: MultiColumnSelectorWidget? = null
    /**
     * True only when a credit period was already stored when the view was built; decides which
     * list panel showRangeDateView records as the one to return to.
     */
    private var isCreditFilterApplied = false
    /**
     * One-entry back stack: the panel to restore when the current range or picker panel is left.
     */
    private var viewsHistory: ArrayList<View?>? = null
    /**
     * Pending background load of appWidgetsProperties; its get() is the barrier that keeps the
     * adapter from receiving the map before the load has finished.
     */
    private var vcPropertiesLoad: Future<*>? = null

    /**
     * Routes to a panel by identity with the cached views; value is used only by the date selector
     * panel, and an unknown view does nothing.
     */
    private fun goNext(currentView: View?, value: String? = "") {
        if (currentView == transactionPeriodDebitView) {
            showDebitFiltersView()
        } else if (currentView == dateRangeView) {
            showRangeDateView()
        } else if (currentView == transactionDateSelectorView) {
            showDateSelectorView(value)
        }

        // A separate if rather than else-if, but the panels are distinct views, so at most one
        // branch matches.
        if (currentView == transactionPeriodCreditView) {
            showCreditFiltersView()
        }
    }

    init {
        vc_id = TransactionPeriodFilterVC::class.java.simpleName
        // vc_id must be set before this load. setAdapters waits for it to finish before
        // passing appWidgetsProperties to the adapter.
        val executor = Executors.newSingleThreadExecutor()
        // Runs the database read off the calling thread; shutdown below still lets this queued
        // task finish and then ends the thread.
        vcPropertiesLoad = executor.submit(Runnable {
            appWidgetsProperties = RoomDataBaseUtil.getVcPropertiesMap(vc_id)
        })
        executor.shutdown()
    }


    /**
     * The order matters: initComponents must run first because the later steps read the views it
     * caches, and setDefaultView also needs them.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        initComponents()
        setupDefaultUI()
        setUpListener()
        setAdapters()
        // Animates the panel visibility swaps inside the root layout; turning off parent-hierarchy
        // animation keeps the transition from spreading to the ancestors.
        val transition = LayoutTransition()
        transition.setAnimateParentHierarchy(false)
        val container = contentView.findViewById<LinearLayout>(R.id.transactionPeriodRootView)
        container.layoutTransition = transition
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.filter_transaction_period, container, false)
        return contentView
    }

    private fun initComponents() {
        durationWidget = contentView.findViewById(R.id.selector)
        transactionPeriodDebitView = contentView.findViewById(R.id.transactionPeriodView)
        transactionPeriodCreditView = contentView.findViewById(R.id.transactionPeriodCreditView)
        transactionDateSelectorView = contentView.findViewById(R.id.transactionDateSelectorView)
        dateRangeView = contentView.findViewById(R.id.dateRangeView)
        containerDateFrom = contentView.findViewById(R.id.containerDateFrom)
        containerDateTo = contentView.findViewById(R.id.containerDateTo)
        statementFilterList = contentView.findViewById(R.id.statementFilterList)
        lblFromDate = (contentView.findViewById<BaseWidgetView>(R.id.lblfromDate).widgetView as? ButtonWidget)
        lblToDate = (contentView.findViewById<BaseWidgetView>(R.id.lblToDate).widgetView as? ButtonWidget)
        val tvFromDate = (contentView.findViewById<BaseWidgetView>(R.id.tvFromDate).widgetView as? LabelWidget)
        val tvToDate = (contentView.findViewById<BaseWidgetView>(R.id.tvToDate).widgetView as? LabelWidget)
        selectorDateWidget = (contentView.findViewById<BaseWidgetView>(R.id.selectorDateWidget).widgetView as? MultiColumnSelectorWidget)
        // Under a right-to-left locale the date captions get a right margin of 21 percent of the
        // width, and the picker is mirrored by rotating it 180 degrees about the Y axis.
        if (AppManager.getCacheManager().localeRTL) {
            tvFromDate?.applyMargins(0, 0, AppUtils.percentWidth("21", context), 0)
            tvToDate?.applyMargins(0, 0, AppUtils.percentWidth("21", context), 0)
            selectorDateWidget?.rotationY = 180f
        }
    }


    /**
     * Builds the credit statement list; selections come back through onStatementFilterSelected.
     */
    private fun setAdapters() {
        statementFilterList?.visibility = View.VISIBLE
        statementFilterList?.layoutManager = LinearLayoutManager(activity)
        val creditFiltersData = containerCallback.creditFiltersData
        // Blocks until the init load ends, and rethrows a failure from it as an
        // ExecutionException.
        vcPropertiesLoad?.get()
        val adapter = CreditPeriodFilterAdapter(activity, creditFiltersData, appWidgetsProperties, onStatementFilterSelected)
        // Passes the key of an already stored credit period to the adapter as its applied filter,
        // so a reopened screen shows the earlier choice.
        val statementPeriodSelected = containerCallback.getData(FilterTypes.CREDIT_TRANSACTION_PERIOD.value) as? KeyValuePair
        statementPeriodSelected?.let {
            adapter.appliedFilter = it.key
        }
        statementFilterList?.adapter = adapter
    }

    /**
     * The progress dialog shown here is hidden in onDataFetched, once the controller has fetched
     * the duration options from the data source named by the selector widget's property.
     */
    private fun setupDefaultUI() {
        setDefaultView()
        setViewTagging()
        showProgressDialog()
        val controller = SelectorDataController.getInstance()
        val dataSource = durationWidget!!.widgetView
                .getPropertyValue(PropertyId.DATA_SOURCE.propertyId)
        controller.getData(activity, dataSource, this)
    }

    private fun setDefaultView() {
        // A stored credit period of any value selects the credit panel; otherwise the debit panel
        // is shown.
        if (null != containerCallback.getData(FilterTypes.CREDIT_TRANSACTION_PERIOD.value)) {
            isCreditFilterApplied = true
            showCreditFiltersView()
        } else {
            showDebitFiltersView()
        }
        setPreSelectedData()
    }

    /**
     * Fills the from/to labels from the container. With the DATE_RANGE period the stored strings
     * are used as they are, so a missing one leaves its label with null text.
     */
    private fun setPreSelectedData() {
        val preSelectedData = containerCallback.getData(FilterTypes.TRANSACTION_PERIOD.value) as? KeyValuePair
        if (preSelectedData != null && preSelectedData.key.equals(StatementPeriod.DATE_RANGE.label, true)) {
            val toDate = containerCallback.getData("lblToDate") as? String
            val fromDate = containerCallback.getData("lblFromDate") as? String
            lblFromDate?.text = fromDate
            lblToDate?.text = toDate
        } else {
            // The stored entry may be a plain String or a KeyValuePair whose value holds the text;
            // any other type counts as missing.
            var fromDate = containerCallback.getData("lblFromDate").let {
                when (it) {
                    is String -> it
                    is KeyValuePair -> {
                        it.value
                    }
                    else -> {
                        null
                    }
                }
            }
            var toDate = containerCallback.getData("lblToDate").let {
                when (it) {
                    is String -> it
                    is KeyValuePair -> {
                        it.value
                    }
                    else -> {
                        null
                    }
                }
            }
            // Missing dates fall back to today's date formatted by Methods.formatCalendarMmmDd.
            // For example, with nothing stored both labels show today, and both are then written
            // back as label text so later reads find them.
            val simpleDateFormat = Methods.formatCalendarMmmDd(Calendar.getInstance(), activity)
            fromDate = fromDate ?: simpleDateFormat
            toDate = toDate ?: simpleDateFormat
            lblFromDate?.text = fromDate
            lblToDate?.text = toDate
            containerCallback.addData("lblFromDate", lblFromDate?.text)
            containerCallback.addData("lblToDate", lblToDate?.text)
        }
    }

    private fun setUpListener() {
        // Strips the localized caption plus one space from the stored label so that only the date
        // reaches the picker, then records which label the pick belongs to for setUI.
        containerDateTo?.setOnClickListener {
            var selectedDate = containerCallback.getData("lblToDate") as? String
            selectedDate = selectedDate?.replace(RoomDataBaseUtil.getMessageText("758") + " ", "", false)
            goNext(transactionDateSelectorView, selectedDate)
            selectedToFromDateLbl = "lblToDate"
        }
        containerDateFrom!!.setOnClickListener {
            var selectedDate = containerCallback.getData("lblFromDate") as? String
            selectedDate = selectedDate?.replace(RoomDataBaseUtil.getMessageText("249") + " ", "", false)
            goNext(transactionDateSelectorView, selectedDate)
            selectedToFromDateLbl = "lblFromDate"
        }
    }

    /**
     * The tags name each panel with a TransactionViewType view name, so code holding only the View
     * can tell which panel it is.
     */
    private fun setViewTagging() {
        transactionPeriodDebitView?.tag = TransactionViewType.TRANSACTION_VIEW.viewName
        dateRangeView?.tag = TransactionViewType.DATE_RANGE_VIEW.viewName
        transactionDateSelectorView?.tag = TransactionViewType.DATE_RANGE_SELECTOR_VIEW.viewName
        transactionPeriodCreditView?.tag = TransactionViewType.TRANSACTION_CREDIT_VIEW.viewName
    }

    /**
     * Throws if the view was not found in the layout.
     */
    private fun setVisibility(view: View?, visibility: Int) {
        view!!.visibility = visibility
    }

    /**
     * Passes the fetched options to the selector along with the earlier choice, and registers this
     * object to receive the selection in onDataSelected.
     */
    override fun onDataFetched(dataSet: List<KeyValuePair>) {
        hideProgressDialog()
        durationWidgetSelectedData = containerCallback.getData(FilterTypes.TRANSACTION_PERIOD.value) as? KeyValuePair
        val selectorWidget = durationWidget?.widgetView as? AbstractSelectorWidget
        selectorWidget?.setDataList(this, dataSet, durationWidgetSelectedData)
    }

    /**
     * A DATE_RANGE key, compared without case, also opens the range panel. Every non-null choice
     * is copied into a new pair and stored as the debit period, and a null choice leaves the
     * stored period as it was.
     */
    override fun onDataSelected(selectedData: KeyValuePair?) {
        val transactionPeriod = KeyValuePair()
        if (selectedData != null && selectedData.key.equals(StatementPeriod.DATE_RANGE.label, true)) {
            goNext(dateRangeView)
        }
        if (selectedData != null) {
            transactionPeriod.key = selectedData.key
            transactionPeriod.setValue(selectedData.value)
            containerCallback.addData(FilterTypes.TRANSACTION_PERIOD.value, transactionPeriod)
        }
    }

    /**
     * Back handling for the range and picker panels: a recorded view that is not currently shown
     * is made visible and passed to goNext, which switches back to its panel.
     */
    override fun onDataChanges() {
        if (null != viewsHistory) {
            for (view in viewsHistory!!) {
                if (view != null) {
                    if (view.isShown) view.visibility = View.GONE
                    if (!view.isShown) {
                        view.visibility = View.VISIBLE
                        goNext(view)
                    }
                }
            }
        }
    }

    /**
     * Turns off swipe, shows the back button, preselects the date passed in, and changes the
     * container's action button to the OK tag.
     */
    private fun showDateSelectorView(selectedDate: String?) {
        containerCallback.swipeEnable(false)
        containerCallback.changeBackButtonVisibility(true)
        selectorDateWidget?.setSelectedDate(KeyValuePair("", selectedDate))
        setVisibility(transactionPeriodCreditView, View.GONE)
        setVisibility(transactionPeriodDebitView, View.GONE)
        setVisibility(dateRangeView, View.GONE)
        setVisibility(transactionDateSelectorView, View.VISIBLE)
        containerCallback.onButtonTextChanged(RoomDataBaseUtil.getMessageText("332"))
        containerCallback.onButtonTagChanged(ButtonType.BUTTON_OK.label)
        // Exposes this object and the picker widget to the container under these keys.
        containerCallback.addData("callback", this)
        containerCallback.addData("dateRangeWidget", selectorDateWidget)

        // this object will be needed to manage back functionality for date range picker
        // view
        viewsHistory = ArrayList()
        // Going back from the picker returns to the range panel.
        viewsHistory?.add(dateRangeView)
        // The picker and range panels call onChangeScreenHeight(true), and the two list panels
        // call it with false.
        containerCallback.onChangeScreenHeight(true)
    }

    private fun showDebitFiltersView() {
        containerCallback.onChangeScreenHeight(false)
        containerCallback.swipeEnable(true)
        containerCallback.changeBackButtonVisibility(false)
        setVisibility(transactionPeriodCreditView, View.GONE)
        setVisibility(transactionPeriodDebitView, View.VISIBLE)
        setVisibility(dateRangeView, View.GONE)
        setVisibility(transactionDateSelectorView, View.GONE)
    }

    private fun showCreditFiltersView() {
        containerCallback.onChangeScreenHeight(false)
        containerCallback.swipeEnable(true)
        containerCallback.changeBackButtonVisibility(false)
        setVisibility(transactionPeriodCreditView, View.VISIBLE)
        setVisibility(transactionPeriodDebitView, View.GONE)
        setVisibility(dateRangeView, View.GONE)
        setVisibility(transactionDateSelectorView, View.GONE)
    }

    /**
     * Receives choices from the credit statement list.
     */
    private val onStatementFilterSelected = object : CreditPeriodFilterAdapter.StatementFilterListener {
        override fun onStatementFilterSelected(isDateRange: Boolean, fromDate: String?, toDate: String?, period: String?) {
            // A date range choice stores only a CREDIT_DATE_RANGE key, and the dates come later
            // from the range panel.
            if (isDateRange) {
                goNext(dateRangeView)
                val selectedStatementFilter = KeyValuePair()
                selectedStatementFilter.key = StatementPeriod.CREDIT_DATE_RANGE.label
                containerCallback.addData(FilterTypes.CREDIT_TRANSACTION_PERIOD.value, selectedStatementFilter)
            } else {
                // For a fixed statement period the adapter supplies the dates, which are stored
                // under the label keys that setPreSelectedData and the range panel read.
                containerCallback.addData("lblFromDate", fromDate)
                containerCallback.addData("lblToDate", toDate)
                val selectedStatementFilter = KeyValuePair()
                // Matches the period against the known labels without case; a null or unmatched
                // period stores a pair whose key is left unset.
                if (period.equals(StatementPeriod.CURRENT_STATEMENT.label, true)) {
                    selectedStatementFilter.key = StatementPeriod.CURRENT_STATEMENT.label
                } else if (period.equals(StatementPeriod.LAST_SIX_MONTHS.label, true)) {
                    selectedStatementFilter.key = StatementPeriod.LAST_SIX_MONTHS.label
                } else if (period.equals(StatementPeriod.LAST_STATEMENT.label, true)) {
                    selectedStatementFilter.key = StatementPeriod.LAST_STATEMENT.label
                } else if (period.equals(StatementPeriod.PREVIOUS_STATEMENT.label, true)) {
                    selectedStatementFilter.key = StatementPeriod.PREVIOUS_STATEMENT.label
                } else if (period.equals(StatementPeriod.PREVIOUS_YEAR.label, true)) {
                    selectedStatementFilter.key = StatementPeriod.PREVIOUS_YEAR.label
                }
                containerCallback.addData(FilterTypes.CREDIT_TRANSACTION_PERIOD.value, selectedStatementFilter)
            }
        }

    }

    /**
     * Disables swipe, shows the back button, makes the action button the APPLY tag, and records
     * the list panel the user came from so back can return to it.
     */
    private fun showRangeDateView() {
        containerCallback.swipeEnable(false)
        containerCallback.changeBackButtonVisibility(true)
        setVisibility(transactionPeriodCreditView, View.GONE)
        setVisibility(transactionPeriodDebitView, View.GONE)
        setVisibility(dateRangeView, View.VISIBLE)
        setVisibility(transactionDateSelectorView, View.GONE)
        containerCallback.onChangeScreenHeight(true)
        viewsHistory = ArrayList()
        if (!isCreditFilterApplied) viewsHistory?.add(transactionPeriodDebitView) else viewsHistory?.add(transactionPeriodCreditView)
        containerCallback.addData("callback", this)
        containerCallback.onButtonTextChanged(RoomDataBaseUtil.getMessageText("10643"))
        containerCallback.onButtonTagChanged(ButtonType.BUTTON_APPLY.label)
        setUI()
    }

    /**
     * Consumes a date the container stored under "selectedDate" after the picker. It goes to the
     * label named by selectedToFromDateLbl and to that key, and the entry is removed so it is not
     * applied twice. With no label recorded, the date stays stored.
     */
    fun setUI() {
        val selectedDate = containerCallback.getData("selectedDate") as? String
        if (selectedDate != null) {
            if (selectedToFromDateLbl != null && selectedToFromDateLbl.equals("lblFromDate", true)) {
                lblFromDate?.text = selectedDate
                containerCallback.addData("lblFromDate", selectedDate)
                containerCallback.removeData("selectedDate")
            } else if (selectedToFromDateLbl != null && selectedToFromDateLbl.equals("lblToDate", true)) {
                lblToDate?.text = selectedDate
                containerCallback.addData("lblToDate", selectedDate)
                containerCallback.removeData("selectedDate")
            }
        }
        // Only when the container is a CardActivityFilterVC: the title of the current tab is
        // announced and given accessibility focus, so screen-reader users hear where they are
        // after a panel switch.
        val viewPager = (containerCallback as? CardActivityFilterVC)?.filtersTabs?.viewPager
        val text = viewPager?.let {
            viewPager.getViewAtPosition(it.currentItem)
                    .findViewById<BaseTextView>(R.id.txtTabsTitle)
        }
        if (text != null && text.text != null) {
            text.announceForAccessibility(text.text)
            text.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
