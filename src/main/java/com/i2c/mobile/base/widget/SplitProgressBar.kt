/*
 * Sizes two progress bars in one container by layout weight from an available and a spent amount,
 * and styles them from widget properties. getView inflates the layout, looks up both bars and the
 * container, then initializeProgressBars applies gradient colors and margins. The lateinit fields
 * are set only in getView, so updateProgressBars must be called after it. Each bar's CardView
 * parent receives a weight derived from that bar's share of the total.
 */
package com.i2c.mobile.base.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.cardview.widget.CardView
import com.i2c.mobile.R
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.fragment.BaseFragment

class SplitProgressBar(
    context: Context,
    widgetProperties: Map<String?, String?>?, fragment: BaseFragment?
) :
    AbstractWidget(context, widgetProperties, fragment) {

    private lateinit var container: LinearLayout
    private lateinit var availableBar: ProgressBar
    private lateinit var spentBar: ProgressBar

    /**
     * The bar's parent must be a CardView, or a ClassCastException is thrown. The card gets height
     * 30 and weight 1 - weight, so a share of 0.8 yields weight 0.2.
     */
    private fun applyProperties(weight: Float, progressBar: ProgressBar) {

        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            30, 1f - weight
        )
        (progressBar.parent as CardView).layoutParams = params

    }

    override fun getView(): View {
        val view = layoutInflater.inflate(R.layout.split_progress_bar, null)

        availableBar = view.findViewById(R.id.availableBar)
        spentBar = view.findViewById(R.id.spentBar)
        container = view.findViewById(R.id.container)

        initializeProgressBars()
        return view
    }

    private fun initializeProgressBars() {

        if (isPropertyConfigured(PropertyId.BG_COLOR.propertyId)) {
            val bgPropertyValue = getPropertyValue(PropertyId.BG_COLOR.propertyId)
            // BG_COLOR needs exactly two comma-separated colors to give the available bar a
            // left-to-right gradient; any other count leaves its drawable unchanged.
            val bgColor = bgPropertyValue.split(",")

            if (bgColor.size == 2) {
                val gd = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(Color.parseColor(bgColor[0]), Color.parseColor(bgColor[1]))
                )

                availableBar.progressDrawable = gd
            }

        }

        if (isPropertyConfigured(PropertyId.ALT_BG_COLOR.propertyId)) {
            val barBgPropertyValue = getPropertyValue(PropertyId.ALT_BG_COLOR.propertyId)
            val barBgColor = barBgPropertyValue.split(",")

            if (barBgColor.size == 2) {
                val gd = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(Color.parseColor(barBgColor[0]), Color.parseColor(barBgColor[1]))
                )

                spentBar.progressDrawable = gd
            } else {
                val gd = GradientDrawable(
                    GradientDrawable.Orientation.LEFT_RIGHT,
                    intArrayOf(Color.parseColor(barBgColor[0]), Color.parseColor(barBgColor[0]))
                )

                spentBar.progressDrawable = gd
            }

        }

        widgetMargins?.let {
            if (!it.isNullOrEmpty()) {
                // widgetMargins is read as "left,top,right,bottom" integers; fewer than four
                // entries or non-numeric ones throw.
                val margins = it.split(",")
                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                params.setMargins(
                    margins[0].toInt(), margins[1].toInt(),
                    margins[2].toInt(), margins[3].toInt()
                )

                container.layoutParams = params

                // The initial 80-of-100 split is applied only when margins are set.
                updateProgressBars(80f, 100f)
            }
        }

    }

    fun updateProgressBars(availableLimit: Float, totalLimit: Float) {

        // For example, 80 of 100 gives shares of 0.8 available and 0.2 spent, so the cards get
        // weights 0.2 and 0.8. A zero totalLimit makes the float division yield NaN or infinity
        // rather than throw.
        val spentLimit = totalLimit - availableLimit

        val availableWeight = availableLimit / totalLimit

        val spentWeight = spentLimit / totalLimit

        applyProperties(availableWeight, availableBar)
        applyProperties(spentWeight, spentBar)


    }
}
