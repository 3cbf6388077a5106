/*
 * Retrofit endpoints for a card's promotions, all form-encoded POSTs. The fetch sends a single
 * cardReferenceNo. The other three send a caller-built map, so their field names are chosen where
 * they are called. Verify returns the installment figures, while avail and update return a string
 * payload.
 */
package com.i2c.mcpcc.managepromotions.api;

import com.i2c.mcpcc.managepromotions.models.AvailablePromotionVerifyDetailsAdvance;
import com.i2c.mcpcc.managepromotions.models.PromotionDao;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * A card's promotions: checking a promotion's terms for the chosen amount and plan, availing it,
 * and changing an availed one.
 */
public interface PromotionService {

    @FormUrlEncoded
    @POST("fetchAvailablePromotions.action")
    Call<ServerResponse<List<PromotionDao>>> fetchAvailablePromotions(@Field("cardReferenceNo") String cardReferenceNo);

    /**
     * Each map entry becomes one form field. Retrofit rejects a null map, key or value.
     */
    @FormUrlEncoded
    @POST("verifyAvailablePromotion.action")
    Call<ServerResponse<AvailablePromotionVerifyDetailsAdvance>> verifyAvailablePromotion(@FieldMap Map<String, String> request);

    @FormUrlEncoded
    @POST("availPromotion.action")
    Call<ServerResponse<String>> availPromotion(@FieldMap Map<String, String> request);

    @FormUrlEncoded
    @POST("updatePromotion.action")
    Call<ServerResponse<String>> updatePromotion(@FieldMap Map<String, String> request);
}
