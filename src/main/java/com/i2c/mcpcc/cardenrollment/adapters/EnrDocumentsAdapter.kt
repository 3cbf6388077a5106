/*
 * Shows one row for each ProcOptFieldList entry and makes each row into a configured widget. On
 * bind it finds the widget key in appWidgetsProperties whose widget type id matches the entry's
 * alias, or its id when the alias is empty. It then gives that key, the parent fragment and the
 * property map to the row's BaseWidgetView.
 */
package com.i2c.mcpcc.cardenrollment.adapters

import android.app.Activity
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.response.ProcOptFieldList
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView

class EnrDocumentsAdapter(private val context: Activity?, private val fragment: MCPBaseFragment?, private val documnetsList: List<ProcOptFieldList>?, private val appWidgetsProperties: Map<String, Map<String, String>>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return documnetsList?.count() ?: 0
    }

    /**
     * Returns the first key, in the map's iteration order, whose property map has a WIDGET_TYPE_ID
     * equal to the type id ignoring case. It returns null if nothing matches or the map is null.
     */
    private fun getWidgetIdentifier(procField: ProcOptFieldList?): String? {
        var widgetId: String? = null
        // An empty or null alias falls back to the field id; if both are null, equals with
        // ignoreCase treats null as equal to null, so the first widget lacking WIDGET_TYPE_ID
        // matches.
        val widgetTypeId = if (procField?.procFieldAlias.isNullOrEmpty()) procField?.procFieldId else procField?.procFieldAlias
        if (appWidgetsProperties != null) {
            for ((key, value) in appWidgetsProperties) {
                if (value[PropertyId.WIDGET_TYPE_ID.propertyId].equals(widgetTypeId, true)) {
                    widgetId = key
                    break
                }
            }
        }
        return widgetId
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The hard cast holds because onCreateViewHolder only creates MyViewHolder.
        val cardEnrVwHolder = holder as MyViewHolder
        val holderViewId = getWidgetIdentifier(documnetsList?.get(position))
        // When no widget matches, the row is left as it is, so a recycled holder keeps its earlier
        // widget setup.
        if (holderViewId != null) {
            cardEnrVwHolder.imgSelector?.widgetIdentifier = holderViewId
            cardEnrVwHolder.imgSelector?.setParentFragment(fragment)
            AppUtils.setWidgetPropertiesRecursive(cardEnrVwHolder.imgSelector, appWidgetsProperties)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View? = context?.layoutInflater?.inflate(R.layout.item_enrollment_document, parent, false)
        return MyViewHolder(view)
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    private inner class MyViewHolder(itemView: View?) : BaseRecycleViewHolder<Any>(itemView, appWidgetsProperties) {
        val imgSelector: BaseWidgetView?

        init {
            // A null itemView gives a null selector, but a view that is not a BaseWidgetView makes
            // the cast throw.
            imgSelector = itemView?.findViewById<View>(R.id.imgSelector) as BaseWidgetView?
        }
    }
}
