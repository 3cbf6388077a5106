/*
 * Shows a list of organization names and reports the tapped entry to an
 * OrganizationSelectionCallback. updateDataList can swap the list and triggers a full rebind. Each
 * row displays only the pair's value, while the click handler passes the whole KeyValuePair.
 */
package com.i2c.mcpcc.cardenrollment.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.model.KeyValuePair
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.LabelWidget

class OrgSelectorAdapter(
    context: Context?,
    private var organizations: List<KeyValuePair>?,
    private val appWidgetsProperties: Map<String, Map<String, String>>?,
    private val callback: OrganizationSelectionCallback?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigned in the init block from the constructor's context and reused for every row.
     */
    private val layoutInflater: LayoutInflater

    override fun getItemCount(): Int {
        return if (organizations != null) organizations!!.size else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (organizations != null) {
            val organizationViewHolder: OrganizationViewHolder? =
                holder as? OrganizationViewHolder
            if (organizationViewHolder != null) {
                organizationViewHolder.setOrganizationText(organizations!!.get(position).value)
            }

            if (organizationViewHolder != null) {
                organizationViewHolder.itemView.setOnClickListener(View.OnClickListener {
                    // The list is read when the row is tapped, not when it is bound, so after
                    // updateDataList the tap reports whatever now sits at the bound position, or
                    // null if the list was cleared.
                    if (callback != null) callback.onOrganizationSelected(
                        if (organizations != null) organizations!!.get(position) else null
                    )
                })
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View =
            layoutInflater.inflate(R.layout.item_organization, parent, false)
        return OrganizationViewHolder(itemView)
    }

    fun updateDataList(updatedList: List<KeyValuePair>?) {
        organizations = updatedList
        // Rebinds every row and so also replaces each click handler.
        notifyDataSetChanged()
    }

    interface OrganizationSelectionCallback {
        fun onOrganizationSelected(kv: KeyValuePair?)
    }

    inner class OrganizationViewHolder(itemView: View) :
        BaseRecycleViewHolder<Any?>(itemView, appWidgetsProperties) {
        /**
         * Null when the layout lacks organizationTxt or it wraps another widget, in which case
         * setOrganizationText does nothing.
         */
        private val organization: LabelWidget?

        init {
            organization =
                (itemView.findViewById<View>(R.id.organizationTxt) as? BaseWidgetView)?.getWidgetView() as? LabelWidget
        }

        fun setOrganizationText(org: String?) {
            if (organization != null) organization.setText(org)
        }
    }

    init {
        layoutInflater = LayoutInflater.from(context)
    }
}
