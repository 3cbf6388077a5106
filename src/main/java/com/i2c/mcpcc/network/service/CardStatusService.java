package com.i2c.mcpcc.network.service;

import com.i2c.mcpcc.block_reissue.model.BlockUnblockCardResp;
import com.i2c.mcpcc.block_reissue.model.ResponsePayload;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Card status calls of the block / unblock screens: the service fees of a service id (by card
 * program id), the confirmation messages before a block, and the block or unblock itself.
 */
public interface CardStatusService {

    @FormUrlEncoded
    @POST("getServiceFees.action")
    Call<ServerResponse<Map<String, String>>> getServiceFees(@Field("serviceId") String serviceId);

    @FormUrlEncoded
    @POST("sendConfirmation.action")
    Call<ServerResponse<ResponsePayload>> sendConfirmation(@Field("cardReferenceNo") String cardReferenceNo,
                                                           @Field("taskId") String taskId);

    @FormUrlEncoded
    @POST("blockUnblockCard.action")
    Call<ServerResponse<BlockUnblockCardResp>> blockUnblockCard(@FieldMap Map<String, String> parameters);
}
