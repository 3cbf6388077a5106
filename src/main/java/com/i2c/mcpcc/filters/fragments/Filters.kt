/*
 * Shows a dialog that builds one selector or input widget per configured filter, lets the user
 * pick values and, on apply, gathers the picks into a map that is handed to a callback and also
 * stored in FilterCache. The setters must run before onActivityCreated, because
 * setFilterSharedData supplies four comma-separated lists (controllers, title message keys,
 * data-set keys, result placeholders) that are read by position. filterLists and setupDefaultUI
 * prune all four lists together, so index i names the same filter in each. On apply,
 * storeSelectedData walks the inflated views in order and uses a running counter to pair the nth
 * widget with the nth placeholder and source. Choosing a date-range option opens a
 * CalendarFragment, whose result comes back through onDataSelected and is kept in
 * selectedDatesModel.
 */
package com.i2c.mcpcc.filters.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.widget.NestedScrollView
import com.i2c.mcpcc.callbacks.DataSelectionListener2
import com.i2c.mcpcc.filter.FilterSharedData
import com.i2c.mobile.R
import com.i2c.mobile.base.cache.FilterCache
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.fragment.BaseBottomDialog
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.listener.BaseSelectorCallback
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.DateRangeModel
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.selector.DateModel
import com.i2c.mobile.base.selector.callback.DataSelectorCallback
import com.i2c.mobile.base.selector.callback.MultiDataSelectorCallback
import com.i2c.mobile.base.selector.fragment.CalendarFragment
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.util.WidgetInflater
import com.i2c.mobile.base.widget.AbstractSelectorWidget
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.CheckedSelectorWidget
import com.i2c.mobile.base.widget.ContainerWidget
import com.i2c.mobile.base.widget.DefaultInputWidget
import com.i2c.mobile.base.widget.SelectorInputWidget
import com.i2c.mobile.base.widget.SeparatorWidget
import java.util.concurrent.ConcurrentHashMap

/**
 * Implements the selector callback interfaces so that the inflated widgets and the calendar
 * fragment report picks back into this dialog.
 */
class Filters : BaseBottomDialog(), DataSelectorCallback, MultiDataSelectorCallback,
    BaseSelectorCallback {
    //region Components
    private lateinit var scrollView: NestedScrollView
    private var clearAllFilterBtn: ButtonWidget? = null
    private var applyFilterBtn: ButtonWidget? = null
    private var closeFilterBtn: ButtonWidget? = null
    private lateinit var containerWgt: LinearLayout
    private lateinit var llVCs: LinearLayout
    /**
     * The last separator met in the depth-first walk of setLastSeparator; it is hidden so the list
     * does not end with a divider.
     */
    private var lastSeparator: BaseWidgetView? = null
    //endregion

    //region Variables
    private var filterIndex: Int = 0
    /**
     * Set when the user picks a date-range option; if it is still false when apply is pressed,
     * removeDateRange drops the default date keys.
     */
    private var isDateAdded: Boolean = false
    /**
     * Restored from FilterCache in initComponents, replaced by the calendar result and reset by
     * clear-all or by a "Horizontal" option.
     */
    private var selectedDatesModel: DateRangeModel? = null
    /**
     * Result map keyed by placeholders and date labels and passed to the callback; clear-all does
     * not empty it, and only removeDateRange removes keys from it.
     */
    private val sharedModuleData = ConcurrentHashMap<String, Any>()

    // externally added Data
    private var filterVCs: MutableList<String>? = null             // Controller List Used for Filters
    /**
     * Parallel to filterVCs; every list here is read with the same index, so all four must stay
     * the same length.
     */
    private var titleMsgs: MutableList<String>? = null             // Msg Keys to show Heading
    /**
     * Each entry is also the key for FilterCache, defaultFilterMap and customWidgetProps.
     */
    private var filterSources: MutableList<String>? = null         // Array Key to fetch the Data
    /**
     * Entries are the keys under which storeSelectedData writes each widget's value into
     * sharedModuleData.
     */
    private var filterPlaceHolders: MutableList<String>? =
        null   // Place holders to set tha Data in the Results
    /**
     * Must be set through setFilterCallback before apply is pressed, because the apply handler
     * dereferences it with !!.
     */
    private var selectedFilters: DataSelectionListener2? = null         // Instance of Callback Interface
    private var baseFragmentContext: BaseFragment? = null
    /**
     * When set, this replaces "lblFromDate" as the result and cache key for the start date on
     * apply; moduleLvlToDateKey does the same for the end date.
     */
    private var moduleLvlFromDateKey: String? = null
    private var moduleLvlToDateKey: String? = null
    /**
     * Keyed by filter source; supplies the initial selection when the cache holds none, and the
     * value that clear-all restores.
     */
    private var defaultFilterMap: ConcurrentHashMap<String, KeyValuePair>? = ConcurrentHashMap()
    /**
     * When true, filterLists keeps filters whose data set has fewer than two entries.
     */
    private var bypassCountFilter = false
    /**
     * Extra widget properties keyed by filter source, passed to WidgetInflater for that filter's
     * widget.
     */
    private var customWidgetProps: ConcurrentHashMap<String, Map<String, String>>? =
        ConcurrentHashMap()
    private var hideSeparator = false
    private val CALENDAR_WGT_VIEW = "CalendarWgtView"
    private val HORIZONTAL = "Horizontal"
    /**
     * Key that the calendar's result carries; onDataSelected matches it ignoring case.
     */
    private val dateRangeKey = "DATE_RANGE_SELECTED"
    //endregion

    //region Constructor
    init {
        // vcId is assigned first so that it is already set when fetchVcWidgetsProps runs.
        vcId = Filters::class.java.simpleName
        fetchVcWidgetsProps()
    }
    //endregion

    //region Standard Methods
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Views are bound and the lists pruned before setupDefaultUI inflates widgets, so the
        // inflated widgets line up with the pruned lists; listeners are attached last.
        initComponents()
        filterLists()
        setupDefaultUI()
        setUpListener()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // initComponents and every later view lookup read from contentView.
        contentView = inflater.inflate(com.i2c.mcpcc.cmaFaceLift.R.layout.fragment_filters, container, false)
        return contentView
    }
    //endregion

    //region Support Methods
    private fun closeFilterScreen() {
        dismiss()
    }

    /**
     * Sets both the widget's own flag and the view's isEnabled; the apply handler checks
     * isEnabled, so taps are ignored while it is false.
     */
    private fun disableApplyButton() {
        applyFilterBtn?.setEnable(false)
        applyFilterBtn?.isEnabled = false
    }

    private fun enableApplyButton() {
        applyFilterBtn?.setEnable(true)
        applyFilterBtn?.isEnabled = true
    }

    /**
     * Walks backwards so that removeAt does not shift entries still to be visited. Example:
     * sources [A,B,C] where B's data set has one entry. i=2 keeps C, i=1 removes index 1 from all
     * four lists, and i=0 keeps A, leaving [A,C]. A null data set is kept. filterSources must
     * already be set, because of the !!.
     */
    private fun filterLists() {
        if (!bypassCountFilter) {
            for (i in filterSources?.size?.minus(1)!! downTo 0) {
                val selectorMap =
                    AppManager.getCacheManager().getSelectorDataSet(filterSources?.get(i))
                if (selectorMap != null && selectorMap.size < 2) {
                    filterVCs?.removeAt(i)
                    titleMsgs?.removeAt(i)
                    filterSources?.removeAt(i)
                    filterPlaceHolders?.removeAt(i)
                }
            }
        }
    }

    private fun initComponents() {
        scrollView = contentView.findViewById(R.id.scrollView)
        clearAllFilterBtn =
            (contentView.findViewById<View>(com.i2c.mcpcc.cmaFaceLift.R.id.clearAllFilterBtn) as BaseWidgetView).widgetView as? ButtonWidget
        applyFilterBtn =
            (contentView.findViewById<View>(com.i2c.mcpcc.cmaFaceLift.R.id.applyFilterBtn) as BaseWidgetView).widgetView as? ButtonWidget
        closeFilterBtn =
            (contentView.findViewById<View>(com.i2c.mcpcc.cmaFaceLift.R.id.closeFilterBtn) as BaseWidgetView).widgetView as? ButtonWidget
        llVCs = contentView.findViewById(com.i2c.mcpcc.cmaFaceLift.R.id.allFilters)
        containerWgt = contentView.findViewById(com.i2c.mcpcc.cmaFaceLift.R.id.containerWgt)
        // Dates are restored only when both cached entries exist; the "lblFromDate" entry is read
        // as the whole DateRangeModel, since apply stores the same model under both keys.
        if (FilterCache.getFilterData("lblFromDate") != null && FilterCache.getFilterData(
                "lblToDate"
            ) != null
        ) {
            selectedDatesModel =
                FilterCache.getFilterData("lblFromDate") as DateRangeModel
        }
    }

    private fun setUpListener() {
        closeFilterBtn?.setOnClickListener { closeFilterScreen() }
        // Resets the counter and the cache, returns each widget to its default or an empty state,
        // removes the view tagged "DateSelector" and re-enables apply.
        clearAllFilterBtn?.setOnClickListener {
            filterIndex = 0
            FilterCache.clearFilters()
            clearFilters(llVCs)
            llVCs.removeView(llVCs.findViewWithTag("DateSelector"))
            isDateAdded = false
            selectedDatesModel = null
            enableApplyButton()
        }

        applyFilterBtn?.setOnClickListener {
            // The index is reset before each walk because storeSelectedData only ever increments it.
            filterIndex = 0
            // A tap while the button is disabled (for example, after a date-range option was
            // chosen but before the calendar returned a date) does nothing.
            if (applyFilterBtn?.isEnabled == true) {
                storeSelectedData(llVCs)
                val fromDateLbl: String = moduleLvlFromDateKey ?: "lblFromDate"
                val toDateLbl: String = moduleLvlToDateKey ?: "lblToDate"
                // The same DateRangeModel is cached under both labels; the start text is written
                // only when present, while the end text is required by !!.
                if (selectedDatesModel != null) {
                    if (selectedDatesModel!!.startDateTxt != null) {
                        sharedModuleData[fromDateLbl] =
                            selectedDatesModel!!.startDateTxt!!
                    }
                    sharedModuleData[toDateLbl] =
                        selectedDatesModel?.endDateTxt!!
                    FilterCache.addFilter(fromDateLbl, selectedDatesModel!!)
                    FilterCache.addFilter(toDateLbl, selectedDatesModel!!)
                }
                // The callback gets the map before the dialog is dismissed.
                selectedFilters!!.onDataSelected(sharedModuleData)
                closeFilterScreen()
                // removeDateRange runs after the callback and removes only the fixed
                // "lblFromDate"/"lblToDate" keys, not any module-level date keys.
                if (!isDateAdded) {
                    removeDateRange()
                }
            }
        }
    }

    /**
     * For each filter, the initial value is the cached KeyValuePair for its source if present,
     * otherwise the entry in defaultFilterMap, otherwise an empty KeyValuePair.
     */
    private fun setupDefaultUI() {
        if (filterVCs != null) {
            val skippedIndices = mutableListOf<Int>()
            for ((i, filter) in filterVCs!!.withIndex()) {
                if (!isDateAdded) {
                    if (i == filterVCs!!.size - 1) {
                        hideSeparator = true
                    }
                }
                val defaultValue: KeyValuePair?
                defaultValue = if (FilterCache.getFilterData(filterSources?.get(i)) != null && FilterCache.getFilterData(
                        filterSources?.get(i)
                    ) is KeyValuePair
                ) {
                    FilterCache.getFilterData(filterSources!![i]) as KeyValuePair
                } else {
                    defaultFilterMap?.get(filterSources?.get(i)) ?: KeyValuePair()
                }

                val title = AppUtils.getMessage(context, titleMsgs?.get(i))
                var dataSet = AppManager.getCacheManager().getSelectorDataSet(
                    filterSources?.get(
                        i
                    )
                )
                // Widget properties are looked up by the controller name from filterVCs; the entry
                // under "2" decides which widget type is inflated.
                val vcProps = RoomDataBaseUtil.getVcPropertiesMapAwait(filter)
                // selector widgets without a data set are not shown
                if (((vcProps["2"]?.get(PropertyId.VC_WIDGET_ID.propertyId) == "InputSelectorWgt") || (vcProps["2"]?.get(
                        PropertyId.VC_WIDGET_ID.propertyId
                    ) == "CheckedSelectorWgt")) && dataSet == null
                ) {
                    // Skipped positions are only collected here, because removing from filterVCs
                    // inside this loop would change the list being iterated.
                    skippedIndices.add(i)
                    continue
                }
                // This dialog is passed twice, as both callback parameters, so that picks arrive
                // in onDataSelected and onMultiDataSelected.
                WidgetInflater.addSelectorWidget(
                    llVCs,
                    com.i2c.mcpcc.cmaFaceLift.R.layout.single_selector_filter,
                    dataSet,
                    baseFragmentContext,
                    title,
                    this,
                    this,
                    defaultValue,
                    filterSources?.get(i), customWidgetProps?.get(
                        filterSources?.get(
                            i
                        )
                    ), vcProps
                )
            }
            // Reversed so that each removal leaves the smaller, still pending indices in place;
            // this keeps the four lists aligned with the widgets that were actually inflated,
            // which storeSelectedData relies on.
            for (i in skippedIndices.asReversed()) {
                filterVCs?.removeAt(i)
                titleMsgs?.removeAt(i)
                filterSources?.removeAt(i)
                filterPlaceHolders?.removeAt(i)
            }
        }


        // Makes every separator visible and remembers the last one, which the next line then
        // hides.
        setLastSeparator(llVCs)
        lastSeparator?.visibility = View.GONE
    }

    /**
     * Recursive depth-first walk; container widgets and plain ViewGroups are descended into, and
     * only leaf BaseWidgetViews are reset.
     */
    fun clearFilters(parent: ViewGroup?) {
        if (parent == null) {
            return
        }

        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val wvBase: BaseWidgetView?
            if (child is BaseWidgetView && child.widgetView !is ContainerWidget) {    //if i am at the bottom of the hierarchy
                wvBase = child as BaseWidgetView
                if (wvBase.widgetView is AbstractSelectorWidget) {
                    if ((wvBase.widgetView as AbstractSelectorWidget).dataList.size > 0) {
                        // The default is looked up by the view's tag; a selector with no default
                        // is cleared instead.
                        if (defaultFilterMap?.get(child.getTag()) != null) {
                            (wvBase.widgetView as AbstractSelectorWidget).selectedData =
                                defaultFilterMap?.get(child.getTag())
                            (wvBase.widgetView as AbstractSelectorWidget).setSelectedValue()
                        } else {
                            (wvBase.widgetView as AbstractSelectorWidget).clearSelection()
                        }
                        // Skips the text-input check for selectors that had data.
                        continue
                    }
                }
                if (wvBase.widgetView is DefaultInputWidget) {
                    (wvBase.widgetView as DefaultInputWidget).clearText()
                }
            } else if (child is ViewGroup) {
                clearFilters(child)
            }
        }
    }

    /**
     * Walks the views in child order and pairs the nth leaf widget with index filterIndex in
     * filterPlaceHolders and filterSources. The apply handler resets the counter to zero first.
     * Example: placeholders [p0,p1], with an unselected selector followed by an input holding
     * "abc". The selector only moves the counter from 0 to 1, so "abc" is stored under p1.
     */
    fun storeSelectedData(parent: ViewGroup?) {
        if (parent == null) {
            return
        }

        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val wvBase: BaseWidgetView?
            if (child is BaseWidgetView && child.widgetView !is ContainerWidget) {    //if i am at the bottom of the hierarchy
                wvBase = child
                if (wvBase.widgetView is AbstractSelectorWidget) {
                    if ((wvBase.widgetView as AbstractSelectorWidget).getSelectedData() == null) {
                        // The counter still advances for an empty selector, so later widgets keep
                        // their positions.
                        filterIndex++
                    } else if (wvBase.widgetView is AbstractSelectorWidget) {
                        // A CheckedSelectorWidget counts as multi-select only when its
                        // ALLOW_MULTI_SELECT property equals "1".
                        if (wvBase.widgetView is CheckedSelectorWidget
                            && wvBase.widgetView.widgetProperties.containsKey(
                                PropertyId.ALLOW_MULTI_SELECT.propertyId
                            )
                            && wvBase.widgetView.widgetProperties[PropertyId.ALLOW_MULTI_SELECT.propertyId].equals(
                                "1"
                            )
                        ) {
                            // Each multi-select widget stores its own checked rows, in list order.
                            val checkedRows = (wvBase.widgetView as AbstractSelectorWidget).dataList.filter { it.isSelected }
                            sharedModuleData[filterPlaceHolders!![filterIndex]] = checkedRows
                            FilterCache.addFilter(filterSources!![filterIndex], checkedRows)
                        } else {
                            // Single selection: the selected KeyValuePair is stored in the map
                            // under the placeholder and cached under the source.
                            sharedModuleData[filterPlaceHolders!![filterIndex]] =
                                (wvBase.widgetView as AbstractSelectorWidget).selectedData!!
                            if ((wvBase.widgetView as AbstractSelectorWidget).selectedData != null) {
                                FilterCache.addFilter(
                                    filterSources!![filterIndex],
                                    (wvBase.widgetView as AbstractSelectorWidget).selectedData!!
                                )
                            }
                        }
                        filterIndex++
                    }
                }
                // Checked separately from the selector branch, so the counter moves once for each
                // matching branch.
                if (wvBase.widgetView is DefaultInputWidget) {
                    val keyValuePair = KeyValuePair()
                    // For a selector-input widget, the cache entry holds the selector value as key
                    // and the typed text as value; a plain input stores its text as both.
                    if (wvBase.widgetView is SelectorInputWidget) {
                        sharedModuleData[filterPlaceHolders!![filterIndex]] =
                            (wvBase.widgetView as SelectorInputWidget).getSelectorValue()
                        keyValuePair.key =
                            (wvBase.widgetView as SelectorInputWidget).getSelectorValue()
                        keyValuePair.value =
                            (wvBase.widgetView as SelectorInputWidget).getEdInputField().text.toString()
                        FilterCache.addFilter(filterSources?.get(filterIndex)!!, keyValuePair)
                    } else {
                        sharedModuleData[filterPlaceHolders!![filterIndex]] =
                            (wvBase.widgetView as DefaultInputWidget).getText()
                        keyValuePair.key = (wvBase.widgetView as DefaultInputWidget).getText()
                        keyValuePair.value = (wvBase.widgetView as DefaultInputWidget).getText()
                        FilterCache.addFilter(filterSources?.get(filterIndex)!!, keyValuePair)
                    }
                    filterIndex++
                }
            } else if (child is ViewGroup) {
                storeSelectedData(child)
            }
        }
    }

    fun getSelectedDatesModel(): DateRangeModel? {
        return selectedDatesModel
    }

    override fun getTheme(): Int {
        return com.i2c.mcpcc.cmaFaceLift.R.style.TransparentDialogTheme
    }

    override fun onDataSelected(data: String?, isCheck: Boolean) {}
    /**
     * Branches on the key, ignoring case. "DR" or "DATE_RANGE" opens the calendar and disables
     * apply until a date returns. The calendar's DATE_RANGE_SELECTED result stores the model and
     * re-enables apply. Any other option whose description is "Horizontal" clears the chosen
     * dates. Every other pick simply re-enables apply.
     */
    override fun onDataSelected(selectedData: KeyValuePair?) {
        if (selectedData != null) {
            if (selectedData.key.equals(
                    "DR",
                    ignoreCase = true
                ) || selectedData.key.equals(
                    "DATE_RANGE",
                    ignoreCase = true
                )
            ) {
                disableApplyButton()
                isDateAdded = true
                val dateRangeFragment = CalendarFragment()
                dateRangeFragment.setDateFilterCallback(this)
                dateRangeFragment.setDynamicVC(CALENDAR_WGT_VIEW)
                // The calendar is seeded with the custom dates picked earlier when both exist;
                // otherwise it loads its state from the filter cache.
                if (selectedDatesModel != null && selectedDatesModel!!.customStartDate != null && selectedDatesModel?.customEndDate != null) {
                    dateRangeFragment.initializeDateList(
                        selectedDatesModel?.customStartDate as DateModel,
                        selectedDatesModel?.customEndDate as DateModel
                    )
                } else {
                    dateRangeFragment.fetchFilterCache()
                }
                dateRangeFragment.show(childFragmentManager, "")
            } else if (selectedData.key.equals(dateRangeKey, ignoreCase = true)) {
                enableApplyButton()
                // The calendar's result is expected to be a DateRangeModel; the cast throws
                // otherwise.
                selectedDatesModel = selectedData as DateRangeModel
            } else if (!selectedData.key.equals(dateRangeKey, ignoreCase = true)
                && HORIZONTAL == selectedData.description
            ) {
                enableApplyButton()
                selectedDatesModel = null
            } else {
                enableApplyButton()
            }
        }
    }

    override fun onMultiDataSelected(selectedDataList: List<KeyValuePair>?) {
        if (selectedDataList != null) {
        }
    }

    /**
     * Apply is enabled while a value is selected and disabled when the selection becomes null.
     */
    fun onDataSelectorSelected(newSelectedValue: KeyValuePair?, selectorWidgetIdentifier: SelectorInputWidget) {
        if (newSelectedValue != null) {
            enableApplyButton()
        } else {
            disableApplyButton()
        }
    }
    fun removeDateRange() {
        // Removes only the default date keys, from both the result map and FilterCache.
        sharedModuleData.remove("lblFromDate")
        sharedModuleData.remove("lblToDate")

        // removing filters cache
        FilterCache.removeFilter("lblFromDate")
        FilterCache.removeFilter("lblToDate")
    }

    fun setCustomWidgetProps(propsMap: ConcurrentHashMap<String, Map<String, String>>) {
        customWidgetProps = propsMap
    }


    /**
     * May be null; the clear and default lookups use ?. and then fall back to an empty selection.
     */
    fun setDefaultFilters(defaultFilters: ConcurrentHashMap<String, KeyValuePair>?) {
        defaultFilterMap = defaultFilters
    }

    fun setFilterCallback(selectedFilters: DataSelectionListener2?) {
        this.selectedFilters = selectedFilters
    }

    fun setFilterSharedData(filterSharedData: FilterSharedData) {
        // Each string is split on commas; the four lists are read by the same index, so they must
        // contain the same number of entries. An empty string produces one empty entry, not an
        // empty list.
        filterVCs = filterSharedData.filterVCs.split(",").toMutableList()
        titleMsgs = filterSharedData.filterMsgs.split(",").toMutableList()
        filterSources = filterSharedData.filterSources.split(",").toMutableList()
        filterPlaceHolders = filterSharedData.filterPlaceholders.split(",").toMutableList()
        baseFragmentContext = filterSharedData.baseFragment
    }

    /**
     * Recursive, like clearFilters; every separator it finds is set to visible, and the last one
     * in depth-first order is kept in lastSeparator.
     */
    fun setLastSeparator(parent: ViewGroup?) {
        if (parent == null) {
            return
        }
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val wvBase: BaseWidgetView?
            if (child is BaseWidgetView && child.widgetView !is ContainerWidget) {    //if i am at the bottom of the hierarchy
                wvBase = child
                if (wvBase.widgetView is SeparatorWidget) {
                    wvBase.visibility = View.VISIBLE
                    lastSeparator = wvBase
                }
            } else if (child is ViewGroup) {
                setLastSeparator(child)
            }
        }
    }

    fun setSelectedDatesModel(selectedDatesModel: DateRangeModel?) {
        this.selectedDatesModel = selectedDatesModel
    }

    /**
     * Must be called before onActivityCreated, since filterLists reads the flag only once.
     */
    fun setbypassFilter(bypass: Boolean) {
        bypassCountFilter = bypass
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    //endregion
}
