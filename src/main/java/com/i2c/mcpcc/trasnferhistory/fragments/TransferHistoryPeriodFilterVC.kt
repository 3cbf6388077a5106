/*
 * Runs a three-panel filter for transfer history: a period selector list, a date-range panel with
 * from and to labels, and a date picker panel, with one panel visible at a time. On activity
 * creation it binds the views, shows the period list, asks SelectorDataController for the
 * selector's entries, and attaches click handlers to the date containers. The chosen period and
 * dates are stored in the host through containerCallback under string keys, so a rebuilt fragment
 * restores them. viewsHistory holds the single panel that onDataChanges returns to, acting as a
 * one-level back stack.
 */
package com.i2c.mcpcc.trasnferhistory.fragments

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.callbacks.DataChangeListener
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.filter.constants.ButtonType
import com.i2c.mcpcc.filter.constants.TransactionViewType
import com.i2c.mcpcc.transfer.period.PeriodType
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.enums.TransferHistoryFilterTypes
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.selector.SelectorDataController
import com.i2c.mobile.base.selector.callback.DataFetcherCallback
import com.i2c.mobile.base.selector.callback.DataSelectorCallback
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.AbstractSelectorWidget
import com.i2c.mobile.base.widget.AbstractWidget
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.MultiColumnSelectorWidget
import java.util.ArrayList
import java.util.Calendar

class TransferHistoryPeriodFilterVC : BaseFragment(), DataFetcherCallback, DataSelectorCallback,
    DataChangeListener {
    private var durationWidget: BaseWidgetView? = null

    private var containerDateFrom: BaseWidgetView? = null
    private var containerDateTo: BaseWidgetView? = null

    private var lblFromDate: ButtonWidget? = null
    private var lblToDate: ButtonWidget? = null
    private var selectorDateWidget: MultiColumnSelectorWidget? = null

    /**
     * Holds exactly one panel, the one to return to. showRangeDateView and showDateSelectorView
     * each replace the whole list instead of appending to it.
     */
    private var viewsHistory: MutableList<View?>? = null
    /**
     * Records which label the date picker was opened for, either "lblFromDate" or "lblToDate". The
     * container click listeners set it, and setUI reads it.
     */
    private var selectedToFromDateLbl: String? = null
    /**
     * The period stored by an earlier visit, if any, passed to setDataList so the list shows it as
     * preselected.
     */
    private var durationWidgetSelectedData: KeyValuePair? = null
    private var transferPeriodDebitView: View? = null
    private var transferDateSelectorView: View? = null
    private var dateRangeView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        contentView =
            inflater.inflate(R.layout.filter_transfer_period, container, false) as View?
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initComponents must run first, because the later steps read the views it binds and
        // setUpListener dereferences the containers with !!.
        initComponents()
        setupDefaultUI()
        setUpListener()
    }

    private fun setupDefaultUI() {
        setDefaultView()
        setViewTagging()
        adjustScreen()
        showProgressDialog()
        val selectorDataController = SelectorDataController.getInstance()
        val dataSourceId = PropertyId.DATA_SOURCE.propertyId
        // Passes this as the DataFetcherCallback, so the result arrives in onDataFetched, which
        // also hides the progress dialog shown above.
        selectorDataController.getData(
            activity,
            durationWidget?.widgetView?.getPropertyValue(dataSourceId),
            this
        )
    }

    /**
     * Hides each entry that is shown, and makes each hidden entry visible before passing it to
     * goNext. For example, from the picker, viewsHistory is [dateRangeView]; goNext then runs
     * showRangeDateView, which applies the picked date and resets the list to
     * [transferPeriodDebitView]. The loop keeps iterating the list it started with, even though
     * goNext replaces the field.
     */
    override fun onDataChanges() {
        if (viewsHistory == null || viewsHistory!!.isEmpty()) {
            return
        }
        for (v in viewsHistory!!) {
            if (v != null && v.isShown) {
                v.visibility = View.GONE
            }
            if (v != null && !v.isShown) {
                v.visibility = View.VISIBLE
                goNext(v)
            }
        }
    }

    override fun onDataFetched(dataSet: List<KeyValuePair>) {
        hideProgressDialog()
        // Loads the stored period before setDataList runs, so the preselection is already
        // available.
        loadSelectedData()
        val baseWidget: AbstractWidget? = durationWidget?.widgetView
        if (baseWidget is AbstractSelectorWidget) {
            baseWidget.setDataList(
                this@TransferHistoryPeriodFilterVC,
                dataSet,
                durationWidgetSelectedData)
        }
    }

    override fun onDataSelected(selectedData: KeyValuePair?) {
        val transferPeriodFilterDTO = KeyValuePair()
        // The key is compared case-insensitively, and only the DATE_RANGE period moves on to the
        // date-range panel. Every other period is stored while the list stays visible.
        if (selectedData != null && selectedData.key.equals(PeriodType.DATE_RANGE.code,true)) {
            goNext(dateRangeView)
        }
        // Copies the selection into a new pair. A null selection stores a pair whose key and value
        // are both null.
        transferPeriodFilterDTO.key = selectedData?.key
        transferPeriodFilterDTO.value = selectedData?.value
        containerCallback.addData(TransferHistoryFilterTypes.TRANSFER_PERIOD.value, transferPeriodFilterDTO)
    }

    private fun initComponents() {
        durationWidget = contentView.findViewById(R.id.selector) as BaseWidgetView?
        transferPeriodDebitView = contentView.findViewById(R.id.transferPeriodView)
        transferDateSelectorView = contentView.findViewById(R.id.transferDateSelectorView)
        dateRangeView = contentView.findViewById(R.id.dateRangeView)
        containerDateFrom = contentView.findViewById(R.id.containerDateFrom) as BaseWidgetView?
        containerDateTo = contentView.findViewById(R.id.containerDateTo) as BaseWidgetView?
        lblFromDate = (contentView.findViewById<View>(R.id.lblfromDate) as BaseWidgetView).widgetView as? ButtonWidget
        lblToDate = (contentView.findViewById<View>(R.id.lblToDate) as BaseWidgetView).widgetView as? ButtonWidget
        selectorDateWidget =
            (contentView.findViewById<View>(R.id.selectorDateWidget) as BaseWidgetView).widgetView as? MultiColumnSelectorWidget
    }

    private fun adjustScreen() {
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        // Requests a quarter of the display height, for example 500 px on a display 2000 px high.
        val height = (displayMetrics.heightPixels * 0.25).toInt()
        containerCallback.changeScreenHeight(height)
    }

    private fun setDefaultView() {
        showDebitFiltersView()
        setPreSelectedData()
    }

    private fun setPreSelectedData() {
        // Uses today's date as the default for both labels. A value already stored under a label's
        // key takes precedence over it.
        val todayDate = Methods.formatCalendarMmmDd(Calendar.getInstance(), activity)

        if(containerCallback.getData("lblFromDate")==null ) {
            containerCallback.addData("lblFromDate", todayDate)
            lblFromDate?.setText(todayDate)
        } else {
            val fromDate = containerCallback.getData("lblFromDate") as String
            lblFromDate?.setText(fromDate)
        }

        if(containerCallback.getData("lblToDate")==null ) {
            containerCallback.addData("lblToDate", todayDate)
            lblToDate?.setText(todayDate)
        } else {
            val toDate = containerCallback.getData("lblToDate") as String
            lblToDate?.setText(toDate)
        }

        // Resets "selectedDate" to today on every setup. setUI applies it only after a container
        // click has set selectedToFromDateLbl, so the labels keep their values when the range
        // panel first opens.
        containerCallback.addData("selectedDate",todayDate)
    }

    private fun setUpListener() {
        // Opens the picker and records which label the picked date belongs to. setUI later writes
        // it there when the range panel is shown again.
        containerDateTo!!.setOnClickListener {
            goNext(transferDateSelectorView)
            selectedToFromDateLbl = "lblToDate"
        }

        containerDateFrom!!.setOnClickListener {
            goNext(transferDateSelectorView)
            selectedToFromDateLbl = "lblFromDate"
        }
    }

    private fun setViewTagging() {
        transferPeriodDebitView?.tag = TransactionViewType.TRANSACTION_VIEW.viewName
        dateRangeView?.tag = TransactionViewType.DATE_RANGE_VIEW.viewName
        transferDateSelectorView?.tag = TransactionViewType.DATE_RANGE_SELECTOR_VIEW.viewName
    }

    private fun setVisibility(view: View?, visibility: Int) {
        if (view != null) {
            view.visibility = visibility
        }
    }

    /**
     * Compares currentView by reference with the three panels. Any other view leaves the display
     * unchanged.
     */
    private fun goNext(currentView: View?) {
        when {
            currentView == dateRangeView -> {
                showRangeDateView()
            }
            currentView == transferDateSelectorView -> {
                showDateSelectorView()
            }
            currentView == transferPeriodDebitView -> {
                showDebitFiltersView()
            }
        }
    }

    private fun showDebitFiltersView() {
        containerCallback.swipeEnable(true)
        containerCallback.changeBackButtonVisibility(false)
        setVisibility(transferPeriodDebitView, View.VISIBLE)
        setVisibility(dateRangeView, View.GONE)
        setVisibility(transferDateSelectorView, View.GONE)
    }

    private fun showRangeDateView() {
        containerCallback.swipeEnable(false)
        containerCallback.changeBackButtonVisibility(true)
        setVisibility(transferPeriodDebitView, View.GONE)
        setVisibility(dateRangeView, View.VISIBLE)
        setVisibility(transferDateSelectorView, View.GONE)
        // Sets the back target to the period list for the next onDataChanges.
        viewsHistory = ArrayList()
        viewsHistory?.add(transferPeriodDebitView)
        containerCallback.addData("callback", this)
        // Changes the host's button to an apply label and tag while the range panel is showing.
        containerCallback.onButtonTextChanged(AppUtils.getMessage(activity, "10643"))
        containerCallback.onButtonTagChanged(ButtonType.BUTTON_APPLY.label)
        // Applies a date picked in the selector panel to the label that opened it.
        setUI()
    }

    private fun showDateSelectorView() {
        containerCallback.swipeEnable(false)
        containerCallback.changeBackButtonVisibility(true)
        setVisibility(transferPeriodDebitView, View.GONE)
        setVisibility(dateRangeView, View.GONE)
        setVisibility(transferDateSelectorView, View.VISIBLE)

        containerCallback.onButtonTextChanged(AppUtils.getMessage(activity, "332"))
        containerCallback.onButtonTagChanged(ButtonType.BUTTON_OK.label)
        containerCallback.addData("callback", this)

        // Shares the picker widget with the host under "dateRangeWidget", next to the button
        // change to OK.
        containerCallback.addData("dateRangeWidget", selectorDateWidget)

        viewsHistory = ArrayList()
        // Going back from the picker returns to the date-range panel.
        viewsHistory?.add(dateRangeView)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = TransferHistoryPeriodFilterVC::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    /**
     * When nothing is stored under TRANSFER_PERIOD, durationWidgetSelectedData keeps its current
     * value.
     */
    fun loadSelectedData(){
        val transferPeriodData = containerCallback.getData(TransferHistoryFilterTypes.TRANSFER_PERIOD.value)
        transferPeriodData?.let {
            this.durationWidgetSelectedData = it as KeyValuePair
        }
    }

    /**
     * Reads "selectedDate" and writes it to the label named by selectedToFromDateLbl, compared
     * case-insensitively, then stores it under that label's key. It removes "selectedDate" so the
     * same date is not applied again. For example, with "lblToDate" set and a stored date, only
     * the to label changes. A null or empty date, or a null target label, changes nothing.
     */
    fun setUI(){
        val selectedDate = containerCallback.getData("selectedDate") as String?

        if(!selectedDate.isNullOrEmpty() && selectedToFromDateLbl.equals("lblFromDate",true)){
            lblFromDate?.setText(selectedDate)
            containerCallback.addData("lblFromDate",selectedDate)
            containerCallback.removeData("selectedDate")
        }

        else if(!selectedDate.isNullOrEmpty() && selectedToFromDateLbl.equals("lblToDate",true)){
            lblToDate?.setText(selectedDate)
            containerCallback.addData("lblToDate",selectedDate)
            containerCallback.removeData("selectedDate")

        }
    }
}
