/*
 * Declares the two form-encoded calls for a profile task. The fetch reads the card's profile
 * fields for a task, and the update posts the edited fields back.
 */
package com.i2c.mcpcc.profile.service;

import com.i2c.mcpcc.manage_profile.models.UserProfileInfo;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The signed-in user's profile fields of one profile screen (task), and saving them.
 */
public interface ProfileApi {

    @FormUrlEncoded
    @POST("fetchUserProfileInfo.action")
    Call<ServerResponse<UserProfileInfo>> fetchUserProfileInfo(@Field("cardReferenceNo") String cardReferenceNo, @Field("taskId") String taskId);

    /**
     * The edited fields go in the map and are sent as form fields beside taskId and
     * cardReferenceNo. The answer is the profile info again.
     */
    @FormUrlEncoded
    @POST("updateUserProfileInfo.action")
    Call<ServerResponse<UserProfileInfo>> updateUserProfileInfo(@FieldMap Map<String, String> request, @Field("taskId") String taskId,
                                                                @Field("cardReferenceNo") String cardReferenceNo);
}
