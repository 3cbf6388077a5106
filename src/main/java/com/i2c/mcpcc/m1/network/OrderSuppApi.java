/*
 * Retrofit endpoints for the supplementary card order flow; each returns a Call that the caller
 * executes or enqueues.
 */
package com.i2c.mcpcc.m1.network;

import com.i2c.mcpcc.model.TermsConditionResponse;
import com.i2c.mcpcc.orderSupplementry.model.CardLinkTypeResponse;
import com.i2c.mcpcc.orderSupplementry.model.OrderSuppScreenResponse;
import com.i2c.mcpcc.suplementrycard.response.OrderSupplementaryCardResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface OrderSuppApi {

    /**
     * Takes no parameters and sends no form body.
     */
    @POST("fetchCardLinkTypesV2.action")
    Call<ServerResponse<CardLinkTypeResponse>> fetchCardLinkTypes();

    /**
     * Form-encoded endpoints send every map entry as a form field, so the map's keys are the
     * request parameter names.
     */
    @FormUrlEncoded
    @POST("orderSupplementaryCardV2.action")
    Call<ServerResponse<OrderSupplementaryCardResponse>>
    fetchOrderSuppCard(@FieldMap Map<String, String> request);

    /**
     * Returns the raw ResponseBody instead of a ServerResponse wrapper, so the caller reads and
     * parses the bytes itself.
     */
    @FormUrlEncoded
    @Headers("Content-Type:application/octet-stream")
    @POST("fetchSuppCardDesignDetail.action")
    Call<ResponseBody>
    fetchCardDesignDetail(@FieldMap Map<String, String> request);

    @FormUrlEncoded
    @POST("submitTermsAndConditionInfo.action")
    Call<ServerResponse<TermsConditionResponse>>
    submitTermsAndCondition(@FieldMap Map<String, String> request);

    @FormUrlEncoded
    @POST("fetchOrderSuppCardConfig.action")
    Call<ServerResponse<OrderSuppScreenResponse>>
    fetchOrderSuppCardConfig(@FieldMap Map<String, String> request);

}
