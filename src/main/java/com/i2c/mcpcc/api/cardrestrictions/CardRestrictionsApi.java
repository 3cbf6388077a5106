/*
 * Declares three Retrofit form POSTs keyed by cardReferenceNo. Reading and copying both return a
 * CardRestrictionsResponse, while saving returns only a BaseModel.
 */
package com.i2c.mcpcc.api.cardrestrictions;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.cardrestrictions.response.CardRestrictionsResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * A card's spending restrictions: reading, copying from another card, and saving them.
 */
public interface CardRestrictionsApi {

    @FormUrlEncoded
    @POST("getCardRestrictions.action")
    Call<ServerResponse<CardRestrictionsResponse>> getCardRestrictions(@Field("cardReferenceNo") String cardReferenceNo);

    /**
     * The card being changed is sent as cardReferenceNo, and the card whose restrictions are taken
     * goes as sourceCardReferenceNo.
     */
    @FormUrlEncoded
    @POST("copyCardRestrictions.action")
    Call<ServerResponse<CardRestrictionsResponse>> copyCardRestrictions(@Field("cardReferenceNo") String cardReferenceNo,
                                                                        @Field("sourceCardReferenceNo") String sourceCardReferenceNo);

    @FormUrlEncoded
    @POST("updateCardRestrictions.action")
    Call<ServerResponse<BaseModel>> updateCardRestrictions(@Field("cardReferenceNo") String cardReferenceNo,
                                                           @FieldMap Map<String, String> request);
}
