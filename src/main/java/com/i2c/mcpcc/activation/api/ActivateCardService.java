/*
 * Retrofit form-post declarations for activation; each returns a Call that does nothing until the
 * caller executes or enqueues it, with the shared generic response wrapped in ServerResponse. Both
 * validate methods post to the same endpoint under the same cardActivationRequestObject field
 * prefix and differ only in how many fields they send, while activation takes its fields as a map.
 */
package com.i2c.mcpcc.activation.api;

import com.i2c.mcpcc.model.ActivateRegisterUserCreationGenericResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Card activation before login: check the card (by number, or by the holder's phone number) with
 * the captcha answer, then activate it with the verification values the user entered.
 */
public interface ActivateCardService {

    /**
     * Sends validateCard's five fields plus the registration id and app name, all as
     * cardActivationRequestObject fields.
     */
    @FormUrlEncoded
    @POST("validateCard.action")
    Call<ServerResponse<ActivateRegisterUserCreationGenericResponse>> validateCardNumber(
            @Field("cardActivationRequestObject.cardNo") String cardNo,
            @Field("cardActivationRequestObject.cellNo") String cellNo,
            @Field("cardActivationRequestObject.captchaIds") String captchaIds,
            @Field("cardActivationRequestObject.encCaptchaVerId") String encCaptchaVerId,
            @Field("cardActivationRequestObject.userReg") String userReg,
            @Field("cardActivationRequestObject.registrationId") String registrationId,
            @Field("cardActivationRequestObject.appName") String appName);

    /**
     * Same endpoint and names as validateCardNumber without the last two fields; Retrofit leaves
     * out a null argument, so a check by phone can pass a null card number.
     */
    @FormUrlEncoded
    @POST("validateCard.action")
    Call<ServerResponse<ActivateRegisterUserCreationGenericResponse>> validateCard(
            @Field("cardActivationRequestObject.cardNo") String cardNo,
            @Field("cardActivationRequestObject.cellNo") String cellNo,
            @Field("cardActivationRequestObject.captchaIds") String captchaIds,
            @Field("cardActivationRequestObject.encCaptchaVerId") String encCaptchaVerId,
            @Field("cardActivationRequestObject.userReg") String userReg);

    /**
     * Each map entry becomes one form field named by its key, so the caller must supply the
     * server's full field names.
     */
    @FormUrlEncoded
    @POST("activateCard.action")
    Call<ServerResponse<ActivateRegisterUserCreationGenericResponse>> activateCard(
            @FieldMap Map<String, String> parameters);
}
