/*
 * Copies cashback and reward fields of the card from CardSummary.getSelectedCard() into
 * CacheManager widget data under "Card.*" keys, then inflates the cashback summary layout and
 * sizes its rows. onCreateView fills the cache before inflating, so each key is already set or
 * cleared when the layout's views are built. onActivityCreated later sets row heights on the
 * inflated contentView. Each of the five keys is either written or removed, so a value from a
 * previously selected card does not stay in the cache.
 */
package com.i2c.mcpcc.cardsummary.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout

import com.i2c.mcpcc.cmaFaceLift.R
import com.i2c.mcpcc.fragment.MCPBaseFragment
import com.i2c.mcpcc.utils.Methods
import com.i2c.mobile.base.cache.CacheManager
import com.i2c.mobile.base.util.AppUtils

class CashbackSummary : MCPBaseFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // vc_id is assigned before super.onCreate so it is already in place when the base class's
        // onCreate runs.
        vc_id = CashbackSummary::class.java.simpleName
        super.onCreate(savedInstanceState)
    }

    /**
     * Each field is cached as its string form when present and removed otherwise. The two date
     * fields only need to be non-empty, while the three point and credit fields must also be above
     * zero when numeric.
     */
    private fun addDataInCache() {
        if (AppUtils.isNullOrEmpty(CardSummary.getSelectedCard()?.nextRedemptionOn.toString())) {
            CacheManager.getInstance().removeWidgetData("Card.NextRedemptionOn")
        } else {
            CacheManager.getInstance().addWidgetData("Card.NextRedemptionOn", CardSummary.getSelectedCard()?.nextRedemptionOn.toString())
        }
        if (AppUtils.isNullOrEmpty(CardSummary.getSelectedCard()?.rewardLastRedemptionDate.toString())) {
            CacheManager.getInstance().removeWidgetData("Card.RewardLastRedemptionDate")
        } else {
            CacheManager.getInstance().addWidgetData("Card.RewardLastRedemptionDate", CardSummary.getSelectedCard()?.rewardLastRedemptionDate.toString())
        }
        // Non-numeric values are still cached; only numeric values of zero or less are dropped
        if (AppUtils.isNullOrEmpty(CardSummary.getSelectedCard()?.redeemPoints.toString())
            || (Methods.isNumeric(CardSummary.getSelectedCard()?.redeemPoints.toString())
            && CardSummary.getSelectedCard()?.redeemPoints!! <= 0)
        ) {
            // Reached for an empty value or a numeric one of zero or less: redeemPoints 0 removes
            // the key, while 150 caches "150".
            CacheManager.getInstance().removeWidgetData("Card.RedeemPoints")
        } else {
            CacheManager.getInstance().addWidgetData("Card.RedeemPoints", CardSummary.getSelectedCard()?.redeemPoints.toString())
        }
        if (AppUtils.isNullOrEmpty(CardSummary.getSelectedCard()?.lastCashBackCredit.toString())
            || (Methods.isNumeric(CardSummary.getSelectedCard()?.lastCashBackCredit.toString())
            && CardSummary.getSelectedCard()?.lastCashBackCredit!! <= 0)
        ) {
            CacheManager.getInstance().removeWidgetData("Card.LastCashBackCredit")
        } else {
            CacheManager.getInstance().addWidgetData("Card.LastCashBackCredit", CardSummary.getSelectedCard()?.lastCashBackCredit.toString())
        }
        if (AppUtils.isNullOrEmpty(CardSummary.getSelectedCard()?.pendingPoints) || (Methods.isNumeric(CardSummary.getSelectedCard()?.pendingPoints) && CardSummary.getSelectedCard()?.pendingPoints?.toDouble()!! <= 0)
        ) {
            CacheManager.getInstance().removeWidgetData("Card.PendingPoints")
        } else {
            CacheManager.getInstance().addWidgetData("Card.PendingPoints", CardSummary.getSelectedCard()?.pendingPoints.toString())
        }
    }

    /**
     * linear1 gets FrameLayout params and the other four rows get LinearLayout params. Android
     * expects params of the parent's layout type, so these classes must change if a row is moved
     * to a different parent.
     */
    private fun setHeightsToView() {
        contentView.findViewById<View>(R.id.linear1).layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            AppUtils.percentHeight("80", context)
        )
        contentView.findViewById<View>(R.id.linear2).layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            AppUtils.percentHeight("75", context)
        )
        contentView.findViewById<View>(R.id.linear3).layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            AppUtils.percentHeight("75", context)
        )
        contentView.findViewById<View>(R.id.linear4).layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            AppUtils.percentHeight("75", context)
        )
        contentView.findViewById<View>(R.id.linear5).layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            AppUtils.percentHeight("75", context)
        )
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // This runs here rather than in onCreateView because it reads views from contentView,
        // which onCreateView has already inflated.
        setHeightsToView()
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        addDataInCache()
        contentView = inflater.inflate(R.layout.cashback_summary_layout, container, false)
        return contentView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
