/*
 * Shows the selected card's applicable APRs as a two-column grid, or an empty view when the card
 * has none. When the activity is created, loadView looks up the views in the inflated layout.
 * setView then builds a fresh list of rate bars from the card's statement and passes it to
 * setGridAdapter, or calls setEmptyView when there is nothing to show. The list, the adapter and
 * the layout manager are rebuilt every time this runs.
 */
package com.i2c.mcpcc.cardsummary.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.i2c.mcpcc.cardsummary.adapters.GridRateAdapter
import com.i2c.mcpcc.cardsummary.model.AprRateBar
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.InfoWgt

class AnnualPercentageRate : MCPBaseFragment() {
    /**
     * Replaced with a new empty list at the start of each setView; createAPRBars adds nothing
     * while it is still null.
     */
    private var aprList: MutableList<AprRateBar>? = null
    private var annualPercentageContainer: RecyclerView? = null
    private var emptyViewContainer: BaseWidgetView? = null
    private var infoCardDeliquent: InfoWgt? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = AnnualPercentageRate::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.annualpercentage_layout, container, false)
        return contentView
    }

    private fun createAPRBars(aprName: String?, aprDesc: String?, id: String?) {
        val aprRateBar = AprRateBar()
        aprRateBar.name = aprName
        aprRateBar.id = id
        aprRateBar.description = aprDesc
        aprList?.add(aprRateBar)
    }

    private fun loadView() {
        annualPercentageContainer = contentView.findViewById(R.id.annualPercentageContainer)
        emptyViewContainer = contentView.findViewById(R.id.emptyViewContainer)
        // The info message is the inner widget of the BaseWidgetView found at lblInfoMessage, not
        // that view itself.
        infoCardDeliquent = (contentView.findViewById<View>(R.id.lblInfoMessage) as BaseWidgetView).widgetView as InfoWgt?
    }

    private fun setEmptyView() {
        emptyViewContainer?.setVisibility(View.VISIBLE)
        annualPercentageContainer?.setVisibility(View.GONE)
    }

    private fun setGridAdapter(rateBars: List<AprRateBar>?) {
        emptyViewContainer?.setVisibility(View.GONE)
        annualPercentageContainer?.setVisibility(View.VISIBLE)
        // The visibility switch happens before this check, so an empty list leaves a visible grid
        // with no adapter rather than the empty view; setView never passes an empty list.
        if (rateBars.isNullOrEmpty()) return

        val rateAdapter = GridRateAdapter(activity, rateBars, appWidgetsProperties)
        val mLayoutManager = GridLayoutManager(activity, 2)
        // How many of the two columns each item spans is decided by GridRateSpanSizeLookup from
        // the adapter.
        mLayoutManager.spanSizeLookup = GridRateSpanSizeLookup(rateAdapter)
        // Nested scrolling is off, so the grid does not take part in nested scrolling with an
        // enclosing scroll container.
        annualPercentageContainer?.setNestedScrollingEnabled(false)
        annualPercentageContainer?.setLayoutManager(mLayoutManager)
        annualPercentageContainer?.adapter = rateAdapter
    }

    private fun setView() {
        val mCard = CardSummary.getSelectedCard()
        val aprsList = mCard?.creditCardStatementVo?.applicableAprsList

        aprList = ArrayList()

        if (!aprsList.isNullOrEmpty()) {
            val length = aprsList.size
            for (i in 0 until length) {
                // Each bar's id is its position in the statement list, so the ids are "0", "1",
                // "2" and so on. The value goes through Double before "%" is added, so 20 becomes
                // "20.0%" and 19.99 becomes "19.99%".
                createAPRBars(
                    aprsList[i].aprName,
                    "${aprsList[i].aprValue.toDouble()}%",
                    i.toString()
                )
            }
            setGridAdapter(aprList)
            // The info message is hidden only when there are APRs to show; on the empty path it
            // keeps its layout visibility.
            infoCardDeliquent?.setVisibility(View.GONE)
        } else {
            setEmptyView()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // loadView must run first, because setView and its helpers use the views it looks up.
        loadView()
        setView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
