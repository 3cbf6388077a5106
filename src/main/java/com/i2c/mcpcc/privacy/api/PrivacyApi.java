/*
 * Retrofit calls that read and update a user's profile privacy settings, both sent as form-encoded
 * POSTs keyed by card reference number and task id.
 */
package com.i2c.mcpcc.privacy.api;

import com.i2c.mcpcc.profileprivacy.response.FetchPrivacyResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.Call;

public interface PrivacyApi {
    @FormUrlEncoded
    @POST("fetchUserProfilePrivacyInfo.action")
    Call<ServerResponse<FetchPrivacyResponse>> fetchPrivacyInfo(
            @Field("requestBean.cardReferenceNo") String cardRefNo,
            @Field("requestBean.taskId") String taskId
    );

    /**
     * Extra form fields from the map are sent alongside the two fixed ones, and the response has
     * the same type as the fetch.
     */
    @FormUrlEncoded
    @POST("updateUserProfilePrivacyInfo.action")
    Call<ServerResponse<FetchPrivacyResponse>> updatePrivacyInfo(
            @Field("requestBean.cardReferenceNo") String cardRefNo,
            @Field("requestBean.taskId") String taskId,
            @FieldMap Map<String, String> body
    );
}
