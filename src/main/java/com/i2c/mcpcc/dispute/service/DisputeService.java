/*
 * Declares one Retrofit call that form-encodes the given map's entries as POST fields to
 * cancelDispute.action and answers with a server response carrying response codes.
 */
package com.i2c.mcpcc.dispute.service;

import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** Withdraws the dispute logged on one transaction (cardReferenceNo, disputeReqBean.transId). */
public interface DisputeService {

    @FormUrlEncoded
    @POST("cancelDispute.action")
    Call<ServerResponse<ResponseCodes>> cancelDispute(@FieldMap Map<String, String> params);
}
