package com.i2c.mcpcc.directdeposit.api;

import com.i2c.mcpcc.directdeposit.model.DirectDepositResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import okhttp3.ResponseBody;

import p.Call;
import p.b0.Field;
import p.b0.FieldMap;
import p.b0.FormUrlEncoded;
import p.b0.n_2;

/**
 * Both calls send form-encoded fields to the given action path. The download call returns the raw
 * ResponseBody, so its body is not parsed into a ServerResponse.
 */
public interface DirectDepositApi {

    @FormUrlEncoded
    @n_2("getDirectDepositInfo.action")
    Call<ServerResponse<DirectDepositResponse>> getDirectDepositInfo(
            @Field("cardReferenceNo") String cardReferenceNo);

    @FormUrlEncoded
    @n_2("downloadWireTransferInstructions.action")
    Call<ResponseBody> downloadWireTransferInstructions(
            @Field("cardReferenceNo") String cardReferenceNo, @FieldMap Map<String, String> data);
}
