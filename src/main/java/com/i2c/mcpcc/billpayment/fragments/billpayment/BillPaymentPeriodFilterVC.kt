/*
 * Drives a three-step bill payment period filter inside a host container: a period list, a from/to
 * date range panel, and a date picker panel, with only one panel visible at a time. Setup after
 * the activity is created fills the period list from a data source, pre-fills both date labels,
 * and shrinks the container. Picking the date-range period opens the range panel, and tapping a
 * date opens the picker. Each step records the previous panel in viewsHistory so that
 * onDataChanges can step back. The chosen period and dates are kept in the container's data under
 * string keys, which also carries values between visits.
 */
package com.i2c.mcpcc.billpayment.fragments.billpayment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.callbacks.DataChangeListener as DataChangeCallback
import com.i2c.mcpcc.dialog.option.DateRangeView
import com.i2c.mcpcc.filter.constants.ButtonType
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.enums.BillPaymentEnums
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.selector.SelectorDataController
import com.i2c.mobile.base.selector.callback.DataFetcherCallback
import com.i2c.mobile.base.selector.callback.DataSelectorCallback
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.AbstractSelectorWidget
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.MultiColumnSelectorWidget
import java.util.Calendar

class BillPaymentPeriodFilterVC : BaseFragment(), DataFetcherCallback, DataSelectorCallback, DataChangeCallback {

    private var durationWidget: BaseWidgetView? = null

    private var containerDateTo: BaseWidgetView? = null
    private var containerDateFrom: BaseWidgetView? = null
    private var lblToDate: ButtonWidget? = null
    private var lblFromDate: ButtonWidget? = null
    /**
     * Stored period selection read from the container, passed to the selector so that it shows as
     * already chosen.
     */
    private var durationWidgetSelectedData: KeyValuePair? = null
    private var paymentDateSelectorView: View? = null
    private var paymentPeriodDebitView: View? = null
    /**
     * Holds the single panel to return to from the current step, or null before any step has been
     * taken.
     */
    private var viewsHistory: MutableList<View?>? = null

    private var dateRangeView: View? = null
    private var selectorDateWidget: MultiColumnSelectorWidget? = null
    /**
     * Either "lblFromDate" or "lblToDate", set by a date tap; setUI uses it to decide which label
     * receives the picked date.
     */
    private var selectedToFromDateLbl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is assigned before super.onCreate runs.
        vc_id = BillPaymentPeriodFilterVC::class.java.simpleName
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {

        // Kept in contentView because initComponents looks up every child view through it.
        contentView = inflater.inflate(R.layout.bill_payment_period_filter, container, false)
        return contentView
    }

    /**
     * A null view is ignored, so panels missing from the layout do not throw.
     */
    private fun setVisibility(view: View?, status: Int) {
        if (view != null)
            view.visibility = status
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Views must be bound before setupDefaultUI and setUpListener use them.
        initComponents()
        setupDefaultUI()
        setUpListener()
    }

    private fun initComponents() {

        durationWidget = contentView.findViewById<View>(R.id.selector) as BaseWidgetView?
        paymentPeriodDebitView = contentView.findViewById(R.id.transferPeriodView)
        paymentDateSelectorView = contentView.findViewById(R.id.transferDateSelectorView)
        dateRangeView = contentView.findViewById(R.id.dateRangeView)
        containerDateFrom = contentView.findViewById(R.id.containerDateFrom)
        containerDateTo = contentView.findViewById(R.id.containerDateTo)
        // Both casts are safe casts, so a missing view or a different widget type leaves the label
        // null, and later setText calls are skipped.
        lblFromDate = (contentView.findViewById<View>(R.id.lblfromDate) as? BaseWidgetView)?.widgetView as? ButtonWidget
        lblToDate = (contentView.findViewById<View>(R.id.lblToDate) as? BaseWidgetView)?.widgetView as? ButtonWidget
        selectorDateWidget = (contentView.findViewById<View>(R.id.selectorDateWidget) as? BaseWidgetView)?.widgetView as? MultiColumnSelectorWidget

    }

    private fun setupDefaultUI() {
        setDefaultView()
        setViewTagging()
        adjustScreen()
        // The progress dialog stays up until onDataFetched hides it.
        showProgressDialog()
        SelectorDataController.getInstance()
            .getData(
                activity,
                durationWidget?.widgetView?.getPropertyValue(PropertyId.DATA_SOURCE.propertyId),
                this
            )

    }

    /**
     * The safe cast yields null if nothing is stored under the period key or the value is not a
     * KeyValuePair.
     */
    fun loadSelectedData() {
        durationWidgetSelectedData =
            containerCallback?.getData(BillPaymentEnums.BillPaymentFilterTypes.PAYMENT_PERIOD.value) as? KeyValuePair
    }

    override fun onResume() {
        super.onResume()

    }

    private fun setViewTagging() {
        paymentPeriodDebitView?.tag = DateRangeView.TRANSACTION_VIEW.label
        dateRangeView?.tag = DateRangeView.DATE_RANGE_VIEW.label
        paymentDateSelectorView?.tag = DateRangeView.DATE_RANGE_SELECTOR_VIEW.label


    }

    private fun adjustScreen() {
        // Takes a quarter of the screen height, truncated to an Int; for example, 2000 px gives
        // 500.0 and then 500.
        val newContainerSize: Double = AppUtils.getScreenHeight(activity) * 0.25
        containerCallback.changeScreenHeight(newContainerSize.toInt())
    }

    private fun setDefaultView() {
        showDebitFiltersView()
        setPreSelectedData()
    }

    private fun setUpListener() {
        // goNext runs before the label name is stored, but showDateSelectorView does not read it,
        // so the order has no effect there; setUI reads it later, when the range panel is shown
        // again.
        containerDateTo?.setOnClickListener {
            goNext(paymentDateSelectorView)
            selectedToFromDateLbl = "lblToDate"
        }
        containerDateFrom?.setOnClickListener {
            goNext(paymentDateSelectorView)
            selectedToFromDateLbl = "lblFromDate"
        }
    }

    override fun onDataChanges() {
        // Both checks run in turn. A view hidden by the first check is then not shown, so the
        // second branch still makes it visible and calls goNext. A paymentPeriodDebitView entry
        // restores the period list step through goNext.
        if (viewsHistory.isNullOrEmpty()) {
            return
        }
        // The history holds one entry. From the range panel it is the period list, so control
        // returns there. From the picker it is the range panel, and showRangeDateView then applies
        // the picked date through setUI.
        for (current in viewsHistory!!) {
            if (current != null && current.isShown)
                current.visibility = View.GONE
            if (current != null && !current.isShown) {
                current.visibility = View.VISIBLE
                goNext(current)
            }

        }
    }

    /**
     * Only the period list, range and selector views have a screen step; any other view, or null, does nothing.
     */
    private fun goNext(currentView: View?) {
        when (currentView) {
            dateRangeView -> {
                showRangeDateView()
            }

            paymentDateSelectorView -> {
                showDateSelectorView()
            }

            paymentPeriodDebitView -> {
                showDebitFiltersView()
            }

        }
    }

    override fun onDataFetched(dataSet: List<KeyValuePair>?) {
        hideProgressDialog()
        // The stored selection is loaded only now, so the selector receives both the list and the
        // preselected item in one call.
        loadSelectedData()
        (durationWidget?.widgetView as? AbstractSelectorWidget)
            ?.setDataList(
                this,
                dataSet,
                durationWidgetSelectedData
            )

    }

    override fun onDataSelected(selectedData: KeyValuePair?) {
        // A fresh pair is stored rather than the selector's own object; if selectedData is null,
        // both key and value are stored as null.
        val keyValuePair = KeyValuePair()
        // A null selectedData compares unequal here, so only a key matching DATE_RANGE in any
        // letter case opens the range panel.
        if (selectedData?.key.equals(
                BillPaymentEnums.SelectedDataType.DATE_RANGE.value,
                ignoreCase = true
            )
        ) {
            goNext(dateRangeView)

        }
        keyValuePair.key = selectedData?.key
        keyValuePair.value = selectedData?.value
        containerCallback?.addData(BillPaymentEnums.BillPaymentFilterTypes.PAYMENT_PERIOD.value, keyValuePair)
    }

    private fun setPreSelectedData() {
        val selectedDate: String = Methods.formatCalendarMmmDd(Calendar.getInstance(), activity)
        // Existing labels from an earlier visit are kept, and only missing ones default to today's
        // date, formatted by Methods.formatCalendarMmmDd.
        if (containerCallback?.getData("lblFromDate") == null) {
            containerCallback?.addData("lblFromDate", selectedDate)
            lblFromDate?.setText(selectedDate)
        } else {
            lblFromDate?.setText(containerCallback?.getData("lblFromDate") as? String)
        }

        if (containerCallback?.getData("lblToDate") == null) {
            containerCallback?.addData("lblToDate", selectedDate)
            lblToDate?.setText(selectedDate)
        } else {
            lblToDate?.setText(containerCallback?.getData("lblToDate") as? String)
        }
        // "selectedDate" is also set to today, but setUI consumes it only after a from or to label
        // has been tapped.
        containerCallback?.addData("selectedDate", selectedDate)
    }

    /**
     * The first step allows swiping and hides the back button; the other two steps do the
     * opposite.
     */
    private fun showDebitFiltersView() {
        containerCallback?.swipeEnable(true)
        containerCallback?.changeBackButtonVisibility(false)
        setVisibility(paymentPeriodDebitView, View.VISIBLE)
        setVisibility(dateRangeView, View.GONE)
        setVisibility(paymentDateSelectorView, View.GONE)
    }

    private fun showRangeDateView() {
        containerCallback?.swipeEnable(false)
        containerCallback?.changeBackButtonVisibility(true)
        setVisibility(paymentPeriodDebitView, View.GONE)
        setVisibility(dateRangeView, View.VISIBLE)
        setVisibility(paymentDateSelectorView, View.GONE)
        // Replaced with a new list so that a back step from the range panel leads only to the
        // period list.
        viewsHistory = ArrayList<View?>()
        viewsHistory?.add(paymentPeriodDebitView)
        // Registers this fragment in the container's data under "callback".
        containerCallback?.addData("callback", this)
        // The action button text comes from the message store by id, and its tag is set to apply.
        containerCallback?.onButtonTextChanged(RoomDataBaseUtil.getMessageText("10643"))
        containerCallback?.onButtonTagChanged(ButtonType.BUTTON_APPLY.label)
        setUI()


    }

    private fun showDateSelectorView() {
        containerCallback?.swipeEnable(false)
        containerCallback?.changeBackButtonVisibility(true)
        setVisibility(paymentPeriodDebitView, View.GONE)
        setVisibility(dateRangeView, View.GONE)
        setVisibility(paymentDateSelectorView, View.VISIBLE)
        containerCallback?.onButtonTextChanged(RoomDataBaseUtil.getMessageText("332"))
        containerCallback?.onButtonTagChanged(ButtonType.BUTTON_OK.label)
        containerCallback?.addData("callback", this)
        // Passes the picker widget to the container under "dateRangeWidget".
        containerCallback?.addData("dateRangeWidget", selectorDateWidget)
        // A back step from the picker returns to the range panel.
        viewsHistory = ArrayList<View?>()
        viewsHistory?.add(dateRangeView)
    }

    /**
     * Copies "selectedDate" into the label named by selectedToFromDateLbl and saves it under that
     * label's key. With no tapped label or an empty date, nothing changes.
     */
    fun setUI() {

        val selectedDate: String? =
            containerCallback?.getData("selectedDate") as? String
        if (!selectedDate.isNullOrEmpty() && "lblFromDate".equals(
                selectedToFromDateLbl,
                ignoreCase = true
            )
        ) {
            lblFromDate?.setText(selectedDate)
            containerCallback?.addData("lblFromDate", selectedDate)
            // Removing the value means a later refresh cannot write the same date into the other
            // label.
            containerCallback?.removeData("selectedDate")
        } else if (!selectedDate.isNullOrEmpty() && "lblToDate".equals(
                selectedToFromDateLbl,
                ignoreCase = true
            )
        ) {
            lblToDate?.setText(selectedDate)
            containerCallback?.addData("lblToDate", selectedDate)
            containerCallback?.removeData("selectedDate")
        }


    }

    override fun onDestroyView() {
        super.onDestroyView()
    }



}
