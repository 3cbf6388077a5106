/*
 * Declares the Retrofit calls for the reward endpoints; each is a POST whose answer is wrapped in
 * ServerResponse. Most take a free-form field map, so callers set the field names, such as
 * rewardRedeemRequest.rewardRedeemProduct.productCatId. A misspelt key is sent as it stands.
 */
package com.i2c.mcpcc.rewards.api;

import com.i2c.mcpcc.autoreload.response.ReloadBankDAO;
import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.rewards_catalog.model.ProfileDataForRedeemPointsResponse;
import com.i2c.mcpcc.rewards_catalog.model.RedeemAllDao;
import com.i2c.mcpcc.rewards_catalog.model.RedeemRewardHistoryResponse;
import com.i2c.mcpcc.rewards_catalog.model.ResponsePayload;
import com.i2c.mcpcc.rewards_catalog.model.RewardProduct;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Reward points: the redemption history, the products points buy, and redeeming them.
 */
public interface RewardRedeemService {

    @FormUrlEncoded
    @POST("getRewardsCatalog.action")
    Call<ServerResponse<ResponsePayload>> getRewardsCatalog(@Field("cardReferenceNo") String cardReferenceNo);

    /**
     * RewardCategoryVC calls this with the same cardReferenceNo and productCatId map it sent to
     * getProductList, and only after that call succeeds.
     */
    @FormUrlEncoded
    @POST("getRedeemRewardHistory.action")
    Call<ServerResponse<RedeemRewardHistoryResponse>> getRedeemRewardHistory(@FieldMap Map<String, String> request);

    @FormUrlEncoded
    @POST("getRewardProductList.action")
    Call<ServerResponse<List<RewardProduct>>> getProductList(@FieldMap Map<String, String> request);

    @POST("getRewardAchAccounts.action")
    Call<ServerResponse<List<ReloadBankDAO>>> getAchAccounts();

    @FormUrlEncoded
    @POST("getRedeemAllAmount.action")
    Call<ServerResponse<RedeemAllDao>> getRedeemAllAmount(@FieldMap Map<String, String> request);

    @FormUrlEncoded
    @POST("redeemPoints.action")
    Call<ServerResponse<BaseModel>> redeemPoints(@FieldMap Map<String, String> request);

    @FormUrlEncoded
    @POST("fetchProfileDataForRedeemPoints.action")
    Call<ServerResponse<List<ProfileDataForRedeemPointsResponse>>> fetchProfileDataForRedeemPoints(@FieldMap Map<String, String> request);

    /**
     * FeeWaiveOffReviewVC sends the card, category, product id and whole-number points here. Only
     * success or failure matters, because the payload is a bare BaseModel.
     */
    @FormUrlEncoded
    @POST("redeemReward.action")
    Call<ServerResponse<BaseModel>> redeemReward(@FieldMap Map<String, String> request);
}
