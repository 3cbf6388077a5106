/*
 * Shows the selected card's available points in a label and its reward entries in a RecyclerView
 * through RewardDynamicAdapter. Unlike CashbackSummary and PaymentInfo, it writes nothing to the
 * cache. All view setup happens in setView, which onActivityCreated runs after onCreateView has
 * inflated contentView.
 */
package com.i2c.mcpcc.cardsummary.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.i2c.mcpcc.cardsummary.adapters.RewardDynamicAdapter
import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mobile.base.widget.BaseWidgetView
import com.i2c.mobile.base.widget.ContainerWidget
import com.i2c.mobile.base.widget.LabelWidget

class RewardSummary : MCPBaseFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        vc_id = RewardSummary::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    private fun setView() {
        // Both casts assume the amtPoints and containerRewards widgets wrap a LabelWidget and a
        // ContainerWidget; any other widget type throws ClassCastException.
        val widget =
            (contentView.findViewById<View>(R.id.amtPoints) as BaseWidgetView).widgetView as LabelWidget
        val containerWidget =
            (contentView.findViewById<View>(R.id.containerRewards) as BaseWidgetView).widgetView as ContainerWidget
        widget.setText(CardSummary.getSelectedCard()?.availablePoints)
        val rvRewards: RecyclerView = contentView.findViewById(R.id.rvRewards)
        // The first check already makes the card and rewardInfo non-null, so the whole condition
        // reduces to rewardInfo having at least one entry. A null or empty list falls through to
        // hide both the list and its container.
        if (CardSummary.getSelectedCard()?.rewardInfo != null &&
            (CardSummary.getSelectedCard() == null || CardSummary.getSelectedCard()!!.rewardInfo == null || CardSummary.getSelectedCard()!!.rewardInfo!!.size != 0)
        ) {
            val adapter = RewardDynamicAdapter(
                CardSummary.getSelectedCard()?.rewardInfo,
                appWidgetsProperties,
                this
            )
            // Rewards list is shown inside the summary, so it does not scroll on its own
            rvRewards.layoutManager = object : LinearLayoutManager(activity) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            rvRewards.adapter = adapter
            // The return skips the hiding steps below, which run only when there are no rewards to
            // show.
            return
        }
        rvRewards.visibility = View.GONE
        containerWidget.visibility = View.GONE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setView()
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        contentView = inflater.inflate(R.layout.rewardsummary_layout, container, false)
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
