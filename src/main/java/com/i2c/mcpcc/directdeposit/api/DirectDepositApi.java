package com.i2c.mcpcc.directdeposit.api;

import com.i2c.mcpcc.directdeposit.model.DirectDepositResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Both calls send form-encoded fields to the given action path. The download call returns the raw
 * ResponseBody, so its body is not parsed into a ServerResponse.
 */
public interface DirectDepositApi {

    @FormUrlEncoded
    @POST("getDirectDepositInfo.action")
    Call<ServerResponse<DirectDepositResponse>> getDirectDepositInfo(
            @Field("cardReferenceNo") String cardReferenceNo);

    @FormUrlEncoded
    @POST("downloadWireTransferInstructions.action")
    Call<ResponseBody> downloadWireTransferInstructions(
            @Field("cardReferenceNo") String cardReferenceNo, @FieldMap Map<String, String> data);
}
