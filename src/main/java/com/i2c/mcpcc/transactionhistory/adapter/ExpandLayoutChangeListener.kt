/*
 * Runs once after a row's first expanded layout. It records the grown height as the adapter's
 * expandedHeight and in itemParent's tag, for expand to reuse later. It then animates itemView
 * from the adapter's collapsedHeight to that height over 300 ms.
 */
package com.i2c.mcpcc.transactionhistory.adapter

import android.view.View
import android.view.animation.DecelerateInterpolator
import com.i2c.mobile.animation.Animator

class ExpandLayoutChangeListener(
    private val viewHolder: CardActivityAdapter.CardActivityViewHolder,
    private val adapter: CardActivityAdapter
) : View.OnLayoutChangeListener {
    override fun onLayoutChange(
        v: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Removed first, so the height changes the animation makes do not trigger it again.
        viewHolder.itemView.removeOnLayoutChangeListener(this)
        adapter.expandedHeight = viewHolder.itemParent.height
        viewHolder.itemParent.tag = adapter.expandedHeight
        Animator.animate(viewHolder.itemView)
            .interpolator(DecelerateInterpolator()).duration(
                300
            )
            .custom(
                { view, aFloat -> applyAnimatedHeight(viewHolder, view, aFloat!!) },
                adapter.collapsedHeight.toFloat(),
                adapter.expandedHeight.toFloat()
            ).start()
    }

    private fun applyAnimatedHeight(
        viewHolder: CardActivityAdapter.CardActivityViewHolder, view: View,
        aFloat: Float
    ) {
        viewHolder.itemView.layoutParams.height = aFloat.toInt()
        viewHolder.itemView.requestLayout()
    }
}
