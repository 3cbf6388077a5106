/*
 * Shows the selected card's cash-advance figures. Before inflating its layout, it writes the
 * cash-advance balance, available limit and limit into the widget data cache under "Card." keys,
 * using "0.00" when AppUtils reports a value as empty. After the activity is created, it gives
 * three rows the same height, computed from a percentage spec.
 */
package com.i2c.mcpcc.cardsummary.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.util.AppUtils

class CashAdvanceInfo : MCPBaseFragment() {
    /**
     * Passed as text to AppUtils.percentHeight for each of the three rows.
     */
    private val specHeight = "75"
    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = CashAdvanceInfo::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Runs before inflation, so the cache already holds these values when the layout is built.
        addDataInCache()
        contentView = inflater.inflate(R.layout.cashadvance_layout, container, false)
        return contentView
    }

    private fun addDataInCache() {

        // add all data in cache for widget usage
        CacheManager.getInstance().addWidgetData(
            "Card.CashAdvanceBalance",
            if (AppUtils.isNullOrEmpty(CardSummary.getSelectedCard()?.creditCardStatementVo?.cashAdvanceBalance.toString())) {
                "0.00"
            } else {
                CardSummary.getSelectedCard()?.creditCardStatementVo?.cashAdvanceBalance.toString()
            })

        CacheManager.getInstance().addWidgetData(
            "Card.AvailableCashAdvanceLimit",
            if (AppUtils.isNullOrEmpty(CardSummary.getSelectedCard()?.creditCardStatementVo?.availableCashAdvanceLimit.toString())) {
                "0.00"
            } else {
                CardSummary.getSelectedCard()?.creditCardStatementVo?.availableCashAdvanceLimit.toString()
            })

        CacheManager.getInstance().addWidgetData(
            "Card.CashAdvanceLimit",
            if (AppUtils.isNullOrEmpty(CardSummary.getSelectedCard()?.creditCardStatementVo?.cashAdvanceLimit.toString())) {
                "0.00"
            } else {
                CardSummary.getSelectedCard()?.creditCardStatementVo?.cashAdvanceLimit.toString()
            })
    }

    private fun setHeightsToView() {
        // Each row gets a new LayoutParams object: full parent width and the computed height, with
        // none of the margins or weight set in the layout file.
        contentView.findViewById<View>(R.id.linear1).layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.percentHeight(specHeight, context))
        contentView.findViewById<View>(R.id.linear2).layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.percentHeight(specHeight, context))
        contentView.findViewById<View>(R.id.linear3).layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.percentHeight(specHeight, context))
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after the view exists, because the row lookups need contentView and percentHeight
        // needs the context.
        setHeightsToView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
