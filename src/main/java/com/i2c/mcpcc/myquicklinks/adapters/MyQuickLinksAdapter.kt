/*
 * Shows a flat list of quick-link items in a RecyclerView: header items span the full row, and the
 * other items are tiles that switch their selection when tapped. Each new view holder gets a
 * PreDrawListener that sets its span and tile height once, before its first draw. Binding a tile
 * sets its label and icon. handleMenuSelection then matches the item's isSelectedAsQuickLink flag
 * against a private selected list keyed by menuId, and shows or hides the tick to match.
 * getSelectedQLs exposes that list, which starts as a copy of the list passed in.
 */
package com.i2c.mcpcc.myquicklinks.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.quicklink.model.QuickLinkItem
import com.i2c.mobile.base.adapter.BaseRecycleViewHolder
import com.i2c.mobile.base.fragment.BaseFragment
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.ResourceUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ContainerWidget
import com.i2c.mobile.base.widget.ImageWidget
import com.i2c.mobile.base.widget.LabelWidget

/**
 * Adapter for showing QuickLinks and Section headers
 * @param selectedQlList QuickLinks that are already selected
 * */
class MyQuickLinksAdapter(
    internal val parentFragment: BaseFragment,
    private var sectionWiseMenuList: MutableList<QuickLinkItem> = mutableListOf(),
    selectedQlList: MutableList<QuickLinkItem>?,
    private val context: Context?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Loaded once when the adapter is built and handed to every QuickLinkViewHolder.
     */
    private val widgetsList = RoomDataBaseUtil.getVcPropertiesMapAwait("QuickLinkItem")
    /**
     * Headers map to typeFull and all other items to typeQuarter; both are internal so
     * PreDrawListener can compare its viewType against them.
     */
    internal val typeFull = 0
    internal val typeQuarter = 2
    private val prefixTaskImg = "ic_bb_"
    private val icTick = "ic_tick_quick_link"
    /**
     * Kept as a string because PreDrawListener passes it to AppUtils.percentHeight for the tile
     * height.
     */
    internal val menuItemHeight = "100"
    /**
     * A new list, so toggling never changes the caller's list; a null argument gives an empty one.
     */
    private val selectedQLs = selectedQlList?.toMutableList() ?: mutableListOf()

    /**
     * Returns the live list, so callers see every toggle made after this call.
     */
    fun getSelectedQLs() = selectedQLs

    override fun getItemViewType(position: Int): Int {
        val qLItem = sectionWiseMenuList[position]
        return if (qLItem.isSectionHeader) typeFull else typeQuarter
    }

    override fun getItemCount() = sectionWiseMenuList.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Both view types inflate the same layout and differ only in field visibility and span.
        val view = (parent.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.item_my_quick_links, parent, false)
        view.viewTreeObserver.addOnPreDrawListener(PreDrawListener(view, viewType, this, parent))
        return QuickLinkViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as QuickLinkViewHolder
        val qLItem = sectionWiseMenuList[position]
        viewHolder.lblSectionTitle.text = qLItem.menuName ?: ""
        viewHolder.lblQuickLink.text = qLItem.menuName ?: ""
        if (qLItem.isSectionHeader) {
            handleFieldsVisibility(viewHolder, true)
        } else {
            handleFieldsVisibility(viewHolder, false)
            // The first two characters of taskId are dropped and the rest is lowercased, e.g.
            // taskId "AB12X" gives the name "ic_bb_12x".
            val imgResId = ResourceUtils.getDrawableId(context, prefixTaskImg + qLItem.taskId?.substring(2)?.lowercase())
            viewHolder.ivQuickLink.setImageResource(R.drawable.ic_smenu_defaultmenuicon)
            viewHolder.ivQuickLink.setImgState(ImageWidget.SelectionStates.HIGHLIGHTED.selectionStatus, false)
            viewHolder.ivQuickLink.setImageResource(imgResId)
            val imgTickResId = ResourceUtils.getDrawableId(context, icTick)
            viewHolder.ivTick.setImgState(ImageWidget.SelectionStates.HIGHLIGHTED.selectionStatus, false)
            viewHolder.ivTick.setImageResource(imgTickResId)
            // Holders are recycled, so the tick and the selected list are matched to this item's
            // flag on every bind, not only on click.
            handleMenuSelection(viewHolder, position)
            viewHolder.qLItemLayout.setOnClickListener {
                // The flag is changed on the shared item object, so it survives rebinding and
                // scrolling.
                qLItem.isSelectedAsQuickLink = !qLItem.isSelectedAsQuickLink
                handleMenuSelection(viewHolder, position)
            }
        }
    }

    /**
     * Handle visibility of [QuickLinkItem] views for section headers
     * */
    private fun handleFieldsVisibility(viewHolder: QuickLinkViewHolder, forHeader: Boolean) {
        if (forHeader) {
            viewHolder.lblSectionTitle.visibility = View.VISIBLE
            viewHolder.ivQuickLink.visibility = View.GONE
            viewHolder.lblQuickLink.visibility = View.GONE
            // Headers hide the tile container as well as the icon and label.
            viewHolder.menuView.visibility = View.GONE
        } else {
            viewHolder.ivQuickLink.visibility = View.VISIBLE
            viewHolder.lblQuickLink.visibility = View.VISIBLE
            viewHolder.lblSectionTitle.visibility = View.GONE
        }
    }

    /**
     * Handle visibility of [QuickLinkItem] and push in selected list
     * */
    private fun handleMenuSelection(viewHolder: QuickLinkViewHolder, position: Int) {
        val menuItem = sectionWiseMenuList[position]
        if (menuItem.isSelectedAsQuickLink) {
            val menuId = menuItem.menuId
            // Prevents duplicates: rebinding an item that is already selected does not add it a
            // second time.
            val ifAlreadyExists = menuExistsInSelectedList(menuId)
            if (ifAlreadyExists < 0) selectedQLs.add(menuItem)
            viewHolder.ivTick.visibility = View.VISIBLE
        } else {
            val menuId = menuItem.menuId
            // Removal goes by menuId and does nothing if the id is absent.
            removeFromList(menuId)
            // INVISIBLE rather than GONE, so the tick keeps its space and the tile layout does not
            // shift.
            viewHolder.ivTick.visibility = View.INVISIBLE
        }
    }

    /**
     * Check if menuId exists in the list
     * */
    private fun menuExistsInSelectedList(menuId: String): Int {
        // Linear scan; the return exits the whole function from inside the inline lambda, giving
        // the first matching index, or -1 if there is none.
        selectedQLs.forEachIndexed { index, menuItem ->
            if (menuItem.menuId == menuId) return index
        }
        return -1
    }

    /**
     * Remove item from selected list
     * */
    private fun removeFromList(menuId: String) {
        val index = menuExistsInSelectedList(menuId)
        if (index >= 0) selectedQLs.removeAt(index)
    }

    /**
     * Declared inner so it can pass the adapter's widgetsList and parentFragment to the base
     * holder.
     */
    private inner class QuickLinkViewHolder(itemView: View) : BaseRecycleViewHolder<Any>(itemView, widgetsList, parentFragment) {
        /**
         * Each field unwraps the BaseWidgetView's widgetView and casts it, so the layout must give
         * each id the matching widget type, or the cast throws.
         */
        val ivQuickLink = itemView.findViewById<BaseWidgetView>(R.id.ivQuickLink).widgetView as ImageWidget
        val ivTick = itemView.findViewById<BaseWidgetView>(R.id.ivTick).widgetView as ImageWidget
        val lblSectionTitle = itemView.findViewById<BaseWidgetView>(R.id.sectionTitle).widgetView as LabelWidget
        val lblQuickLink = itemView.findViewById<BaseWidgetView>(R.id.lblQuickLink).widgetView as LabelWidget
        val qLItemLayout: LinearLayout = itemView.findViewById(R.id.QLItemLayout)
        val menuView = itemView.findViewById<BaseWidgetView>(R.id.menuView).widgetView as ContainerWidget
    }
}
