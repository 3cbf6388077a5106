/*
 * Shows a bottom-sheet dialog with swipeable filter screens and matching tabs, and gathers the
 * choices from those screens into one shared map. Child screens read and write that map through
 * the FiltersContainerCallback methods. They can also change the done button's text and tag, show
 * the back button, toggle swiping and ask for a taller slider. Callers set the listener, the
 * starting data and the hide flags before the dialog's activity is created, because the slider
 * reads the flags then. Cancel, apply and the hardware back key all end in dismiss.
 */
package com.i2c.mcpcc.transactionhistory.fragments

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.viewpager.widget.ViewPager
import com.i2c.mcpcc.callbacks.DataChangeListener
import com.i2c.mcpcc.callbacks.DataSelectionListener2
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.filter.constants.ButtonType
import com.i2c.mobile.base.dialog.DialogListener
import com.i2c.mobile.base.enums.FilterTypes
import com.i2c.mobile.base.fragment.BaseBottomDialog
import com.i2c.mobile.base.listener.IWidgetTouchListener
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.FiltersContainerCallback
import com.i2c.mobile.base.model.OrderedFragment
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.MultiColumnSelectorWidget
import com.i2c.mobile.base.widget.SliderWidget
import com.i2c.mobile.base.widget.TabsWidget
import java.util.concurrent.ConcurrentHashMap

class CardActivityFilterVC(vcId: String) : BaseBottomDialog(), FiltersContainerCallback {

    // Widget Initializations
    private var closeWithOutSavingFiltersBtn: BaseWidgetView? = null
    private var applyFiltersBtn: ButtonWidget? = null
    private var filtersScreens: SliderWidget? = null
    var filtersTabs: TabsWidget? = null
    private var backDateFilterBtn: ButtonWidget? = null
    /**
     * Copy of the caller's map taken in setSelectedData; apply compares the live map against it to
     * decide whether anything changed.
     */
    private var dataSavedState: ConcurrentHashMap<String?, Any?>? = null
    /**
     * Live map that child screens write into. setSelectedData stores the caller's map itself here,
     * not a copy, so edits also land in the caller's map.
     */
    private var sharedModuleData: ConcurrentHashMap<String?, Any?>? = null
    private var selectedFilters: DataSelectionListener2? = null
    private var hideTypeSelector = false
    private var childVCMsgs: List<OrderedFragment?>? = null
    /**
     * The slider gets its fixed height only when this and changeScreenHeight are both true.
     */
    private var setCreditHeight: Boolean = false
    private var changeScreenHeight: Boolean = false
    private var statementFilters: List<Any?>? = null
    /**
     * Defaults to true, so the transaction activity screen is dropped unless a caller sets this to
     * false.
     */
    private var hideTransactionActivity = true

    init {
        this.vcId = vcId
        fetchVcWidgetsPropsAwait()

    }

    private fun initialize() {
        // Each view is a BaseWidgetView wrapper whose inner widgetView holds the real widget, so
        // the layout must contain all of these ids.
        closeWithOutSavingFiltersBtn = contentView.findViewById<View>(R.id.iv_cancel) as BaseWidgetView?
        applyFiltersBtn = (contentView.findViewById<View>(R.id.doneBtn) as BaseWidgetView).widgetView as? ButtonWidget
        backDateFilterBtn = (contentView.findViewById<View>(com.i2c.mobile.R.id.backButton) as BaseWidgetView).widgetView as? ButtonWidget
        filtersScreens = (contentView.findViewById<View>(R.id.selector) as BaseWidgetView).widgetView as? SliderWidget
        filtersTabs = (contentView.findViewById<View>(com.i2c.mobile.R.id.vpTabs) as BaseWidgetView).widgetView as? TabsWidget

        // For right-to-left locales the slider is laid out left-to-right and then mirrored by a
        // 180 degree turn around its Y axis.
        if (AppManager.getCacheManager().localeRTL) {
            filtersScreens!!.layoutDirection = View.LAYOUT_DIRECTION_LTR
            filtersScreens!!.rotationY = 180f
        }
        // The slider goes first because the tabs read its screen list and view pager.
        setSliderWidgetProps()
        setTabWidgetProps()
        // The back button starts hidden; a child screen shows it through
        // changeBackButtonVisibility.
        changeBackButtonVisibility(false)
        setClickListeners()
    }


    /**
     * The maps are compared through their toString. For example, a snapshot {a=1} against a live
     * {a=1} sends null, meaning no change. If setSelectedData never ran, the snapshot is null, its
     * text "null" never matches, and the live map is sent.
     */
    private fun onApplyButtonClicked() {

        if (sharedModuleData != null) {
            if (dataSavedState.toString() == sharedModuleData.toString()) {
                selectedFilters?.onDataSelected(null)
            } else {
                selectedFilters?.onDataSelected(sharedModuleData)
            }

        }
        triggerBackPress()
    }

    /**
     * Commits the date-range selector's chosen pair into the map and drops the stored widget. It
     * then clicks the back button, which runs dateScreenBackClicked to leave the date screen.
     * Nothing happens while the map is null.
     */
    private fun onOkButtonClicked() {
        if (sharedModuleData != null) {
            val widget = getData("dateRangeWidget") as? MultiColumnSelectorWidget
            widget?.setSelectedValue()
            val pair = widget?.selectedData
            pair?.let { keyValuePair ->
                sharedModuleData!![keyValuePair.key] = keyValuePair.value
            }
            removeData("dateRangeWidget")
            backDateFilterBtn?.performClick()
        }
    }

    private val onCancelClicked = View.OnClickListener {
        selectedFilters?.onDataSelected(null)
        triggerBackPress()
    }

    /**
     * The button's tag selects the action, compared without regard to case. setClickListeners sets
     * it to apply, and child screens switch it to OK through onButtonTagChanged.
     */
    private val onDoneClicked =
        IWidgetTouchListener {
            if (applyFiltersBtn?.getTag() != null && ButtonType.BUTTON_OK.label.equals(applyFiltersBtn?.getTag() as String, ignoreCase = true)) {
                onOkButtonClicked()
            } else if (applyFiltersBtn?.getTag() != null && ButtonType.BUTTON_APPLY.label.equals(applyFiltersBtn?.getTag() as? String, ignoreCase = true)) {
                onApplyButtonClicked()
            }
        }

    /**
     * Notifies the listener a child stored under "callback", then removes it so it is not called
     * again on a later back press.
     */
    private val dateScreenBackClicked =
        View.OnClickListener {
            if (getData("callback") is DataChangeListener) {
                val listener = getData("callback") as DataChangeListener
                listener.onDataChanges()
            }
            removeData("callback")
        }

    private fun setClickListeners() {
        closeWithOutSavingFiltersBtn?.setOnClickListener(onCancelClicked)
        applyFiltersBtn?.setTouchListener(onDoneClicked)
        applyFiltersBtn?.setTag(ButtonType.BUTTON_APPLY.label)
        backDateFilterBtn?.setOnClickListener(dateScreenBackClicked)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.window?.attributes?.windowAnimations = R.style.BottomSheetDialogTheme
        setOnBackListener()
        initialize()
        stopSlideDown(contentView.findViewById<View>(R.id.rootView))
        setDefaultHeight()
    }

    /**
     * Runs once after the first layout: it gives the slider full width and wrap-content height,
     * then unregisters itself.
     */
    private fun setDefaultHeight() {
        val viewTreeObserver = filtersScreens?.viewTreeObserver
        viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
                )
                filtersScreens?.layoutParams = params
                filtersScreens?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        contentView =
            inflater.inflate(com.i2c.mobile.R.layout.card_activity_filter, container, false)
        return contentView
    }

    private fun setOnBackListener() {
        contentView.isFocusableInTouchMode = true
        contentView.requestFocus()
        // The listener returns true for every key, so it consumes all key events. Back acts only
        // on ACTION_DOWN, so a single press dismisses once.
        contentView.setOnKeyListener { v: View?, keyCode: Int, event: KeyEvent ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                triggerBackPress()
            }
            true
        }
    }

    /**
     * Screens are removed by class name before the adapter is set, so hidden screens never get
     * pages or tabs.
     */
    private fun setSliderWidgetProps() {
        if (filtersScreens == null) return
        filtersScreens!!.loadWidgetVClist()
        if(hideTransactionActivity){
            filtersScreens!!.removeSpecificVCFromList("com.i2c.mcpcc.transactionhistory.fragments.TransactionActivityFilterVC")
        }
        if (hideTypeSelector) {
            filtersScreens!!.removeSpecificVCFromList("com.i2c.mcpcc.transactionhistory.fragments.TransactionTypeFilterVC")
        }

        filtersScreens!!.setAdapter(childFragmentManager, this)
        filtersScreens!!.viewPager.addOnPageChangeListener(pageChangeListener)
        childVCMsgs = filtersScreens!!.vcListWithTitles
        // Adding a listener does not report the page already shown, so selection is run by hand
        // for the current item.
        pageChangeListener.onPageSelected(filtersScreens!!.viewPager.currentItem)
    }

    private fun setTabWidgetProps() {
        childVCMsgs = filtersScreens?.vcListWithTitles
        if (childVCMsgs != null && childVCMsgs!!.isNotEmpty()) {
            if (filtersTabs != null) {
                filtersTabs!!.setPropertiesAndAdapter(
                    childVCMsgs,
                    activity,
                    AppUtils.getScreenWidth(activity),
                    filtersScreens?.viewPager,
                    0.30f
                )
            }
        }
    }

    var pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        // Keeps the tabs in step with the slider. It then attaches the height listener only for
        // the period screen, and only when a credit or regular transaction period is stored in the
        // map. Any other page detaches it.
        override fun onPageSelected(position: Int) {
            filtersTabs?.viewPager?.currentItem = position

            childVCMsgs?.let {
                val lastFragment = it[position]?.fragment

                setCreditHeight = if (lastFragment is TransactionPeriodFilterVC) {
                    getData(FilterTypes.CREDIT_TRANSACTION_PERIOD.value) != null || getData(
                        FilterTypes.TRANSACTION_PERIOD.value
                    ) != null
                } else {
                    false
                }
                val viewTreeObserver: ViewTreeObserver? = filtersScreens?.viewTreeObserver
                if (setCreditHeight) {
                    viewTreeObserver?.addOnGlobalLayoutListener(filterScreenLayoutListener)
                } else {
                    viewTreeObserver?.removeOnGlobalLayoutListener(filterScreenLayoutListener)
                }
            }
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }


    /**
     * With a screen height of 2000 px, the slider becomes 500 px tall when both flags are set, and
     * wrap-content otherwise. This is rechecked on every layout pass while attached.
     */
    var filterScreenLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val height = (AppUtils.getScreenHeight(activity) * 0.25).toInt()
        val params = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            if (!setCreditHeight || !changeScreenHeight) FrameLayout.LayoutParams.WRAP_CONTENT else height
        )
        filtersScreens?.layoutParams = params
    }

    fun setFilterCallback(selectedFilters: DataSelectionListener2?) {
        this.selectedFilters = selectedFilters
    }

    /**
     * A null argument is ignored, so the map and snapshot from the last call stay in place.
     */
    fun setSelectedData(selectedData: ConcurrentHashMap<String?, Any?>?) {
        if (selectedData != null) {
            sharedModuleData = selectedData
            dataSavedState = if (selectedData != null) ConcurrentHashMap(selectedData) else null
        }
    }

    fun setCreditFilterData(selectedData: List<Any?>?) {
        if (selectedData != null) {
            statementFilters = selectedData
        }
    }

    fun setHideTransActSelector(hideTransActSlctr: Boolean) {
        this.hideTransactionActivity = hideTransActSlctr
    }

    fun setHideTypeSelector(hideTypeSlctr: Boolean) {
        this.hideTypeSelector = hideTypeSlctr
    }

    fun setBlurredListener(blurredListener: DialogListener) {
        this.callBack = blurredListener
    }

    fun triggerBackPress() {
        dismiss()
    }

    /**
     * Creates the map on first use. Null keys or values are skipped because ConcurrentHashMap
     * rejects nulls.
     */
    override fun addData(key: String?, value: Any?) {
        if (sharedModuleData == null) {
            sharedModuleData = ConcurrentHashMap()
        }
        if (key != null && value != null) {
            sharedModuleData!![key] = value
        }
    }

    override fun getCreditFiltersData(): List<Any?>? {
        return statementFilters
    }

    /**
     * Returns null when the map is missing, empty, or lacks the key.
     */
    override fun getData(key: String): Any? {
        if (sharedModuleData != null && !sharedModuleData!!.isEmpty()) {
            if (sharedModuleData!!.containsKey(key)) {
                return sharedModuleData!![key]!!
            }
        }
        return null
    }

    override fun onDataChange(key: String) {}

    override fun removeData(key: String) {
        if (sharedModuleData != null) {
            sharedModuleData!!.remove(key)
        }
    }

    override fun swipeEnable(flag: Boolean) {
        if (filtersScreens != null) {
            filtersScreens!!.setSwipeEnable(flag)
        }
    }

    override fun changeBackButtonVisibility(flag: Boolean) {
        if (flag) {
            backDateFilterBtn?.visibility = View.VISIBLE
        } else {
            backDateFilterBtn?.visibility = View.GONE
        }
    }

    /**
     * Only stores the flag. The height changes on the next layout pass, and only while the period
     * screen has the height listener attached.
     */
    override fun onChangeScreenHeight(isCredit: Boolean) {
        changeScreenHeight = isCredit
    }

    override fun onButtonTextChanged(text: String) {
        applyFiltersBtn?.setText(text)
    }

    /**
     * Empties the map in place, which also empties the caller's map when it came from
     * setSelectedData. The snapshot is left as it was.
     */
    override fun clearData() {
        sharedModuleData?.let { it.clear() }
    }

    override fun onButtonTagChanged(tag: String) {
        applyFiltersBtn?.setTag(tag)
    }

    override fun changeScreenHeight(height: Int) {}
    override fun goNext() {}
    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val TRUE = "1"
    }
}
