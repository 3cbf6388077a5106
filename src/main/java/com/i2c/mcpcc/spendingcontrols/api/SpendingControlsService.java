/*
 * Retrofit endpoints for a card's time restrictions and spending controls; each returns a Call
 * that the caller must enqueue or execute. Every call except the config call is a form-encoded
 * post. The three update and submit calls send the caller's map as form fields unchanged and
 * answer with a plain string body.
 */
package com.i2c.mcpcc.spendingcontrols.api;

import com.i2c.mcpcc.timeRestrictions.model.TimeRestrictionResponse;
import com.i2c.mcpcc.timeRestrictions.response.TimeRestrictionsConfig;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * A card's time restrictions: the program's settings, the card's weekly slots, and saving them.
 */
public interface SpendingControlsService {

    @POST("getTimeRestrictionsConfig.action")
    Call<ServerResponse<TimeRestrictionsConfig>> getTimeRestrictionsConfig();

    @FormUrlEncoded
    @POST("getTimeRestrictions.action")
    Call<ServerResponse<TimeRestrictionResponse>> getTimeRestrictions(@Field("cardReferenceNo") String cardReferenceNo);

    @FormUrlEncoded
    @POST("updateTimeRestrictions.action")
    Call<ServerResponse<String>> updateTimeRestrictions(@FieldMap Map<String, String> request);

    @FormUrlEncoded
    @POST("updateSpendingControls.action")
    Call<ServerResponse<String>> updateSpendingControls(@FieldMap Map<String, String> request);

    @FormUrlEncoded
    @POST("submitSpendingControls.action")
    Call<ServerResponse<String>> submitSpendingControls(@FieldMap Map<String, String> request);
}
