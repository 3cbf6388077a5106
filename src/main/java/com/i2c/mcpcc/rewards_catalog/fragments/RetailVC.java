package com.i2c.mcpcc.rewards_catalog.fragments;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.DynamicFormFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.rewards.api.RewardRedeemService;
import com.i2c.mcpcc.rewards_catalog.adapters.RetailProductsAdapter;
import com.i2c.mcpcc.rewards_catalog.model.RedeemRewardHistory;
import com.i2c.mcpcc.rewards_catalog.model.RedeemRewardHistoryResponse;
import com.i2c.mcpcc.rewards_catalog.model.RewardProduct;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The retail products the card's points can buy, followed by the ones already redeemed. A product
 * the points cover goes on to its shipping address; one they don't shows RetailRewardFailure.
 */
public class RetailVC extends DynamicFormFragment implements RetailProductsAdapter.OnProductClickListener {

    /** Product category of retail rewards. */
    private static final String RETAIL_CATEGORY = "R";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The module finds this screen's place by vc_id when it moves on.
        vc_id = getVCID();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected String getVCID() {
        return RetailVC.class.getSimpleName();
    }

    @Override
    protected int getViewResId() {
        return R.layout.fragment_settings_form;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setManualDataFL(R.id.llMain);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Coming back from the shipping address ("isRefreshing" false) keeps the list as it is.
        if (menuVisible && contentView != null && !"false".equals(baseModuleCallBack.getWidgetSharedData("isRefreshing"))) {
            fetchProducts();
        }
    }

    private Map<String, String> request(CardDao card) {
        Map<String, String> request = new HashMap<>();
        request.put("cardReferenceNo", card.getCardReferenceNo());
        request.put("rewardRedeemRequest.rewardRedeemProduct.productCatId", RETAIL_CATEGORY);
        return request;
    }

    private void fetchProducts() {
        final CardDao card = (CardDao) moduleContainerCallback.getSharedObjData("CardDao");
        if (card == null) {
            return;
        }
        showProgressDialog();
        final RewardRedeemService service = AppManager.getServiceManager().getService(RewardRedeemService.class);
        service.getProductList(request(card)).enqueue(new RetrofitCallback<ServerResponse<List<RewardProduct>>>(activity) {
            @Override
            protected void onError(ResponseCodes responseCodes) {
                super.onError(responseCodes);
                hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<List<RewardProduct>> products) {
                service.getRedeemRewardHistory(request(card)).enqueue(new RetrofitCallback<ServerResponse<RedeemRewardHistoryResponse>>(activity) {
                    @Override
                    protected void onError(ResponseCodes responseCodes) {
                        super.onError(responseCodes);
                        hideProgressDialog();
                    }

                    @Override
                    protected void onSuccess(ServerResponse<RedeemRewardHistoryResponse> history) {
                        hideProgressDialog();
                        List<RedeemRewardHistory> redeemed = history.getResponsePayload() == null
                                || history.getResponsePayload().getRedeemRewardHistoryInfo() == null
                                ? new ArrayList<>() : history.getResponsePayload().getRedeemRewardHistoryInfo();
                        RecyclerView list = contentView.findViewById(R.id.rvFormList);
                        list.setLayoutManager(new LinearLayoutManager(getContext()));
                        list.setAdapter(new RetailProductsAdapter(RetailVC.this, card, redeemed,
                                products.getResponsePayload() == null ? new ArrayList<>() : products.getResponsePayload(),
                                appWidgetsProperties, RetailVC.this));
                    }
                });
            }
        });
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
