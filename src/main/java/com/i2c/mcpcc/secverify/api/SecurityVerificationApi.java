/*
 * Declares two Retrofit form POSTs for security verification. One loads its data for a card
 * reference number, and the other submits a caller-built field map whose entries become form pairs
 * under their own keys.
 */
package com.i2c.mcpcc.secverify.api;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.secretverification.response.LoadSecurityVerificationResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface SecurityVerificationApi {

    @FormUrlEncoded
    @POST("securityVerification.action")
    Call<ServerResponse<BaseModel>> securityVerification(@FieldMap Map<String,String> reqBody);

    @FormUrlEncoded
    @POST("loadSecurityVerification.action")
    Call<ServerResponse<LoadSecurityVerificationResponse>> loadSecurityVerification(@Field("cardReferenceNo") String cardReferenceNo);
}
