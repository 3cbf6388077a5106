/*
 * Shows dispute categories in a RecyclerView as single-choice rows, each with a selection button,
 * an icon chosen by category code, a title and help text shown in a web view. Selection is kept in
 * each bean's isSelected flag, so it lives in the caller's list rather than in the adapter. A row
 * tap clears every flag, sets the tapped bean's flag and rebinds all rows. selectedDisputType then
 * scans the list for the first flagged bean.
 */
package com.i2c.mcpcc.logdispute.adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.disputetransactions.models.LogDisputeCategoryDetailBean
import com.i2c.mcpcc.logdispute.types.DisputeType
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ButtonWidget
import com.i2c.mobile.base.widget.ContainerWidget
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget
import com.i2c.mobile.base.widget.WebKitWidget

/**
 * A null list is treated as empty. appWidgetsProperties is handed to every holder's base class.
 */
class DisputeTypesAdapter(
    private val context: Activity,
    private val disputeTypesList: List<LogDisputeCategoryDetailBean>?,
    private val appWidgetsProperties: Map<String, Map<String, String>>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>()
{

    /**
     * Each widget is set in both branches because holders are reused, so a skipped branch would
     * leave the previous row's button state, background, icon or text showing.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder as? DisputeTypeHolder
        val disputeType = disputeTypesList?.get(position)

        // State 1 marks the row as selected and 0 as unselected.
        view?.cbDisputeSelection?.setButtonState(
            if (disputeType != null && disputeType.isSelected) 1 else 0
        )

        // Unselected rows reapply their properties so that a reused holder does not keep a
        // selected row's alternate background.
        if (disputeType != null && disputeType.isSelected) {
            view?.cvContainerWidget?.setAlternateBackground()
        } else {
            view?.cvContainerWidget?.reApplyProperties()
        }

        // A null or empty category code sets resource 0, which leaves the row with no icon.
        if (disputeType?.categoryCode != null && !disputeType?.categoryCode!!.isEmpty() && view != null) {
            view.ivDisputeType?.setImageResource(
                DisputeType.companion.findIconResId(
                    disputeType?.categoryCode
                )
            )
        } else {
            view?.ivDisputeType?.setImageResource(0)
        }

        if (disputeType?.categoryDesc != null && !disputeType?.categoryDesc!!.isEmpty()) {
            view?.tvDisputeTitle?.setText(disputeType?.categoryDesc)
        } else {
            view?.tvDisputeTitle?.setText("")
        }
        // With help text, zoom is turned off before setView renders the string. Without it, an
        // empty HTML page is also loaded straight into the web view.
        if (disputeType?.helpText != null && !disputeType?.helpText!!.isEmpty()) {

            (view?.tvTypeDesc?.widgetView as? WebKitWidget)?.setPlainString(disputeType?.helpText)
            (view?.tvTypeDesc?.widgetView as? WebKitWidget)?.setDisplayZoomEnabled(
                false
            )
            (view?.tvTypeDesc?.widgetView as? WebKitWidget)?.setView()
        } else {
            (view?.tvTypeDesc?.widgetView as? WebKitWidget)?.setPlainString("")
            (view?.tvTypeDesc?.widgetView as? WebKitWidget)?.setView()
            (view?.tvTypeDesc?.widgetView as? WebKitWidget)?.touchWebView?.loadDataWithBaseURL(null, "", "text/html", "charset=UTF-8", null)
        }

        // The listener is set again on every bind so that it captures this row's bean.
        // notifyDataSetChanged redraws every row because the row that was selected before can be
        // anywhere in the list.
        holder.itemView.setOnClickListener { view ->
            unselectAllDisputeTypes()
            disputeType?.isSelected = true
            notifyDataSetChanged()
        }
    }

    private fun unselectAllDisputeTypes() {
        if (disputeTypesList != null && !disputeTypesList.isEmpty()) {
            for (i in disputeTypesList.indices) {
                disputeTypesList[i].isSelected = false
            }
        }
    }

    override fun getItemCount(): Int {
        return disputeTypesList?.size ?: 0
    }

    /**
     * Returns the first bean whose flag is set, or null when the list is null, empty or has no
     * selection.
     */
    val selectedDisputType: LogDisputeCategoryDetailBean?
        get() {
            if (disputeTypesList != null && !disputeTypesList.isEmpty()) {
                for (disputeType in disputeTypesList) {
                    if (disputeType.isSelected) {
                        return disputeType
                    }
                }
            }
            return null
        }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val `view`: View = context.layoutInflater.inflate(R.layout.item_dispute_type, parent, false)

        return DisputeTypeHolder(`view`)
    }

    /**
     * Each child is found as a BaseWidgetView and unwrapped to its inner widget. A missing id or a
     * widget of another type leaves that field null, and binding then skips it. tvTypeDesc keeps
     * the wrapper, and touch is turned off on its web view once, when the holder is created.
     */
    private inner class DisputeTypeHolder(itemView: View?) :
        BaseRecycleViewHolder<Any?>(itemView, appWidgetsProperties) {
        val cbDisputeSelection: ButtonWidget?
        val tvTypeDesc: BaseWidgetView?
        val ivDisputeType: ImageWidget?
        val tvDisputeTitle: LabelWidget?
        val cvContainerWidget: ContainerWidget?

        init {
            cbDisputeSelection =
                (itemView?.findViewById<BaseWidgetView>(R.id.cbDisputeSelection) as? BaseWidgetView)?.widgetView as? ButtonWidget
            tvTypeDesc = itemView?.findViewById<BaseWidgetView>(R.id.tvTypeDesc)
            ivDisputeType =
                (itemView?.findViewById<BaseWidgetView>(R.id.ivDisputeType) as? BaseWidgetView)?.widgetView as? ImageWidget
            tvDisputeTitle =
                (itemView?.findViewById<BaseWidgetView>(R.id.tvDisputeTitle) as? BaseWidgetView)?.widgetView as? LabelWidget
            cvContainerWidget =
                (itemView?.findViewById<BaseWidgetView>(R.id.cvContainerWidget) as? BaseWidgetView)?.widgetView as? ContainerWidget

            (tvTypeDesc?.widgetView as? WebKitWidget)?.touchWebView?.setTouchEnable(false)
        }
    }
}
