package com.i2c.mcpcc.rewards_catalog.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.rewards_catalog.adapters.FeeWaiveOffProductAdapter;
import com.i2c.mcpcc.rewards_catalog.model.RedeemRewardHistory;
import com.i2c.mcpcc.rewards_catalog.model.RewardProduct;

import java.util.List;

/**
 * The fee waivers the card's points can buy, followed by the waivers already redeemed. A waiver
 * the points cover opens its review; one they don't shows RetailRewardFailure.
 */
public class FeeWaiveOffVC extends RewardCategoryVC {

    @Override
    protected String getCategory() {
        return "F";
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(CardDao card, List<RewardProduct> products, List<RedeemRewardHistory> redeemed) {
        Object points = moduleContainerCallback.getSharedObjData("availablePoints");
        return new FeeWaiveOffProductAdapter(this, products, redeemed, appWidgetsProperties, card,
                points instanceof Double ? (Double) points : 0);
    }
}
