/*
 * Animates a payee row open once its new layout is known. It tweens the row's fixed height from
 * the height it had before expanding to its measured expanded height. When the tween stops, sizing
 * goes back to wrap content, and the progress dialog that expand raised for payees with more than
 * ten addresses is dismissed.
 */
package com.i2c.mcpcc.billpayment.adapters

import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import com.i2c.mobile.animation.AnimationListener
import com.i2c.mobile.animation.Animator

class ExpandLayoutChangeListener(
    private val payee: SystemPayeeDetailAdapter.ViewHolderSystemPayee,
    private val animate: Boolean,
    private val height: Int,
    private val SystemPayeeDetailAdapter: SystemPayeeDetailAdapter,
    private val position: Int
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
        // The listener is removed first so that the requestLayout calls made during the tween
        // don't trigger it again. Otherwise a new animation would start on every frame.
        payee.itemView.removeOnLayoutChangeListener(this)
        // A 1 ms tween stands in for no animation, so the same onStop cleanup still runs.
        val duration = if (animate) 300 else 1
        Animator.animate(payee.itemView).interpolator(DecelerateInterpolator()).
        duration(duration).custom(AnimationListener.Update { _: View?, value: Float ->
            payee.itemView.layoutParams.height = value.toInt()
            payee.itemView.requestLayout()
        }, height.toFloat(), payee.itemView.height.toFloat()).
        onStop {
            payee.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            payee.itemView.requestLayout()
            val size = SystemPayeeDetailAdapter.payeesList?.get(position)?.addressInfoList?.size
            if (size != null && SystemPayeeDetailAdapter.payeesList?.get(position)?.addressInfoList != null && size > 10)
                SystemPayeeDetailAdapter.parentFragment?.hideProgressDialog()
        }.start()
    }

}
