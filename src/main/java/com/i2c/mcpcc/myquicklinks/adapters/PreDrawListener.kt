package com.i2c.mcpcc.myquicklinks.adapters

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.i2c.mobile.base.util.AppUtils

/**
 * Adjust View params according to properties
 * @param view instance of View to adjust
 * @param viewType type of View
 * @param adapter instance of Adapter
 * @param group instance of ViewGroup
 * */
class PreDrawListener(private val view: View, private val viewType: Int, private val adapter: MyQuickLinksAdapter, private val group: ViewGroup) :
    ViewTreeObserver.OnPreDrawListener {

    override fun onPreDraw(): Boolean {
        val layoutParams = view.layoutParams
        // Span and height are only adjusted under a StaggeredGridLayoutManager. Under any other
        // layout manager the listener just removes itself.
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            when (viewType) {
                adapter.typeFull -> layoutParams.isFullSpan = true
                adapter.typeQuarter -> {
                    layoutParams.isFullSpan = false
                    layoutParams.height = AppUtils.percentHeight(adapter.menuItemHeight, adapter.parentFragment.context)
                }
            }
            // The changed params are set back on the view, and span assignments are invalidated
            // because full-span flags changed.
            view.layoutParams = layoutParams
            (group as RecyclerView).layoutManager.run { this as StaggeredGridLayoutManager }.invalidateSpanAssignments()
        }
        // Removed after one pass, so the params are set only once per created view. Returning true
        // lets the draw go ahead.
        view.viewTreeObserver.removeOnPreDrawListener(this)
        return true
    }
}
