/*
 * Builds the rows in code when the view is created and reports a tap as a new filter map. Callers
 * set it up before showing it: setSelectedData copies in the current filters and setFilterCallback
 * names who hears the result.
 */
package com.i2c.mcpcc.expenseanalyzer.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.i2c.mcpcc.callbacks.DataSelectionListener2
import com.i2c.mcpcc.expense.enums.ExpenseFilterType
import com.i2c.mobile.base.dialog.DialogListener
import com.i2c.mobile.base.fragment.BaseBottomDialog
import com.i2c.mobile.base.manager.AppManager
import com.i2c.mobile.base.model.KeyValuePair
import java.util.concurrent.ConcurrentHashMap

/**
 * The expense analyzer's filter sheet: the periods it offers (selector data of
 * TRANSACTION_PERIOD), the chosen one marked; tapping a period hands it, with the other filters
 * kept, to the filter callback and closes the sheet.
 */
class ExpenseFilters : BaseBottomDialog() {
    private var filterCallback: DataSelectionListener2? = null
    /**
     * Entries are copied in, so later changes to the caller's map don't reach the sheet; repeated
     * calls merge, and a null argument changes nothing.
     */
    private val selectedData = ConcurrentHashMap<String, Any>()

    fun setCardFilterVc(vcId: String) {
        this.vcId = vcId
    }

    fun setFilterCallback(callback: DataSelectionListener2?) {
        filterCallback = callback
    }

    fun setSelectedData(data: ConcurrentHashMap<String, Any>?) {
        data?.let { selectedData.putAll(it) }
    }

    fun setBlurredListener(listener: DialogListener?) {
        callBack = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = LinearLayout(inflater.context)
        list.orientation = LinearLayout.VERTICAL
        // 16 dp in pixels: 32 on a density-2 screen, which gives each row 16 pixels above and
        // below.
        val padding = (16 * resources.displayMetrics.density).toInt()
        list.setPadding(padding, padding, padding, padding)
        val key = ExpenseFilterType.TRANSACTION_PERIOD.filterKey
        val chosen = (selectedData[key] as? KeyValuePair)?.key
        // No cache entry, or one of another type, leaves the sheet with no rows.
        @Suppress("UNCHECKED_CAST")
        val periods = AppManager.getCacheManager().getSelectorDataSets()?.get(key) as? List<KeyValuePair>
        periods?.forEach { period ->
            val row = TextView(inflater.context)
            // Keys match ignoring case, so a chosen "m" marks the row keyed "M".
            row.text = if (period.key.equals(chosen, true)) "\u2713 " + period.value else period.value
            row.setPadding(0, padding / 2, 0, padding / 2)
            row.setOnClickListener {
                // A copy, so a tap never alters selectedData.
                val result = ConcurrentHashMap(selectedData)
                result[key] = period
                dismiss()
                filterCallback?.onDataSelected(result)
            }
            list.addView(row)
        }
        contentView = list
        return list
    }
}
