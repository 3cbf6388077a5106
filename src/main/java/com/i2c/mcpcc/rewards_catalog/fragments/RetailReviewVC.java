/*
 * Review step of a retail reward redemption. Each time the page becomes visible, it reads the
 * chosen product, the default card and the FTO flag from the module container's shared data. The
 * confirm button posts a redeem request built from those values on top of any shared "list"
 * entries, and on success it moves to the success screen. Cancel and the left navigation button
 * both go back to the shipping address screen. setMenuVisibility(true) has to run before confirm,
 * because the request reads rewardProduct, which stays null until then.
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
import com.i2c.mcpcc.rewards_catalog.model.RewardProduct;
import com.i2c.mcpcc.rewards.api.RewardRedeemService;
import com.i2c.mobile.base.listener.IWidgetTouchListener;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RetailReviewVC extends MCPBaseFragment {

    private LinearLayout transferDetailsDynamicView;
    private RewardProduct rewardProduct;
    private CardDao defaultCard;
    /**
     * Raw "ftoEnabled" text from container data. It is sent in the request as is, and it is
     * compared case-insensitively to "Y" to decide whether cards are refreshed.
     */
    private String isFToEnabled;

    private final IWidgetTouchListener confirmClickListener = new IWidgetTouchListener() {
        @Override
        public void onClick(View v) {
            sendConfirmationReuqest();
        }
    };

    private final IWidgetTouchListener cancelClickListener = new IWidgetTouchListener() {
        @Override
        public void onClick(View v) {
            onLeftButtonClicked();
        }
    };

    /**
     * Starts from a copy of the shared "list" map so entries put there by other steps go out with
     * the request. The product keys written below replace any entries of the same name. Empty
     * product values become "" because ConcurrentHashMap rejects null values.
     */
    private ConcurrentHashMap<String, String> getUpdatedServerRequest() {
        ConcurrentHashMap<String, String> serverRequest = new ConcurrentHashMap<>();
        if (moduleContainerCallback.getSharedObjData("list") != null) {
            Map<String, String> existingList = (Map<String, String>) moduleContainerCallback.getSharedObjData("list");
            if (existingList != null && !existingList.isEmpty()) {
                serverRequest.putAll(existingList);
            }
        }
        serverRequest.put("rewardRedeemRequest.rewardRedeemProduct.productCatId", AppUtils.isNullOrEmpty(rewardProduct.getProductCatId()) ? "" : rewardProduct.getProductCatId());
        serverRequest.put("rewardRedeemRequest.rewardRedeemProduct.programCategory", AppUtils.isNullOrEmpty(rewardProduct.getProgramCategory()) ? "" : rewardProduct.getProgramCategory());
        // Points are sent as a whole number: "150.75" parses to 150.75, and the int cast truncates
        // it to "150". Empty or non-decimal text is sent as "".
        serverRequest.put("rewardRedeemRequest.rewardRedeemProduct.rwPoints", (AppUtils.isNullOrEmpty(rewardProduct.getRwPoints()) || !AppUtils.isDecimalValue(rewardProduct.getRwPoints())) ? "" : String.valueOf((int) Double.parseDouble(rewardProduct.getRwPoints())));
        serverRequest.put("rewardRedeemRequest.rewardRedeemProduct.productId", AppUtils.isNullOrEmpty(rewardProduct.getProductId()) ? "" : rewardProduct.getProductId());
        serverRequest.put("cardReferenceNo", defaultCard != null  && !AppUtils.isNullOrEmpty(defaultCard.getCardReferenceNo())? defaultCard.getCardReferenceNo() : "");

        // The FTO fields are added only for the Retail category. equalsIgnoreCase returns false
        // for a null category id, so the fields are then left out.
        if("Retail".equalsIgnoreCase(rewardProduct.getProductCatId())) {
            serverRequest.put("rewardRedeemRequest.rewardRedeemProduct.rwFtoPoints",  (AppUtils.isNullOrEmpty(rewardProduct.getRwFtoPoints()) || !AppUtils.isDecimalValue(rewardProduct.getRwFtoPoints())) ? "" : String.valueOf((int) Double.parseDouble(rewardProduct.getRwFtoPoints())));
            serverRequest.put("rewardRedeemRequest.rewardRedeemProduct.RwFtoAmount", AppUtils.isNullOrEmpty(rewardProduct.getRwFtoAmount())? "" : rewardProduct.getRwFtoAmount());
            serverRequest.put("rewardRedeemRequest.rewardRedeemProduct.ftoTrackOption", String.valueOf(isFToEnabled));
        }
        return serverRequest;
    }

    private void initView() {
        // Each button sits inside a BaseWidgetView, and getWidgetView unwraps it to the
        // ButtonWidget. This needs contentView to be inflated, which onCreateView does before
        // onActivityCreated calls this method.
        ButtonWidget continueButton = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.retailReviewContinueBtn)).getWidgetView();
        continueButton.setTouchListener(confirmClickListener);
        ButtonWidget cancelButton = (ButtonWidget) ((BaseWidgetView) contentView.findViewById(R.id.retailReviewCancelBtn)).getWidgetView();
        cancelButton.setTouchListener(cancelClickListener);
    }

    /**
     * The progress dialog is hidden in both callbacks, so it closes whether the call fails or
     * succeeds.
     */
    private void sendConfirmationReuqest() {
        showProgressDialog();
        ConcurrentHashMap<String, String> postBody = getUpdatedServerRequest();
        AppManager.getServiceManager().getService(RewardRedeemService.class).redeemReward(postBody).enqueue(new RetrofitCallback<ServerResponse<BaseModel>>(activity) {
            @Override
            protected void onError(ResponseCodes responseCode) {
                super.onError(responseCode);
                hideProgressDialog();
            }

            @Override
            protected void onSuccess(ServerResponse<BaseModel> response) {
                hideProgressDialog();
                // The card list is refreshed only when the FTO flag is "Y". The jump to the
                // success screen happens either way.
                if( "Y".equalsIgnoreCase(isFToEnabled)){
                    refreshCardList();
                }
                moduleContainerCallback.jumpTo("RetailSuccessVC");
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Kept so setMenuVisibility can pass it to initializeFLVerifyScreen.
        transferDetailsDynamicView = contentView.findViewById(R.id.llMain);
        initView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // vc_id is set before super.onCreate so it already holds this class's name while the base
        // onCreate runs.
        vc_id = RetailReviewVC.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_reatil_review_vc, container, false);
        return contentView;
    }

    @Override
    public boolean onLeftButtonClicked() {
        moduleContainerCallback.jumpTo(RetailShippingAddressVC.class.getSimpleName());
        // Returning true marks the back action as handled here.
        return true;
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Shared data is read again on each show, so values changed on earlier steps are picked up
        // before the next confirm.
        if (menuVisible) {
            moduleContainerCallback.updateParentNavigation(getContext(), RetailReviewVC.class.getSimpleName());
            initializeFLVerifyScreen(transferDetailsDynamicView, true, 1);
            defaultCard = (CardDao) moduleContainerCallback.getSharedObjData("CardDao");
            isFToEnabled = moduleContainerCallback.getData("ftoEnabled");
            rewardProduct = (RewardProduct) moduleContainerCallback.getSharedObjData("rewardProduct");
        }
    }


}
