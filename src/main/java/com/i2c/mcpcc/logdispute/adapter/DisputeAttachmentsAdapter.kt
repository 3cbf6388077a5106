/*
 * Shows one row per document type with the type's description, a zero-padded image count and a
 * nested list of its attachments. Unlike the collapsible adapter, rows have no open or closed
 * state and no separator handling. Each bind builds a new AttachmentItemsAdapter for the row's
 * images and a FlexboxLayoutManager that places the items left to right, centred on the cross
 * axis. The attachment view and configuration are not used here. They are only passed on to each
 * nested adapter.
 */
package com.i2c.mcpcc.logdispute.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.logdispute.DisputeAttachmentView
import com.i2c.mcpcc.logdispute.model.ChDocTypesVo
import com.i2c.mcpcc.logdispute.model.Configuration
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.LabelWidget

/**
 * The list can be null, which getItemCount treats as zero rows.
 */
class DisputeAttachmentsAdapter(
    private val context: Activity?,
    private val chDocTypesVoList: List<ChDocTypesVo?>?,
    private val appWidgetsProperties: Map<String, Map<String, String>>?,
    private val fragment: BaseFragment?,
    private val attachmentView: DisputeAttachmentView?,
    private val configuration: Configuration?
) : RecyclerView.Adapter<DisputeAttachmentsAdapter.MyViewHolder>() {


    /**
     * Text widgets are unwrapped from each BaseWidgetView's widgetView with safe casts, so a
     * missing view or another widget type leaves the field null.
     */
    inner class MyViewHolder(itemView: View?) :
        BaseRecycleViewHolder<Any?>(itemView, appWidgetsProperties, fragment) {

        private var lytCollapseView: LinearLayout?
        var lblDocType: LabelWidget?
        var lblCounter: LabelWidget?
        var separatedInputWidget: BaseWidgetView?
        var recyclerView: RecyclerView?

        init {
            lytCollapseView = itemView?.findViewById(R.id.lytCollapseView)
            lblDocType =
                itemView?.findViewById<BaseWidgetView?>(R.id.lblDocType)?.widgetView as? LabelWidget
            lblCounter =
                itemView?.findViewById<BaseWidgetView?>(R.id.lblCounter)?.widgetView as? LabelWidget
            separatedInputWidget =
                itemView?.findViewById<BaseWidgetView?>(R.id.separatorInputWidget)
            recyclerView = itemView?.findViewById(R.id.hz_recycler)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.dispute_attachment_item, parent, false)
        return MyViewHolder(itemView)
    }

    /**
     * Zero rows when the list is null, so bind is never asked for a position in it.
     */
    override fun getItemCount(): Int {
        return if (chDocTypesVoList != null)
            chDocTypesVoList.size
        else
            0
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model: ChDocTypesVo? = chDocTypesVoList?.get(position)
        // A null or empty image list gives a blank label; otherwise the first image's imgDesc is
        // used, which may itself be null.
        holder.lblDocType
            ?.setText(if (model?.imageObjectVos != null && model.imageObjectVos!!.isNotEmpty()) model.imageObjectVos!![0]?.imgDesc else "")
        // Padded to two digits: a null list gives "00", 7 gives "07", 10 gives "10".
        holder.lblCounter?.setText(if ((model?.imageObjectVos?.size ?: 0) > 9) "" + (model?.imageObjectVos?.size) else "0${model?.imageObjectVos?.size ?: 0}")
        holder.lblCounter?.setTextViewPadding(AppUtils.dpToPx(7), AppUtils.dpToPx(1), AppUtils.dpToPx(7), AppUtils.dpToPx(1))
        // A fresh nested adapter is made on every bind, so a recycled holder never keeps another
        // row's images.
        val adapter: AttachmentItemsAdapter =
            AttachmentItemsAdapter(context, model?.imageObjectVos, appWidgetsProperties, fragment, attachmentView, configuration)
        // ROW with FLEX_START places attachments left to right from the start edge, each centred
        // vertically within its line.
        val layoutManager = FlexboxLayoutManager(context)
        layoutManager.flexDirection = FlexDirection.ROW
        layoutManager.justifyContent = JustifyContent.FLEX_START
        layoutManager.alignItems = AlignItems.CENTER
        holder.recyclerView?.layoutManager = layoutManager
        holder.recyclerView?.adapter = adapter
    }
}
