/*
 * Retrofit service declaring four form-encoded POST calls for a card's spending and over-limit
 * settings, each carrying the card reference number as a field. Every method returns a Call
 * wrapping a ServerResponse, which the caller must execute or enqueue.
 */
package com.i2c.mcpcc.spendinglimit.api;

import com.i2c.mcpcc.spendingLimit.response.FetchCreditOverLimitResponse;
import com.i2c.mcpcc.spendingLimit.response.SpendingLimitsConfig;
import com.i2c.mcpcc.spendingLimit.response.UpdateSpendingLimits;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.Call;

public interface SpendingLimitApi {
    @FormUrlEncoded
    @POST("updateSpendingLimits.action")
    Call<ServerResponse<UpdateSpendingLimits>> updateSpendingLimits(@Field("cardReferenceNo") String cardReferenceNo, @FieldMap Map<String, String> spendinglimits);

    @FormUrlEncoded
    @POST("fetchOverLimitV2.action")
    Call<ServerResponse<FetchCreditOverLimitResponse>> fetchOverLimit(@Field("cardReferenceNo") String cardReferenceNo);

    @FormUrlEncoded
    @POST("fetchSpendingLimitsConfigs.action")
    Call<ServerResponse<SpendingLimitsConfig>> fetchSpendingLimitsConfigs(@Field("cardReferenceNo") String cardReferenceNo);

    /**
     * Declared with a raw ServerResponse, so callers get no typed payload for this update.
     */
    @FormUrlEncoded
    @POST("updateOverLimitV2.action")
    Call<ServerResponse> updateOverLimit(@Field("cardReferenceNo") String cardReferenceNo, @Field("creditOverLimitOptIn") String creditOverLimitOptIn);
}
