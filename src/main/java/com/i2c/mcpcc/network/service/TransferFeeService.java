package com.i2c.mcpcc.network.service;

import com.i2c.mobile.base.networking.response.ServerResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The fee the card is charged for a service (e.g. a bill payment), as text.
 */
public interface TransferFeeService {

    @FormUrlEncoded
    @POST("fetchTransferFee.action")
    Call<ServerResponse<String>> getTransferFee(@Field("cardReferenceNo") String cardReferenceNo,
                                                @Field("serviceId") String serviceId);
}
