/*
 * Declares the Retrofit calls for direct deposit. Each call is a form-encoded POST keyed by the
 * card reference number. The info and config calls return parsed ServerResponse wrappers. The two
 * download calls return the raw ResponseBody, so the caller reads the file bytes itself.
 */
package com.i2c.mcpcc.directdeposit.api;

import com.i2c.mcpcc.directdeposit.model.DirectDepositConfig;
import com.i2c.mcpcc.directdeposit.model.DirectDepositResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface DirectDepositApi {

    @FormUrlEncoded
    @POST("getDirectDepositInfo.action")
    Call<ServerResponse<DirectDepositResponse>> getDirectDepositInfo(
            @Field("cardReferenceNo") String cardReferenceNo);

    @FormUrlEncoded
    @POST("getDirectDepositConfig.action")
    Call<ServerResponse<DirectDepositConfig>> getDirectDepositConfig(
            @Field("cardReferenceNo") String cardReferenceNo);

    /**
     * The direct-deposit form filled for the chosen amount basis, as a file.
     */
    @FormUrlEncoded
    @POST("downloadDirectDepositForm.action")
    Call<ResponseBody> downloadDirectDepositForm(@FieldMap Map<String, String> params);

    /**
     * The card reference is sent as its own field, and any extra form fields from the map are sent
     * with it in the same request body.
     */
    @FormUrlEncoded
    @POST("downloadWireTransferInstructions.action")
    Call<ResponseBody> downloadWireTransferInstructions(
            @Field("cardReferenceNo") String cardReferenceNo, @FieldMap Map<String, String> data);
}
