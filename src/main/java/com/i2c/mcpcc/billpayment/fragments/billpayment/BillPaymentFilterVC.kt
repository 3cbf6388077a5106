/*
 * Hosts a full-screen bill payment filter panel. A blurred copy of backgroundBitmap is the
 * backdrop, a slider of child filter screens sits under a tab strip, and a done button commits the
 * choices. Child screens talk back through the FiltersContainerCallback methods: they read and
 * write the sharedModuleData map, toggle the back button and swiping, and set the done button's
 * text, its tag and the slider height. On apply, the typed amount and nick name are copied into
 * that map and any date range is checked. The map then goes to the DialogCallback2 from
 * setFilterCallback, or null when nothing changed since setSelectedData. Cancel, a valid apply and
 * the back key each slide the container out and pop the fragment after a short delay.
 */
package com.i2c.mcpcc.billpayment.fragments.billpayment

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.callbacks.DataChangeListener as DataChangeCallback
import com.i2c.mcpcc.dialog.listener.DialogCallback2
import com.i2c.mcpcc.dialog.option.DateRangeOption
import com.i2c.mcpcc.dialog.option.DialogButton
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mobile.base.dialog.GenericErrorDialog
import com.i2c.mobile.base.enums.BillPaymentEnums
import com.i2c.mobile.base.enums.FilterTypes
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.model.FiltersContainerCallback
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.model.OrderedFragment
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.DefaultInputWidget
import com.i2c.mobile.base.widget.MultiColumnSelectorWidget
import com.i2c.mobile.base.widget.SliderWidget
import com.i2c.mobile.base.widget.TabsWidget
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

class BillPaymentFilterVC : MCPBaseFragment(), FiltersContainerCallback {
    //region PRIVATE
    private lateinit var containerWgt: LinearLayout
    /**
     * Tapping this discards edits, because the callback receives null.
     */
    private var closeWithOutSavingFiltersBtn: BaseWidgetView? = null
    private var filtersScreens: SliderWidget? = null
    private var applyFiltersBtn: ButtonWidget? = null
    /**
     * Shown through changeBackButtonVisibility and clicked from code after a date range is
     * confirmed; it starts hidden.
     */
    private var backDateFilterBtn: ButtonWidget? = null

    //endregion
    //region PUBLIC
    var defaultType: KeyValuePair? = null
    var defaultStatus: KeyValuePair? = null
    var defaultPeriod: KeyValuePair? = null
    var defaultFilterAmount: String? = null
    var defaultFilterNick: String? = null

    var isHideStatusSelector = false
    var isHideTypeSelector = false
    var isHidePeriodSelector = false

    var backgroundBitmap: Bitmap? = null

    /**
     * Height reported by a child through changeScreenHeight(Int); 0 means none was reported, so
     * the default quarter-screen height is used.
     */
    private var newViewHeight: Int = 0
    /**
     * True while the scrolled page is the period filter and a credit transaction period value is
     * in the shared map; it gates both height overrides.
     */
    private var animateHeight = false

    //endregion
    //region SHARED_DATA_MAP
    private var sharedModuleData: ConcurrentHashMap<String, Any>? = null
    /**
     * Copy of sharedModuleData taken only when setSelectedData gets a non-empty map, and compared
     * by content on apply to detect changes. Otherwise it stays null, so the comparison fails
     * unless the shared map is also null.
     */
    private var dataSavedState: ConcurrentHashMap<String, Any>? = null
    //endregion
    //region VC_MSGS
    private var childVCMsgs: List<OrderedFragment>? = null
    //endregion
    private var filtersTabs: TabsWidget? = null
    /**
     * Receives the result: null for cancel or an unchanged apply, the shared map for a changed and
     * valid apply.
     */
    private var selectedFilters: DialogCallback2? = null

    //region CONSTANTS
    private val blurRadius = 25
    //endregion

    //region FILTER_CLICKS
    private val onCancelClicked = View.OnClickListener {
        // Null tells the receiver to keep its current filters.
        selectedFilters?.onDataSelected(null)
        AppUtils.slideOutView(containerWgt)
        triggerBackPress()
    }

    private val onDoneClicked = IWidgetTouchListener {

        // The tag picks the action. OK confirms a date range inside the current screen and APPLY
        // commits all filters. Child screens switch it through onButtonTagChanged, and any other
        // tag does nothing.
        if (applyFiltersBtn?.tag != null && DialogButton.BUTTON_OK.label.equals(
                applyFiltersBtn?.tag as? String, true
            ))
            onOkButtonClicked()
        else if (applyFiltersBtn?.tag != null && DialogButton.BUTTON_APPLY.label.equals(
                applyFiltersBtn?.tag as? String, true
            ))
            onApplyButtonClicked()
    }

    private val dateScreenBackClicked = View.OnClickListener {

        // Leaving the date screen turns paging back on and hides this button again.
        swipeEnable(true)
        changeBackButtonVisibility(false)
        // A child may park a DataChangeListener under "callback"; it is removed before being
        // invoked, so it fires once per back tap.
        val data = getData("callback")
        if (data != null) {
            removeData("callback")
            if (data is DataChangeCallback) {
                (data as DataChangeCallback).onDataChanges()
            }
        }
    }
    //endregion

    //region PAGE_CHANGED_LISTENER
    val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            // position is the leftmost visible page during the scroll, so the height rule follows
            // that page.
            val message = childVCMsgs?.get(position)
            animateHeight = message?.fragment is BillPaymentPeriodFilterVC &&
                    getData(FilterTypes.CREDIT_TRANSACTION_PERIOD.value) != null

            // Runs on every scroll frame, and each call queues a one-shot layout listener.
            changeScreenHeight()
        }

        override fun onPageSelected(position: Int) {
            // Keeps the tabs' pager on the selected page.
            filtersTabs?.viewPager?.currentItem = position
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }
    //endregion

    //region LIFE_CYCLE
    override fun onCreate(icicle: Bundle?) {
        super.onCreate(icicle)
    }

    override fun onResume() {
        super.onResume()
        // Repeated on each resume, not only during initialize().
        hideActionBar()
        appControlActivityController().hideBottomMenu()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        contentView = inflater.inflate(R.layout.bill_payment_main_filter, container, false)
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after contentView exists, since both steps look up views in it.
        setOnBackListener()
        initialize()
    }
    //endregion

    override fun goNext() {}

    //region FILTER_UI_PREPERATION
    private fun initialize() {

        // containerWgt is lateinit and used by every slide-out, so this must run before any click
        // or back key.
        containerWgt = contentView.findViewById<View>(R.id.containerWgt) as LinearLayout
        closeWithOutSavingFiltersBtn = contentView.findViewById<View>(R.id.iv_cancel) as BaseWidgetView?
        applyFiltersBtn = (contentView.findViewById<View>(R.id.doneBtn) as? BaseWidgetView)?.widgetView as? ButtonWidget
        backDateFilterBtn = (contentView.findViewById<View>(com.i2c.mobile.R.id.backButton) as? BaseWidgetView)?.widgetView as? ButtonWidget
        filtersScreens = (contentView.findViewById<View>(R.id.selector) as? BaseWidgetView)?.widgetView as? SliderWidget
        filtersTabs = (contentView.findViewById<View>(com.i2c.mobile.R.id.vpTabs) as? BaseWidgetView)?.widgetView as? TabsWidget

        // Order matters: setTabWidgetProps reads the page list that setSliderWidgetProps loads.
        adjustScreen()
        setSliderWidgetProps()
        setTabWidgetProps()
        changeBackButtonVisibility(false)
        setClickListeners()
    }

    private fun adjustScreen() {

        val rootView = contentView.findViewById<View>(R.id.rootView) as? LinearLayout
        // Blurs backgroundBitmap with radius 25 for the backdrop.
        val dr = BitmapDrawable(resources, AppUtils.applyBitmapEffect(backgroundBitmap, blurRadius))
        rootView?.background = dr
        AppUtils.slideInView(containerWgt)
        hideActionBar()
        val controlActivityController = appControlActivityController()
        controlActivityController.hideBottomMenu()
    }

    private fun setSliderWidgetProps() {
        // Loads the child screen list before the adapter is built from it.
        filtersScreens?.loadWidgetVClist()
        filtersScreens?.setAdapter(childFragmentManager, this)
        filtersScreens?.viewPager?.addOnPageChangeListener(pageChangeListener)
        filtersScreens?.viewPager?.let {
            // Adding the listener does not report the starting page, so the selection is pushed
            // once by hand.
            pageChangeListener.onPageSelected(
                it.currentItem
            )
        }
    }

    private fun setTabWidgetProps() {
        childVCMsgs = filtersScreens?.getVCListWithTitles()
        // Tabs are set up only when there is at least one screen; 0.3f is passed through to the
        // tab widget unchanged.
        if (childVCMsgs != null && !childVCMsgs!!.isEmpty() && filtersTabs != null) {
            val activity = activity
            val screenWidth = AppUtils.getScreenWidth(activity)
            filtersTabs?.setPropertiesAndAdapter(
                childVCMsgs,
                activity,
                screenWidth,
                filtersScreens?.viewPager,
                0.3f
            )
        }
    }
    //endregion

    private fun onApplyButtonClicked() {

        // Page 0 reads the amount and nick name, and pages 1 to 3 read the same values through
        // getWidgetDataFromSecondView. Any other position copies nothing.
        if (filtersScreens?.viewPager?.currentItem == 0)
            getWidgetDataFromFirstView()
        if (filtersScreens?.viewPager?.currentItem == 1)
            getWidgetDataFromSecondView()
        if (filtersScreens?.viewPager?.currentItem == 2)
            getWidgetDataFromSecondView()
        if (filtersScreens?.viewPager?.currentItem == 3)
            getWidgetDataFromSecondView()

        // Compares the two maps by content; also true when both are null. For example, if the
        // panel was opened with some values and none were edited, the maps match and null is
        // reported.
        var isDateSame = dataSavedState == sharedModuleData
        var isDateValid = true
        if (!isDateSame) {
            // Only a period whose key is the date range code needs both dates checked; any other
            // period passes.
            if (sharedModuleData?.containsKey(BillPaymentEnums.BillPaymentFilterTypes.PAYMENT_PERIOD.value) == true && (sharedModuleData?.get(BillPaymentEnums.BillPaymentFilterTypes.PAYMENT_PERIOD.value) as? KeyValuePair)?.key != null)
                if ((sharedModuleData?.get(BillPaymentEnums.BillPaymentFilterTypes.PAYMENT_PERIOD.value) as? KeyValuePair)?.key.equals(
                        DateRangeOption.DATE_RANGE.code, true
                    )
                ) {
                    if (sharedModuleData?.containsKey("lblFromDate") == true && sharedModuleData?.containsKey(
                            "lblToDate"
                        ) == true
                    ) {
                        val startDate = sharedModuleData?.get("lblFromDate") as? String
                        var endDate = sharedModuleData?.get("lblToDate") as? String
                        val simpleDateFormat = SimpleDateFormat(
                            "MMM dd,yyyy",
                            Locale.getDefault()
                        )
                        try {
                            // the start date may not be later than the end date
                            if (!startDate.isNullOrEmpty() && !endDate.isNullOrEmpty()) {
                                // True only when start is strictly after end, so an equal or
                                // earlier start is valid. For example, a start one day after the
                                // end makes before() false and the dates unequal, so isDateValid
                                // becomes false.
                                val startAfterEnd = !simpleDateFormat.parse(startDate).before(simpleDateFormat.parse(endDate)) && simpleDateFormat.parse(
                                    startDate
                                ) != simpleDateFormat.parse(endDate)
                                isDateValid = !startAfterEnd
                            }
                        } catch (p: ParseException) {
                            // An unparseable date is ignored and isDateValid stays true.
                            p.localizedMessage
                        }

                    }
                }
        }
        // The dialog cannot be cancelled, and the panel stays open so the range can be corrected.
        if (!isDateValid) {
            val errorDialog = GenericErrorDialog(
                activity,
                RoomDataBaseUtil.getMessageText("10661")
            )
            errorDialog.setCancelable(false)
            errorDialog.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
            val activity = activity
            // The dialog is not shown while the activity is finishing.
            if (activity != null && !activity.isFinishing) {
                errorDialog.show()
            }
        }

        if (isDateValid) {
            // Unchanged filters are reported as null, the same as cancel.
            if (isDateSame)
                selectedFilters?.onDataSelected(null)
            else
                selectedFilters?.onDataSelected(sharedModuleData)

            AppUtils.slideOutView(containerWgt)
            triggerBackPress()

        }
    }

    private fun getWidgetDataFromFirstView() {

        // Each page is expected to be a LinearLayout whose first child wraps a DefaultInputWidget;
        // page 0 holds the amount and page 1 the nick name.
        var inputWidget = (((filtersScreens?.viewPager
            ?.getViewAtPosition(0)) as? LinearLayout)?.getChildAt(0) as? BaseWidgetView)?.getWidgetView() as? DefaultInputWidget
        // Nothing is stored while sharedModuleData is null.
        sharedModuleData?.put(BillPaymentEnums.BillPaymentFilterTypes.AMOUNT.value, inputWidget!!.text)

        inputWidget = (((filtersScreens?.viewPager
            ?.getViewAtPosition(1)) as? LinearLayout)?.getChildAt(0) as? BaseWidgetView)?.getWidgetView() as? DefaultInputWidget
        sharedModuleData?.put(BillPaymentEnums.BillPaymentFilterTypes.NICK_NAME.value, inputWidget!!.text)
    }

    private fun getWidgetDataFromSecondView() {

        // Collects the same two values as the first view, then writes the nick name again from
        // page 1.
        getWidgetDataFromFirstView()
        val inputWidget = (((filtersScreens?.viewPager
            ?.getViewAtPosition(1)) as? LinearLayout)?.getChildAt(0) as? BaseWidgetView)?.getWidgetView() as? DefaultInputWidget
        sharedModuleData?.put(BillPaymentEnums.BillPaymentFilterTypes.NICK_NAME.value, inputWidget!!.text)
    }

    private fun onOkButtonClicked() {

        // Acts only while a widget is registered under "dateRangeWidget"; otherwise OK does
        // nothing.
        if (sharedModuleData != null) {
            val dateRangeWidget = getData("dateRangeWidget")

            if (dateRangeWidget != null) {
                val dateRangeSelector = dateRangeWidget as? MultiColumnSelectorWidget
                // Commits the selector's current choice before it is read.
                dateRangeSelector?.setSelectedValue()
                val selectedData = dateRangeSelector?.selectedData
                if (selectedData != null)
                    // Stored under the selection's own key.
                    sharedModuleData?.put(selectedData!!.key, selectedData!!.value)
                // Unregistering makes a second OK do nothing. The click that follows then runs
                // dateScreenBackClicked to leave the date screen.
                removeData("dateRangeWidget")
                backDateFilterBtn?.performClick()
            }
        }
    }

    private fun setClickListeners() {

        closeWithOutSavingFiltersBtn?.setOnClickListener(onCancelClicked)
        // The button starts in APPLY mode.
        applyFiltersBtn?.setTouchListener(onDoneClicked)
        applyFiltersBtn?.tag = DialogButton.BUTTON_APPLY.label
        backDateFilterBtn?.setOnClickListener(dateScreenBackClicked)
    }

    //region FILTER_DATA_EXCHANGE
    fun setSelectedData(selectedData: ConcurrentHashMap<String, Any>?) {

        // A null map is ignored and the previous state is kept.
        if (selectedData != null) {
            // The same map object is kept, so child edits also change the caller's map.
            sharedModuleData = selectedData
            if (!sharedModuleData!!.isEmpty())
                dataSavedState = ConcurrentHashMap(sharedModuleData!!)
        }
    }

    fun setFilterCallback(selectedFilters: DialogCallback2?) {

        this.selectedFilters = selectedFilters
    }

    override fun addData(key: String?, value: Any?) {

        // Creates the map on first use. Null keys or values are dropped, which ConcurrentHashMap
        // would reject anyway.
        if (sharedModuleData == null)
            sharedModuleData = ConcurrentHashMap()

        if (key != null && value != null)
            sharedModuleData?.put(key, value)
    }

    override fun clearData() {

        sharedModuleData?.clear()
    }

    override fun removeData(key: String) {

        sharedModuleData?.remove(key)
    }

    override fun getData(key: String?): Any? {

        // Returns null for a missing map, an empty map or an absent key.
        return if (sharedModuleData == null || sharedModuleData!!.isEmpty()) null else if (sharedModuleData!!.containsKey(
                key
            )
        )
            sharedModuleData!![key]
        else
            null
    }

    override fun onDataChange(key: String?) {

    }

    override fun changeBackButtonVisibility(flag: Boolean) {

        if (flag)
            backDateFilterBtn?.visibility = View.VISIBLE
        else
            backDateFilterBtn?.visibility = View.GONE
    }

    override fun onButtonTextChanged(text: String) {

        // Lets a child relabel the done button; the button's action is set separately by its tag.
        applyFiltersBtn?.text = text
    }

    override fun onButtonTagChanged(tag: String) {

        applyFiltersBtn?.tag = tag
    }

    override fun swipeEnable(flag: Boolean) {

        // Child screens turn paging off, and dateScreenBackClicked turns it back on.
        filtersScreens?.setSwipeEnable(flag)
    }

    override fun getCreditFiltersData(): List<Any> {

        // Always returns an empty list here.
        return ArrayList()
    }

    override fun changeScreenHeight(height: Int) {

        // Only stores the height. It takes effect on the next changeScreenHeight() layout pass,
        // and only while animateHeight is true.
        newViewHeight = height
    }
    //endregion

    private fun changeScreenHeight() {
        filtersScreens?.getViewTreeObserver()?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The default is a quarter of the screen height, so a 2000 px screen gives 500 px.
                // A non-zero reported newViewHeight replaces it only while animateHeight is set.
                var newHeight = (AppUtils.getScreenHeight(activity) * 0.25).toInt()
                if (newViewHeight != 0 && animateHeight)
                    newHeight = newViewHeight

                val layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    newHeight
                )
                filtersScreens?.setLayoutParams(layoutParams)
                // Removed after one pass, so each request resizes the slider once.
                filtersScreens?.getViewTreeObserver()?.removeOnGlobalLayoutListener(this)
            }
        })
    }

    override fun onChangeScreenHeight(animationFlag: Boolean) {
        filtersScreens?.getViewTreeObserver()?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val screenHeight = AppUtils.getScreenHeight(activity).toDouble()
                // With a 2000 px screen this gives 760 px when both flags are true, and 500 px
                // otherwise.
                val newHeight = if (animationFlag && animateHeight) {
                    (0.38 * screenHeight).toInt()
                } else {
                    (screenHeight * 0.25).toInt()
                }

                val layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    newHeight
                )
                filtersScreens?.setLayoutParams(layoutParams)
                filtersScreens?.getViewTreeObserver()?.removeOnGlobalLayoutListener(this)
            }
        })
    }

    fun triggerBackPress() {

        // Calls onBackPressed 350 ms later on the main thread, after slideOutView has started on
        // containerWgt.
        Handler(Looper.getMainLooper()).postDelayed({ onBackPressed() }, 350)
    }

    fun setCardFilterVc(vcId: String) {

        // Overwrites the vc_id inherited from a supertype with the given id.
        vc_id = vcId
    }

    private fun setOnBackListener() {
        // The view must be focusable and focused to receive key events.
        contentView.isFocusableInTouchMode = true
        contentView.requestFocus()
        contentView.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                AppUtils.slideOutView(containerWgt)
                triggerBackPress()
                // The receiver is told about the back press in addition to the slide-out;
                // onDataSelected is not called on this path.
                selectedFilters?.onBackBtnPress()
            }
            // Only back key events are consumed; other keys pass through.
            keyCode == KeyEvent.KEYCODE_BACK
        }
    }
}
