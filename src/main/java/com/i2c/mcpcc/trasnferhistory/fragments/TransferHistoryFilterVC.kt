/*
 * Hosts the transfer history filters on one full-screen page drawn over a supplied background
 * bitmap. The child filters added in onActivityCreated get this page as their
 * FiltersContainerCallback, whose methods read and write selectedData. Apply merges selectedData
 * with the defaults of the visible selectors and hands the map to filterCallback; Cancel and Back
 * hand over an empty map. In every case the page pops itself from the parent back stack first. The
 * hide flags and the background are read only when the view is built, so their setters must be
 * called before that.
 */
package com.i2c.mcpcc.trasnferhistory.fragments

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.i2c.mcpcc.callbacks.DataSelectionListener2
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mobile.base.enums.TransferHistoryFilterTypes
import com.i2c.mobile.base.model.FiltersContainerCallback
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import java.util.concurrent.ConcurrentHashMap

/**
 * Full-screen filter of the transfer histories: the period filter and, unless hidden, the
 * recurring-frequency filter store their choices here; Apply hands the choices (the defaults for
 * what was not touched) to the history screen, Cancel closes without a change.
 */
class TransferHistoryFilterVC : MCPBaseFragment(), FiltersContainerCallback {
    private var filterCallback: DataSelectionListener2? = null
    private var backgroundBitmap: Bitmap? = null
    /**
     * Keyed by filter type. ConcurrentHashMap accepts no null values, which is why addData turns a
     * null value into a removal.
     */
    private val selectedData = ConcurrentHashMap<String, Any>()
    private var defaultPeriod: KeyValuePair? = null
    private var defaultStatus: KeyValuePair? = null
    private var defaultType: KeyValuePair? = null
    private var defaultFrequency: KeyValuePair? = null
    private var hideStatusSelector = false
    private var hideTypeSelector = false
    private var hidePeriodSelector = false
    /**
     * The recurring-frequency filter starts hidden, while the other selectors start shown.
     */
    private var hideRecFrequencySelector = true

    fun setCardFilterVc(vcId: String) {
        vc_id = vcId
    }

    fun setFilterCallback(callback: DataSelectionListener2?) {
        filterCallback = callback
    }

    fun setBackgroundBitmap(bitmap: Bitmap?) {
        backgroundBitmap = bitmap
    }

    fun setSelectedData(data: ConcurrentHashMap<String, Any>?) {
        // Copies the entries into the existing map instead of replacing it, so a null argument
        // keeps what is already there.
        data?.let { selectedData.putAll(it) }
    }

    fun setDefaultPeriod(value: KeyValuePair?) { defaultPeriod = value }
    fun setDefaultStatus(value: KeyValuePair?) { defaultStatus = value }
    fun setDefaultType(value: KeyValuePair?) { defaultType = value }
    fun setDefaultFrequency(value: KeyValuePair?) { defaultFrequency = value }
    fun setHideStatusSelector(hide: Boolean) { hideStatusSelector = hide }
    fun setHideTypeSelector(hide: Boolean) { hideTypeSelector = hide }
    fun setHidePeriodSelector(hide: Boolean) { hidePeriodSelector = hide }
    fun setHideRecFrequencySelector(hide: Boolean) { hideRecFrequencySelector = hide }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.fragment_transfer_history_filter, container, false)
        backgroundBitmap?.let { contentView.background = BitmapDrawable(resources, it) }
        return contentView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Children are added only on a first creation, because after a restore the fragment
        // manager brings the saved children back and adding them again would stack duplicates.
        // commitNow adds them immediately instead of later.
        if (savedInstanceState == null) {
            val transaction = childFragmentManager.beginTransaction()
            if (!hidePeriodSelector) {
                transaction.add(R.id.periodFilterContainer, TransferHistoryPeriodFilterVC().also { it.containerCallback = this })
            }
            if (!hideRecFrequencySelector) {
                transaction.add(R.id.recFilterContainer, TransferHistoryRecFilterVC().also { it.containerCallback = this })
            }
            transaction.commitNow()
        }
        ((contentView.findViewById<View>(R.id.btnApplyFilter) as? BaseWidgetView)?.widgetView as? ButtonWidget)
            ?.setTouchListener { close(applied()) }
        ((contentView.findViewById<View>(R.id.btnCancelFilter) as? BaseWidgetView)?.widgetView as? ButtonWidget)
            ?.setTouchListener { close(null) }
    }

    private fun applied(): ConcurrentHashMap<String, Any> {
        val result = ConcurrentHashMap<String, Any>()
        // Defaults of hidden selectors are left out. Example: with hideRecFrequencySelector true
        // and only defaultPeriod set, the defaults contribute just TRANSFER_PERIOD.
        defaultPeriod?.takeIf { !hidePeriodSelector }?.let { result[TransferHistoryFilterTypes.TRANSFER_PERIOD.value] = it }
        defaultStatus?.takeIf { !hideStatusSelector }?.let { result[TransferHistoryFilterTypes.TRANSFER_STATUS.value] = it }
        defaultType?.takeIf { !hideTypeSelector }?.let { result[TransferHistoryFilterTypes.TRANSFER_TYPE.value] = it }
        defaultFrequency?.takeIf { !hideRecFrequencySelector }?.let { result[TransferHistoryFilterTypes.RECURRING_LIST.value] = it }
        // putAll runs last, so a choice made in a child overrides the default stored under the
        // same key.
        result.putAll(selectedData)
        return result
    }

    private fun close(result: ConcurrentHashMap<String, Any>?) {
        // popBackStack only queues the pop, so the callback below runs while this page is still
        // attached. A null result becomes an empty map, so Cancel and Back deliver no filters.
        parentFragmentManager.popBackStack()
        filterCallback?.onDataSelected(result ?: ConcurrentHashMap())
    }

    override fun onBackPressed(): Boolean {
        close(null)
        return true
    }

    override fun goNext() {}

    override fun addData(key: String, value: Any?) {
        if (value == null) selectedData.remove(key) else selectedData[key] = value
    }

    override fun getData(key: String): Any? = selectedData[key]

    override fun removeData(key: String) {
        selectedData.remove(key)
    }

    override fun clearData() = selectedData.clear()

    override fun onDataChange(key: String) {}

    override fun changeBackButtonVisibility(visible: Boolean) {}

    override fun onButtonTextChanged(text: String) {}

    override fun onButtonTagChanged(tag: String) {}

    override fun swipeEnable(enable: Boolean) {}

    /**
     * Returns a snapshot of the chosen values, without their keys, in the map's iteration order.
     */
    override fun getCreditFiltersData(): List<Any> = ArrayList(selectedData.values)

    override fun changeScreenHeight(height: Int) {}

    override fun onChangeScreenHeight(animate: Boolean) {}
}
