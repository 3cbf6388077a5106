/*
 * Shows one row per document type with a header and a nested horizontal list of that type's
 * images, built by a new HorizontalViewAdapter on each bind. The header shows the first image's
 * imgDesc and a zero-padded image count. Open or closed state is kept in each ChDocTypesVo's
 * expand flag, not in the view holders. A tap on a header changes those flags and calls
 * notifyDataSetChanged, and every rebind then runs handleView to match each row's panel and arrow
 * to its flag.
 */
package com.i2c.mcpcc.logdispute.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.logdispute.model.ChDocTypesVo
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget

/**
 * The list is held by reference, so expand flags set on its items carry over to every later bind;
 * isDeleteAllowed is only handed on to each nested adapter.
 */
class AttachmentsAdapter(private val context: Activity?, private val chDocTypesVoList: List<ChDocTypesVo?>?, private val appWidgetsProperties: Map<String, Map<String, String>>?, private val fragment: BaseFragment?, private val isDeleteAllowed: Boolean) : RecyclerView.Adapter<AttachmentsAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.attachment_item, parent, false)
        return MyViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val model: ChDocTypesVo? = chDocTypesVoList?.get(position)
        val imageObjectList = model?.imageObjectVos

        // A null or empty image list leaves the label blank instead of failing on index 0.
        holder?.lblDocType?.setText(imageObjectList?.getOrNull(0)?.imgDesc ?: "")
        // Counts above 9 show as is (12 gives "12"); smaller counts get a "0" prefix, so 3 gives "03".
        holder?.lblCounter?.setText(if ((imageObjectList?.size ?: 0) > 9) "" + imageObjectList?.size else "0${imageObjectList?.size ?: 0}")
        holder?.lblCounter?.setTextViewPadding(AppUtils.dpToPx(7), AppUtils.dpToPx(1), AppUtils.dpToPx(7), AppUtils.dpToPx(1))
        // Every row except the last shows its separator; with 4 items, positions 0 to 2 get one.
        if (position != itemCount - 1) holder?.separatedInputWidget?.visibility = View.VISIBLE

        // The cast only changes the generic view of the same map, because generic types are erased
        // at runtime.
        val adapter = HorizontalViewAdapter(context, imageObjectList, appWidgetsProperties as Map<String?, Map<String?, String?>?>?, fragment, isDeleteAllowed)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = RecyclerView.HORIZONTAL
        holder?.recyclerView?.layoutManager = layoutManager
        holder?.recyclerView?.adapter = adapter

        // With a single row, taps do nothing, so that row keeps whatever expand value its model
        // already has.
        holder?.lytCollapseView?.setOnClickListener {
            if (itemCount != 1) expandCollapseItemView(holder, model, position)
        }
        // Runs on every bind, so rows collapsed by another row's tap are redrawn closed after
        // notifyDataSetChanged.
        handleView(holder, model)
    }

    // Collapses all items and expands the tapped one; the last item hides its separator.
    private fun expandCollapseItemView(holder: MyViewHolder?, model: ChDocTypesVo?, position: Int?) {
        // Acts only on a row whose flag is exactly false; an already open row, or one whose flag
        // is null, ignores the tap, so a row cannot be closed by tapping it.
        if (model?.expand == false) {
            if (chDocTypesVoList != null && chDocTypesVoList.isNotEmpty()) {
                for (i in chDocTypesVoList.indices) {
                    val vo: ChDocTypesVo? = chDocTypesVoList[i]
                    vo?.expand = false
                }
                model.expand = true
                holder?.lytExpandView?.visibility = LinearLayout.VISIBLE
                holder?.imgArrow?.showImage(true)
                // Rebinds all rows so that handleView closes the other rows from their cleared
                // flags; the two lines above update the tapped row right away.
                notifyDataSetChanged()

                val lastItemIndex = itemCount - 1
                if (position == lastItemIndex) holder?.separatedInputWidget?.visibility = BaseWidgetView.GONE
            }
        }
    }

    /**
     * A null list counts as zero rows, so onBindViewHolder is never called for it.
     */
    override fun getItemCount(): Int {
        var size = 0
        if (chDocTypesVoList != null) size = chDocTypesVoList.size
        return size
    }

    private fun handleView(holder: MyViewHolder?, model: ChDocTypesVo?) {
        // Only an explicit false collapses; a null expand flag falls through to the expanded
        // branch.
        if (model?.expand == false) {
            holder?.lytExpandView?.visibility = LinearLayout.GONE
            holder?.imgArrow?.showImage(false)
        } else {
            holder?.lytExpandView?.visibility = LinearLayout.VISIBLE
            holder?.imgArrow?.showImage(true)
        }
    }

    /**
     * Label and image widgets are unwrapped from the BaseWidgetView's widgetView with safe casts,
     * so a missing view or a different widget type leaves the field null and later calls on it are
     * skipped.
     */
    inner class MyViewHolder(itemView: View?) : BaseRecycleViewHolder<Any?>(itemView, appWidgetsProperties, fragment) {

        val lytCollapseView: LinearLayout?
        val lytExpandView: LinearLayout?
        val lblDocType: LabelWidget?
        val lblCounter: LabelWidget?
        val imgArrow: ImageWidget?
        val separatedInputWidget: BaseWidgetView?
        val recyclerView: RecyclerView?

        init {
            lytCollapseView = itemView?.findViewById(R.id.lytCollapseView)
            lytExpandView = itemView?.findViewById(R.id.lytExpandView)
            lblDocType = itemView?.findViewById<BaseWidgetView?>(R.id.lblDocType)?.widgetView as? LabelWidget
            lblCounter = itemView?.findViewById<BaseWidgetView?>(R.id.lblCounter)?.widgetView as? LabelWidget
            imgArrow = itemView?.findViewById<BaseWidgetView?>(R.id.imgArrow)?.widgetView as? ImageWidget
            separatedInputWidget = itemView?.findViewById<BaseWidgetView?>(R.id.separatorInputWidget)
            recyclerView = itemView?.findViewById(R.id.hz_recycler)
        }

    }
}
