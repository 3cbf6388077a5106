/*
 * Shows a list of quick-link items as tiles in a RecyclerView, each with the item's menu name and
 * an icon looked up by drawable name. onCreateViewHolder inflates the tile and sets its container
 * width through AppUtils.percentWidth. onBindViewHolder fills the holder and makes a tap open the
 * item's task on the parent fragment. Widget properties are fetched once per adapter and shared by
 * every holder. setQuickLinksList only swaps the list reference, so the caller has to notify the
 * adapter before the change shows.
 */
package com.i2c.mcpcc.mycardsv3.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.quicklink.model.QuickLinkItem
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.util.ResourceUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget
import java.util.Locale

class QuickLinksHomeAdapter(
    private val parentFragment: BaseFragment,
    private var myQuickLinksList: List<QuickLinkItem>?,
    private val context: Context
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder?>() {

    /**
     * Fetched once, when the adapter is built, under the "QuickLinkItem" key, and passed to each
     * holder's base class.
     */
    private val widgetsList = RoomDataBaseUtil.getVcPropertiesMapAwait(
        "QuickLinkItem"
    )

    /**
     * Put in front of the lowercased task id to form the icon's drawable name.
     */
    private val prefixTaskImg = "ic_bb_"
    /**
     * Passed as a string to AppUtils.percentWidth, so every tile gets the same width.
     */
    private val itemWidth = "70"

    override fun getItemCount(): Int {
        // A null list shows no tiles.
        return myQuickLinksList?.size ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val myQuickLinksAdapter = holder as MyQuickLinksAdapter
        // The tile layout has a section title, which is hidden for every quick link.
        myQuickLinksAdapter.lblSectionTitle.visibility=View.GONE
        val quickLinks: QuickLinkItem? = myQuickLinksList?.get(myQuickLinksAdapter.adapterPosition)

         // The first two characters of the task id are dropped. For example "m_Payments" gives
         // "Payments", then "payments", then the drawable name "ic_bb_payments". A null task id
         // makes the string template produce "ic_bb_null".
         val taskId = quickLinks?.taskId?.substring(2)
        val lcTaskId= taskId?.lowercase(Locale.ROOT)
        val imageName = "$prefixTaskImg$lcTaskId"
        val imageNameDrawableID = ResourceUtils.getDrawableId(context, imageName)


        myQuickLinksAdapter.lblQuickLink.text = quickLinks?.menuName?:""

        myQuickLinksAdapter.ivQuickLink.setImgState(
            ImageWidget.SelectionStates.HIGHLIGHTED.selectionStatus, false
        )
        myQuickLinksAdapter.ivQuickLink.setImageResource(imageNameDrawableID)
        // The listener captures this bind's item, so a recycled holder gets a new target on each
        // bind. The cast expects the parent to be an MCPBaseFragment.
        myQuickLinksAdapter.qLItemLayout.setOnClickListener {
            (parentFragment as MCPBaseFragment).addFragmentOnTopWithFadeAnimation(
                quickLinks?.taskId
            )
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view: View = inflater.inflate(R.layout.item_my_quick_links, parent, false)
        val layoutParams: ViewGroup.LayoutParams =
            view.findViewById<LinearLayout>(R.id.QLItemLayout).layoutParams

        // The width is written into the container's existing layout params before the holder is
        // returned.
        layoutParams.width = AppUtils.percentWidth((itemWidth), context)
        return MyQuickLinksAdapter(view)
    }

    fun setQuickLinksList(myQuickLinks: List<QuickLinkItem>?) {
        myQuickLinksList = myQuickLinks
    }

    /**
     * Each widget is found once per holder, unwrapped with getWidgetView, and cast to its concrete
     * type.
     */
    private inner class MyQuickLinksAdapter  constructor(itemView: View) : BaseRecycleViewHolder<Any?>(itemView, widgetsList) {
        val ivQuickLink: ImageWidget = itemView.findViewById<BaseWidgetView>(R.id.ivQuickLink).getWidgetView() as ImageWidget
        val lblQuickLink: LabelWidget =
            itemView.findViewById<BaseWidgetView>(R.id.lblQuickLink).getWidgetView() as LabelWidget
        val qLItemLayout: LinearLayout = itemView.findViewById(R.id.QLItemLayout)
        val lblSectionTitle=itemView.findViewById<BaseWidgetView>(R.id.sectionTitle).getWidgetView() as LabelWidget


    }
}
