package com.i2c.mcpcc.rewards_catalog.fragments;

import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.rewards_catalog.adapters.RetailProductsAdapter;
import com.i2c.mcpcc.rewards_catalog.model.RedeemRewardHistory;
import com.i2c.mcpcc.rewards_catalog.model.RewardProduct;
import com.i2c.mobile.base.util.AppUtils;

import java.util.List;

/**
 * The retail products the card's points can buy, followed by the ones already redeemed. A product
 * the points cover goes on to its shipping address; one they don't shows RetailRewardFailure.
 */
public class RetailVC extends RewardCategoryVC implements RetailProductsAdapter.OnProductClickListener {

    @Override
    protected String getCategory() {
        return "R";
    }

    @Override
    protected boolean refreshesOnShow() {
        // Coming back from the shipping address ("isRefreshing" false) keeps the list as it is.
        return !"false".equals(baseModuleCallBack.getWidgetSharedData("isRefreshing"));
    }

    @Override
    protected RecyclerView.Adapter<?> createAdapter(CardDao card, List<RewardProduct> products, List<RedeemRewardHistory> redeemed) {
        return new RetailProductsAdapter(this, card, redeemed, products, appWidgetsProperties, this);
    }

    @Override
    public void onProductClicked(RewardProduct product) {
        Object available = moduleContainerCallback.getSharedObjData("availablePoints");
        double points = AppUtils.isNullOrEmpty(product.getRwPoints()) || !AppUtils.isDecimalValue(product.getRwPoints())
                ? 0 : Double.parseDouble(product.getRwPoints());
        if (!(available instanceof Double) || (Double) available < points) {
            RetailRewardFailure failure = new RetailRewardFailure(activity);
            failure.setCancelable(false);
            failure.show();
            return;
        }
        moduleContainerCallback.addSharedDataObj("rewardProduct", product);
        moduleContainerCallback.addData("ftoEnabled", AppUtils.isNullOrEmpty(product.getFtoTrackOption()) ? "N" : product.getFtoTrackOption());
        moduleContainerCallback.addData("refreshshipping", "Y");
        moduleContainerCallback.jumpTo(RetailShippingAddressVC.class.getSimpleName());
    }
}
