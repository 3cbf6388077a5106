/*
 * Retrofit interface with one form-encoded POST to a path chosen per call and one fixed POST that
 * fetches social media settings.
 */
package com.i2c.mcpcc.socialmedia;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.socialmediasetting.response.SocialMediaResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface SocialMediaApi {

    /**
     * The action string becomes the relative URL, and each map entry is sent as a form field.
     */
    @POST("{action}")
    @FormUrlEncoded
    Call<ServerResponse<BaseModel>> executeAction (@Path("action") String action, @FieldMap
            Map<String, String> request);


    @POST("fetchSocialMediaSettings.action")
    Call<ServerResponse<SocialMediaResponse>> fetchSocialMediaSettings();
}
