package com.i2c.mcpcc.otp.service;

import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * One-time passcodes: sending a code over the chosen channel (for a card, or for the contacts of
 * a user) and submitting a verification form to the action that asked for it.
 */
public interface OtpService {

    @FormUrlEncoded
    @POST("generateCardVerificationCode.action")
    Call<ServerResponse> generateCardCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("generateVerificationCode.action")
    Call<ServerResponse> generateCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<ServerResponse<HashMap<String, Object>>> submit(@Url String actionUrl, @FieldMap Map<String, Object> params);
}
