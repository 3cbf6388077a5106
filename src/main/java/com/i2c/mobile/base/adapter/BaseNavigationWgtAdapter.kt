/*
 * Base RecyclerView adapter in which each row is a list of OrderedFragment entries, with
 * subclasses supplying view holders, row binding and list replacement. The base counts rows, skips
 * null rows when binding and hands each non-null row to inflateView, while NavigationCallback
 * carries selections and mode switches back to the owner.
 */
package com.i2c.mobile.base.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mobile.base.model.OrderedFragment

abstract class BaseNavigationWgtAdapter (mContext: Context, fragmentList: List<List<OrderedFragment>>?, appWidgetsProperties: Map<String, Map<String, String>>?,
                                         cBack: NavigationCallback) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var fragmentList: List<List<OrderedFragment>>? = fragmentList
    var appWidgetsProperties: Map<String, Map<String, String>>? = appWidgetsProperties
    val vC_Prefix = "ic_vc_"
    var mContext: Context = mContext
    /**
     * The callback given to the constructor is kept here for subclasses to report selections
     * through.
     */
    var navigationvallback: NavigationCallback = cBack

    override fun getItemCount(): Int {
        // A null list yields zero rows, so RecyclerView never asks to bind in that case.
        return (if (fragmentList == null) 0 else fragmentList!!.size)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // A null row at this position is skipped, so inflateView only ever receives non-null rows.
        if (fragmentList?.get(position) != null) {

            inflateView(holder, position, fragmentList!!.get(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return getViewHolder(parent, viewType)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
    }

    abstract fun getViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    abstract fun inflateView(holder: RecyclerView.ViewHolder, position: Int, item: List<OrderedFragment>?)

    abstract fun update(fragmentsList: List<List<OrderedFragment>>?)

    class TabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    interface NavigationCallback {
         fun selectedItem(fragment: OrderedFragment?, jumpPosition: Int)

        fun switchMode(setMode: String)
    }
}
