/*
 * Renders a horizontal row of navigation tabs, one per fragment group, using each group's first
 * fragment for the tab's title, width and colors. A tab's width comes from the fragment's
 * tabWidth. The last tab is the exception when the scroll flag equals "1". Tapping a title sends
 * the fragment and its position to the navigation callback, and update swaps in a new list and
 * rebinds every tab.
 */
package com.i2c.mobile.base.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mobile.R
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.model.OrderedFragment
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ContainerWidget
import com.i2c.mobile.base.widget.LabelWidget

class NavigationTextAdapter : BaseNavigationWgtAdapter {
    var callBack: NavigationCallback? = null
    /**
     * Compared with shouldScrollToLeft; only the five-argument constructor sets that flag, so tabs
     * built with the other constructor always use their own tabWidth.
     */
    private val CONSTANT_ONE = "1"
    var shouldScrollToLeft: String? = null

    constructor(
        mContext: Context, fragmentList: List<List<OrderedFragment>>?, appWgts: Map<String, Map<String, String>>?,
        cBack: NavigationCallback
    ) :super(mContext, fragmentList, appWgts, cBack) {
        callBack = cBack
    }

    constructor(
        mContext: Context, fragmentList: List<List<OrderedFragment>>?,
        appWgts: Map<String, Map<String, String>>?, cBack: NavigationCallback, propValue: String?
    ) :
            super(mContext, fragmentList, appWgts, cBack) {
        appWidgetsProperties = appWgts
        // Both constructors assign callBack, so taps reach the callback.
        callBack = cBack
        shouldScrollToLeft = propValue
    }

    override fun getViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.navigation_item_layout, parent, false)
        val appWidgetsProperties = appWidgetsProperties
        return ViewHolder(view, appWidgetsProperties)
    }

    override fun inflateView(
        holder: RecyclerView.ViewHolder, position: Int,
        item: List<OrderedFragment>?
    ) {
        val fragmentList: List<List<OrderedFragment>?>? = fragmentList
        // Only the first fragment of each group is shown; the !! assertion throws if the list
        // itself is null.
        val fragment: OrderedFragment? = fragmentList?.get(position)!![0]
        val totalTabs: Int = itemCount
        val lastTabPosition = totalTabs - 1
        val viewHolder: ViewHolder = holder as ViewHolder
        // the last tab takes the full width when scrolling to the left is enabled
        if (position == lastTabPosition && shouldScrollToLeft == CONSTANT_ONE) {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            viewHolder.navigationViewSelector?.layoutParams = params
        } else {
            // tabWidth is truncated to whole pixels by toInt, for example 120.7 becomes 120.
            viewHolder.navigationViewSelector?.layoutParams = FrameLayout.LayoutParams(
                fragment!!.tabWidth.toInt(),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        // Highlighted state only decides whether the title is made visible here, because the
        // selected state and background set in this block are overwritten below from isSelected.
        if (fragment?.vcState == OrderedFragment.States.Highlighted) {
            viewHolder.lblTitle?.setLblSelected(true)
            viewHolder.lblTitle?.visibility = View.VISIBLE
            viewHolder.container?.setBackgroundColor(PropertyId.ALT_BG_COLOR.propertyId)
        } else {
            viewHolder.container?.setBackgroundColor(PropertyId.BG_COLOR.propertyId)
            viewHolder.lblTitle?.setLblSelected(false)
        }
        viewHolder.lblTitle?.text = fragment?.titleMsg
        // The final selected look of the label follows isSelected, whatever vcState was.
        viewHolder.lblTitle?.setLblSelected(fragment?.isSelected!!)
        viewHolder.lblTitle?.isLongClickable = false
        viewHolder.lblTitle?.isSelected = false
        // The accessibility text is the title, a comma and the message fetched for key "13139".
        viewHolder.lblTitle?.setContentDescription(
            fragment?.titleMsg + ", " + AppUtils.getMessage(mContext, "13139")
        )

        // The background is chosen again from isSelected, so this choice replaces the one made
        // from vcState above.
        if (fragment?.isSelected!!)
            viewHolder.container?.setBackgroundColor(PropertyId.ALT_BG_COLOR.propertyId)
        else
            viewHolder.container?.setBackgroundColor(PropertyId.BG_COLOR.propertyId)

        // The listener captures this bind's fragment and position; a later bind of the same holder
        // installs a new listener in its place.
        viewHolder.lblTitle?.setOnClickListener {
            callBack?.selectedItem(fragment!!, position)
        }

    }

    override fun update(fragmentsList: List<List<OrderedFragment>>?) {
        fragmentList = fragmentsList
        notifyDataSetChanged()
    }

    /**
     * Each holder looks up the title label, the container and the selector layout once; the first
     * two must be BaseWidgetView wrappers or the casts fail.
     */
    class ViewHolder(
        item: View,
        appWidgetsProperties: Map<String, Map<String, String>>?
    ) : BaseRecycleViewHolder<View?>(item, appWidgetsProperties) {
        var lblTitle: LabelWidget?
        var container: ContainerWidget?
        var navigationViewSelector: LinearLayout?

        init {
            lblTitle = (item.findViewById<View>(R.id.tv_title) as BaseWidgetView).widgetView as LabelWidget
            container = (item.findViewById<View>(R.id.tv_container) as BaseWidgetView).widgetView as ContainerWidget
            navigationViewSelector = item.findViewById<LinearLayout?>(R.id.navigationViewSelector)
        }
    }
}
