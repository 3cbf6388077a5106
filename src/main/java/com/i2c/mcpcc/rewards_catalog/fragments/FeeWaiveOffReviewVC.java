/*
 * Each time the screen becomes visible, it reads the card, the chosen waiver and the available
 * points from the module's shared data. It publishes the waiver's name, points and points left as
 * widget data, then draws the review rows from them. Confirm builds the redeemReward request from
 * that same card and waiver and, on success, jumps to RetailSuccessVC; Cancel and back jump to
 * FeeWaiveOffVC. redeem expects setMenuVisibility to have run first, because rewardProduct is only
 * set there.
 */
package com.i2c.mcpcc.rewards_catalog.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mcpcc.fragment.MCPBaseFragment;
import com.i2c.mcpcc.model.CardDao;
import com.i2c.mcpcc.rewards.api.RewardRedeemService;
import com.i2c.mcpcc.rewards_catalog.model.RewardProduct;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;

import java.util.HashMap;
import java.util.Map;

/**
 * Review of the fee waiver picked on FeeWaiveOffVC: the waiver, its points and the points left.
 * Confirm redeems it and shows the success screen; Cancel goes back to the waivers.
 */
public class FeeWaiveOffReviewVC extends MCPBaseFragment {

    private LinearLayout reviewRows;
    private RewardProduct rewardProduct;
    private CardDao card;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, as RewardCategoryVC does, so the id is in place when the
        // base class runs.
        vc_id = FeeWaiveOffReviewVC.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the retail review layout; its continue and cancel buttons act as Confirm and
        // Cancel here.
        contentView = inflater.inflate(R.layout.fragment_reatil_review_vc, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        reviewRows = contentView.findViewById(R.id.llMain);
        ((ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.retailReviewContinueBtn)).getWidgetView())
                .setTouchListener(view -> redeem());
        ((ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.retailReviewCancelBtn)).getWidgetView())
                .setTouchListener(view -> onLeftButtonClicked());
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Runs only once the view exists. The shared data is read again on every show, so a newly
        // picked waiver replaces the previous one.
        if (menuVisible && contentView != null) {
            card = (CardDao) moduleContainerCallback.getSharedObjData("CardDao");
            rewardProduct = (RewardProduct) moduleContainerCallback.getSharedObjData("rewardProduct");
            Object available = moduleContainerCallback.getSharedObjData("availablePoints");
            // Points are truncated to a whole number: "150.75" gives 150, and an empty or
            // non-decimal value gives 0.
            int points = wholePoints(rewardProduct.getRwPoints());
            // Available points count only when stored as a Double; anything else counts as 0. For
            // example, 500.9 available and 150 points give 500 - 150 = 350 left.
            int left = (available instanceof Double ? ((Double) available).intValue() : 0) - points;
            baseModuleCallBack.addWidgetSharedData("feeWaiverName", rewardProduct.getProductName());
            baseModuleCallBack.addWidgetSharedData("feeWaiverPoints", String.valueOf(points));
            baseModuleCallBack.addWidgetSharedData("feeWaiverPointsLeft", String.valueOf(left));
            initializeFLVerifyScreen(reviewRows, true, 1);
        }
    }

    private static int wholePoints(String points) {
        // Null and empty are tested first, so isDecimalValue and parseDouble never see them; the
        // cast then drops the fraction toward zero.
        return AppUtils.isNullOrEmpty(points) || !AppUtils.isDecimalValue(points) ? 0 : (int) Double.parseDouble(points);
    }

    private void redeem() {
        Map<String, String> request = new HashMap<>();
        // A missing value is sent as an empty string rather than being left out of the map; a null
        // card sends an empty cardReferenceNo.
        request.put("cardReferenceNo", card == null || AppUtils.isNullOrEmpty(card.getCardReferenceNo()) ? "" : card.getCardReferenceNo());
        request.put("rewardRedeemRequest.rewardRedeemProduct.productCatId", AppUtils.isNullOrEmpty(rewardProduct.getProductCatId()) ? "" : rewardProduct.getProductCatId());
        request.put("rewardRedeemRequest.rewardRedeemProduct.programCategory", AppUtils.isNullOrEmpty(rewardProduct.getProgramCategory()) ? "" : rewardProduct.getProgramCategory());
        request.put("rewardRedeemRequest.rewardRedeemProduct.productId", AppUtils.isNullOrEmpty(rewardProduct.getProductId()) ? "" : rewardProduct.getProductId());
        // Sends the same truncated points shown on the review, e.g. "150" for "150.75", not the
        // raw string.
        request.put("rewardRedeemRequest.rewardRedeemProduct.rwPoints", String.valueOf(wholePoints(rewardProduct.getRwPoints())));
        showProgressDialog();
        AppManager.getServiceManager().getService(RewardRedeemService.class).redeemReward(request)
                .enqueue(new RetrofitCallback<ServerResponse<BaseModel>>(activity) {
                    @Override
                    protected void onError(ResponseCodes responseCodes) {
                        super.onError(responseCodes);
                        hideProgressDialog();
                    }

                    @Override
                    protected void onSuccess(ServerResponse<BaseModel> response) {
                        hideProgressDialog();
                        // Only success moves on; on error the dialog is hidden and the user stays
                        // on the review.
                        moduleContainerCallback.jumpTo(RetailSuccessVC.class.getSimpleName());
                    }
                });
    }

    @Override
    public boolean onLeftButtonClicked() {
        // Jumps to the waiver list by its class name, not by screen order.
        moduleContainerCallback.jumpTo(FeeWaiveOffVC.class.getSimpleName());
        return true;
    }
}
