/*
 * Declares the Retrofit form-post endpoints for secure card activation. These load the activation
 * parameters for a card, look up a promo code, and post the activation with or without a promo
 * code. Every request is keyed by the card reference number, and every reply is wrapped in
 * ServerResponse. Callers enqueue or execute the returned Call themselves.
 */
package com.i2c.mcpcc.v1.secureactivate;

import com.i2c.mcpcc.procoptsfieldlocaldb.response.ResponsePayload;
import com.i2c.mcpcc.secure_activate_card.model.PromoCode;
import com.i2c.mcpcc.secure_activate_card.model.SecureActivateCardDao;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.Call;
import retrofit2.http.FieldMap;

public interface SecureActivateCardService {

    /**
     * Each entry in parameters is sent as one more form field next to the card reference number,
     * and Retrofit rejects a null key or value in that map.
     */
    @FormUrlEncoded
    @POST("activateSecureCardV2.action")
    Call<ServerResponse<SecureActivateCardDao>> activateSecureCard(
            @Field("secureActivateCardReqObj.cardReferenceNo") String cardReferenceNo,
            @FieldMap Map<String, String> parameters);

    @FormUrlEncoded
    @POST("loadSecureActivateCardParamsV2.action")
    Call<ServerResponse<ResponsePayload>> loadSecureActivateCardParams(
            @Field("secureActivateCardReqObj.cardReferenceNo") String cardReferenceNo);

    /**
     * The promo code is sent under appReqBean names, not the secureActivateCardReqObj names the
     * activation calls use.
     */
    @FormUrlEncoded
    @POST("fetchPromoCodeDetail.action")
    Call<ServerResponse<PromoCode>> fetchPromoCodeDetail(
            @Field("appReqBean.cardReferenceNo") String cardReferenceNo,
            @Field("appReqBean.promoCode") String promoCode);

    /**
     * Posts to the same action as activateSecureCard, adding promoCode as one more form field;
     * Retrofit leaves a null promoCode out of the body.
     */
    @FormUrlEncoded
    @POST("activateSecureCardV2.action")
    Call<ServerResponse<SecureActivateCardDao>> activateSecureCardWithPromo(
            @Field("secureActivateCardReqObj.cardReferenceNo") String cardReferenceNo,
            @FieldMap Map<String, String> parameters,
            @Field("secureActivateCardReqObj.promoCode") String promoCode);
}
