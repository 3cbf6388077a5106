package com.i2c.mcpcc.common.service;

import com.i2c.mcpcc.response.ListResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The states (key = code, value = name) of a country, for address forms.
 */
public interface StateService {

    @FormUrlEncoded
    @POST("fetchStates.action")
    Call<ServerResponse<List<ListResponse>>> fetchStates(@Field("countryCode") String countryCode);

    /** The same call as {@link #fetchStates}. */
    @FormUrlEncoded
    @POST("fetchStates.action")
    Call<ServerResponse<List<ListResponse>>> getStates(@Field("countryCode") String countryCode);
}
