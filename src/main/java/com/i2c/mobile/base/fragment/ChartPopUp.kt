/*
 * Builds the pop-up shown over a highlighted bar of an MPAndroidChart bar chart. The constructor
 * loads the stored widget properties for this class and applies them to the pop-up layout. It can
 * also give the expense container a child VC id and a child layout id, then draws the container's
 * children and keeps references to the amount and description labels. Each time a bar is
 * highlighted, refreshContent finds that bar's position in barEntries and writes the change
 * against the previous bar and the amount with its currency. It then lets the base marker lay
 * itself out, and getOffset places it centred above the touched point.
 */
package com.i2c.mobile.base.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.LinearLayout
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.i2c.mobile.R
import com.i2c.mobile.base.databases.PropertyId
import com.i2c.mobile.base.repository.database.utils.RoomDataBaseUtil
import com.i2c.mobile.base.util.AppUtils
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ContainerWidget
import com.i2c.mobile.base.widget.LabelWidget

/**
 * The pop-up is only built in code with its own arguments, so it has no standard XML view
 * constructor.
 */
@SuppressLint("ViewConstructor")
class ChartPopUp(context: Context?, layoutResource: Int, val parentFragment:BaseFragment, private val barEntries: List<BarEntry>, popUpChildId: String, popUpLayoutId: String) :
    MarkerView(context, layoutResource) {
    private val COLOR_RED = "#C8301D"
    private val COLOR_GREEN = "#228B22"
    private val COLOR_NEUTRAL = "#4A4E58"
    private val PREVIOUS_MONTH = "% vs Previous Month"
    private val CURR_CODE = "currCode"
    private val CURR_SYMBOL = "currSymbol"
    /**
     * Kept as a string because AppUtils.spToPx takes the sp value as text; it sizes only the
     * currency code part of the amount.
     */
    private val CURR_TEXT_SIZE = "10"
    private var cwExpense: ContainerWidget? = null
    private var tvAmount: LabelWidget? = null
    private var tvAmountDescription: LabelWidget? = null
    var containerWidget: BaseWidgetView? = null
    var llPopUp: LinearLayout
    var appWidgetsProperties: Map<String?, Map<String?, String?>?>? = null

    //==============================================================================================
    init {
        val llPopUp = findViewById<LinearLayout>(R.id.llPopUp)
        this.llPopUp = llPopUp
        // Properties are looked up under the class's simple name, "ChartPopUp".
        appWidgetsProperties = RoomDataBaseUtil.getVcPropertiesMapAwait(ChartPopUp::class.java.simpleName)
        AppUtils.setWidgetPropertiesWithFragment(llPopUp, appWidgetsProperties, parentFragment)
        val view = llPopUp.findViewById<BaseWidgetView>(R.id.cwExpense)
        // The layout must contain cwExpense wrapping a ContainerWidget, because the cast to a
        // non-null type throws otherwise.
        cwExpense = view?.widgetView as ContainerWidget
        // Each id is stored only when non-empty, and both must be stored before
        // drawDynamicChildsVC so the children are drawn from them.
        if (!AppUtils.isNullOrEmpty(popUpChildId) && cwExpense != null) {
            cwExpense!!.putPropertyValue(PropertyId.CHILD_VC_ID.propertyId, popUpChildId)
        }
        if (!AppUtils.isNullOrEmpty(popUpLayoutId) && cwExpense != null) {
            cwExpense!!.putPropertyValue(PropertyId.CHILD_LAYOUT_ID.propertyId, popUpLayoutId)
        }
        cwExpense?.drawDynamicChildsVC()
        // tvAmount is searched inside cwExpense only after its children are drawn, while
        // tvAmountDescription comes straight from llPopUp.
        val amountView = cwExpense?.findViewById<BaseWidgetView>(R.id.tvAmount)
        tvAmount = amountView?.widgetView as LabelWidget
        val amountDescriptionView = llPopUp.findViewById<BaseWidgetView>(R.id.tvAmountDescription)
        tvAmountDescription = amountDescriptionView?.widgetView as LabelWidget
    }

    //==============================================================================================
    private fun formatDescriptionText(
        labelText: String,
        percentageChange: String,
        spanColor: String,
        resID: Int
    ) {
        // The leading space holds the arrow icon at index 0. The colour span runs from 1 to length
        // + 2 so it covers the digits and the "%": " 25% vs…" colours indices 1 to 4, which is
        // "25%".
        val modifiedLabelText: Spannable = SpannableString(" $labelText")
        modifiedLabelText.setSpan(
            ForegroundColorSpan(Color.parseColor(spanColor)),
            1,
            percentageChange.length + 2,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The neutral case adds no icon, so the leading space stays plain; alignment 1 is baseline
        // alignment.
        if (spanColor != COLOR_NEUTRAL) modifiedLabelText.setSpan(
            ImageSpan(context, resID, 1),
            0,
            1,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tvAmountDescription?.setText(modifiedLabelText)
    }

    //==============================================================================================
    fun formatAmountText(currentEntry: BarEntry) {
        val currencySymbol: String = parentFragment.baseModuleCallBack.getWidgetSharedData(CURR_SYMBOL)
        val currencyCode: String = parentFragment.baseModuleCallBack.getWidgetSharedData(CURR_CODE)
        // The amount is symbol, then the Float value, then the code, for example "$" + 120.5 +
        // "USD" gives "$120.5USD"; only the first occurrence of the code is resized.
        val modifiedAmount: Spannable = SpannableString(currencySymbol + currentEntry.y + currencyCode)
        modifiedAmount.setSpan(
            AbsoluteSizeSpan(AppUtils.spToPx(CURR_TEXT_SIZE, context).toInt(), true),
            modifiedAmount.indexOf(currencyCode),
            modifiedAmount.indexOf(currencyCode) + currencyCode.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tvAmount?.setText(modifiedAmount)
    }

    //==============================================================================================
    override fun getOffset(): MPPointF {
        // The x offset of minus half the width centres the pop-up on the point. The y offset lifts
        // it by its full height plus a gap of 4 percent of the height.
        return MPPointF(
            (-(width / 2)).toFloat(),
            ((-height).toFloat() - AppUtils.percentHeight("4", context))
        )
    }

    //==============================================================================================
    override fun refreshContent(entry: Entry?, highlight: Highlight?) {
        // The chart is expected to pass BarEntry objects. An entry not found in barEntries gives
        // index -1, which hides the description.
        val selectedEntry = entry as BarEntry
        setDescriptionText(
            barEntries.indexOf(selectedEntry),
            selectedEntry
        )
        formatAmountText(selectedEntry)
        // Called after the texts are set, so the base marker measures the pop-up with its new
        // content.
        super.refreshContent(entry, highlight)
    }

    //==============================================================================================
    fun setDescriptionText(currentIndex: Int, currentEntry: BarEntry) {
        // The description is shown only when its IS_VISIBLE property is "1".
        if (tvAmountDescription?.getPropertyValue(PropertyId.IS_VISIBLE.propertyId) == "1") {
            // The first bar has no previous month to compare with, and a previous value of 0 gives
            // no percentage, so the description is hidden in those cases.
            if (currentIndex > 0 && barEntries[currentIndex - 1].y != 0f) {
                val previousEntry = barEntries[currentIndex - 1]
                val difference: Float = currentEntry.y - previousEntry.y
                // For 80 to 100 this gives 25%. The previous value is never 0 here.
                val differenceInPercent =
                    Math.abs((difference / previousEntry.y) * 100).toInt()
                // Growth is green with the increase icon and a drop is red with the decrease icon.
                // An equal value shows 0% in neutral colour, and its icon id goes unused.
                if (difference > 0) formatDescriptionText(
                    differenceInPercent.toString() + PREVIOUS_MONTH,
                    differenceInPercent.toString(),
                    COLOR_GREEN,
                    R.drawable.ic_increase
                ) else if (difference < 0) formatDescriptionText(
                    differenceInPercent.toString() + PREVIOUS_MONTH,
                    differenceInPercent.toString(),
                    COLOR_RED,
                    R.drawable.ic_decrease
                ) else formatDescriptionText(
                    differenceInPercent.toString() + PREVIOUS_MONTH,
                    differenceInPercent.toString(),
                    COLOR_NEUTRAL,
                    R.drawable.ic_decrease
                )
                tvAmountDescription?.visibility = View.VISIBLE
            } else {
                tvAmountDescription?.visibility = View.GONE
            }
        } else {
            tvAmountDescription?.visibility = View.GONE
        }
    }
}
