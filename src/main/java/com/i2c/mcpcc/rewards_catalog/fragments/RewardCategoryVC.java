/*
 * Gives each subclass the same fetch flow. On a show (or, if the view isn't made yet, right after
 * it is), it reads the card from shared data and requests the category's products. Only after the
 * products arrive does it request the redemption history with the same card and category. When
 * both calls succeed, it sets a fresh vertical list on rvFormList using the subclass's adapter; if
 * either call fails, it hides the progress dialog and leaves the list as it was.
 */
package com.i2c.mcpcc.rewards_catalog.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.DynamicFormFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.rewards.api.RewardRedeemService;
import com.i2c.mcpcc.rewards_catalog.model.RedeemRewardHistory;
import com.i2c.mcpcc.rewards_catalog.model.RedeemRewardHistoryResponse;
import com.i2c.mcpcc.rewards_catalog.model.RewardProduct;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A reward category's screen: fetches the category's products, then its redemption history, and
 * hands both lists to the screen's own list.
 */
public abstract class RewardCategoryVC extends DynamicFormFragment {

    /** The product category code this screen shows ("R" retail, "F" fee waivers). */
    protected abstract String getCategory();

    /** Shows the products and the redemptions in the screen's list. */
    protected abstract RecyclerView.Adapter<?> createAdapter(CardDao card, List<RewardProduct> products, List<RedeemRewardHistory> redeemed);

    /** Shown before its view existed: the lists are fetched once the view is made. */
    private boolean fetchOnViewCreated;

    /** Whether showing the screen again fetches the lists again. */
    protected boolean refreshesOnShow() {
        // By default, every show refetches; RetailVC overrides this to keep its list when coming
        // back from the shipping address.
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The module finds this screen's place by vc_id when it moves on.
        vc_id = getVCID();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getVCID() {
        // Returns the subclass's simple name, e.g. "FeeWaiveOffVC", so each category gets its own
        // id, matching the names other screens pass to jumpTo.
        return getClass().getSimpleName();
    }

    /** Back returns to the catalog, not to the screen ordered before this one (another category's). */
    @Override
    public boolean onLeftButtonClicked() {
        moduleContainerCallback.jumpTo(RewardsCatalog.class.getSimpleName());
        return true;
    }

    @Override
    protected int getViewResId() {
        return R.layout.fragment_settings_form;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setManualDataFL(R.id.llMain);
        // Finishes a show that came before the view existed. refreshesOnShow is not consulted
        // here, since there is no list to keep yet.
        if (fetchOnViewCreated) {
            fetchProducts();
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Recomputed on every call, so hiding the screen before its view is made cancels the
        // deferred fetch.
        fetchOnViewCreated = menuVisible && contentView == null;
        // With the view present, the flag is false and the fetch happens now, but only if the
        // subclass allows a refetch.
        if (menuVisible && contentView != null && refreshesOnShow()) {
            fetchProducts();
        }
    }

    /**
     * Built fresh for each of the two calls; both send the same card reference and category code,
     * e.g. productCatId "F" for FeeWaiveOffVC.
     */
    private Map<String, String> request(CardDao card) {
        Map<String, String> request = new HashMap<>();
        request.put("cardReferenceNo", card.getCardReferenceNo());
        request.put("rewardRedeemRequest.rewardRedeemProduct.productCatId", getCategory());
        return request;
    }

    private void fetchProducts() {
        final CardDao card = (CardDao) moduleContainerCallback.getSharedObjData("CardDao");
        // With no card in shared data, nothing is fetched and no dialog is shown.
        if (card == null) {
            return;
        }
        // One dialog covers both calls. It is hidden on an error or failure of either call, or
        // when the history arrives.
        showProgressDialog();
        final RewardRedeemService service = AppManager.getServiceManager().getService(RewardRedeemService.class);
        service.getProductList(request(card)).enqueue(new RetrofitCallback<ServerResponse<List<RewardProduct>>>(activity) {
            @Override
            protected void onError(ResponseCodes responseCodes) {
                super.onError(responseCodes);
                hideProgressDialog();
            }

            @Override
            protected void onFailure(ResponseCodes responseCodes) {
                super.onFailure(responseCodes);
                hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<List<RewardProduct>> products) {
                // Chained inside the products' success so the adapter always receives both lists
                // at once; it reuses the same service instance.
                service.getRedeemRewardHistory(request(card)).enqueue(new RetrofitCallback<ServerResponse<RedeemRewardHistoryResponse>>(activity) {
                    @Override
                    protected void onError(ResponseCodes responseCodes) {
                        super.onError(responseCodes);
                        hideProgressDialog();
                    }

                    @Override
                    protected void onFailure(ResponseCodes responseCodes) {
                        super.onFailure(responseCodes);
                        hideProgressDialog();
                    }

                    @Override
                    protected void onSuccess(ServerResponse<RedeemRewardHistoryResponse> history) {
                        hideProgressDialog();
                        // A missing payload or history list becomes an empty list, so the adapter
                        // never receives null; products get the same treatment below.
                        List<RedeemRewardHistory> redeemed = history.getResponsePayload() == null
                                || history.getResponsePayload().getRedeemRewardHistoryInfo() == null
                                ? new ArrayList<>() : history.getResponsePayload().getRedeemRewardHistoryInfo();
                        RecyclerView list = contentView.findViewById(R.id.rvFormList);
                        // Sets a new layout manager along with a new adapter on every refresh,
                        // replacing the previous ones.
                        list.setLayoutManager(new LinearLayoutManager(getContext()));
                        list.setAdapter(createAdapter(card,
                                products.getResponsePayload() == null ? new ArrayList<>() : products.getResponsePayload(), redeemed));
                    }
                });
            }
        });
    }
}
