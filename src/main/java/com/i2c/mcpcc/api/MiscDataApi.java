/*
 * Retrofit interface that posts the reqLists form field to fetchSecureMiscListOfData.action and
 * returns a call yielding a ServerResponse that wraps MiscListOfDataResponse.
 */
package com.i2c.mcpcc.api;

import com.i2c.mcpcc.billpayment.response.MiscListOfDataResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.Call;

public interface MiscDataApi {
    @FormUrlEncoded
    @POST("fetchSecureMiscListOfData.action")
    Call<ServerResponse<MiscListOfDataResponse>> fetchMiscListOfData(@Field("reqLists") String reqLists);
}
