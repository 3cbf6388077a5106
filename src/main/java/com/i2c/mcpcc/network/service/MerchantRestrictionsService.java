/*
 * A Retrofit interface for a card's merchant restrictions. It reads them, reads the configuration,
 * copies them from a source card, and saves them. Two of the answers are typed as Object, so the
 * caller has to interpret those payloads.
 */
package com.i2c.mcpcc.network.service;

import com.i2c.mcpcc.merchant_restrictions.model.MerchantRestrictionModel;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * A card's merchant-category restrictions: reading, copying from another card, and saving them.
 */
public interface MerchantRestrictionsService {

    /**
     * Reads the current restrictions of one card into a MerchantRestrictionModel.
     */
    @FormUrlEncoded
    @POST("getMerchantRestrictions.action")
    Call<ServerResponse<MerchantRestrictionModel>> getMerchantRestrictions(@Field("cardReferenceNo") String cardReferenceNo);

    /**
     * Takes no fields, so it is not form-encoded, and the answer is untyped.
     */
    @POST("getMerchantRestrictionsConfigs.action")
    Call<ServerResponse<Object>> getMerchantRestrictionsConfigs();

    /**
     * Sends the source card and the target card separately, and answers with the restrictions as
     * they stand after the copy.
     */
    @FormUrlEncoded
    @POST("copyMerchantRestrictions.action")
    Call<ServerResponse<MerchantRestrictionModel>> copyCardRestrictions(@Field("sourceCardReferenceNo") String sourceCardReferenceNo,
                                                                        @Field("cardReferenceNo") String cardReferenceNo);

    /**
     * The card reference and the map entries go in one form body, so a map key "cardReferenceNo"
     * would send that field twice.
     */
    @FormUrlEncoded
    @POST("updateMerchantRestrictions.action")
    Call<ServerResponse<Object>> updateCardRestrictions(@Field("cardReferenceNo") String cardReferenceNo,
                                                        @FieldMap Map<String, String> request);
}
