/*
 * Retrofit interface declaring POST endpoints whose paths resolve against the client's base URL.
 * Every method only builds a Call, so nothing is sent until the caller executes or enqueues it,
 * and each response body is parsed into a ServerResponse wrapping the declared payload type. Most
 * endpoints are form-url-encoded, with fields taken either from a map the caller builds or from
 * named parameters.
 */
package com.i2c.mcpcc.login.service;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.login.response.CreditLoginResponse;
import com.i2c.mcpcc.manage_profile.response.ProfileListData;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.Call;

/**
 * This is a login service that provides the API call
 * requests for login process
 *
 */

public interface LoginService {
    /**
     * Each map entry becomes one form field, so the caller decides which keys are sent; signinUser
     * and loginUser take the same map type but post to different actions.
     */
    @FormUrlEncoded
    @POST("signinUser.action")
    Call<ServerResponse<CreditLoginResponse>> signinUser(@FieldMap Map<String, String> queryMap);

    @FormUrlEncoded
    @POST("loginUser.action")
    Call<ServerResponse<CreditLoginResponse>> loginUser(@FieldMap Map<String, String> queryMap);

    /**
     * The action string is substituted into the relative path, so any action answering with a
     * CreditLoginResponse can be reached. There is no form annotation, so the request carries no
     * fields, and Retrofit URL-encodes the value, so a slash in it is escaped rather than starting
     * a new segment.
     */
    @POST("{action}")
    Call<ServerResponse<CreditLoginResponse>> callAction(@Path("action") String action);

    /**
     * Verifies the trusted device state of the current device.
     */
    @POST("verifyTrustedDevice.action")
    Call<ServerResponse<BaseModel>> verifyTrustedDevice();

    /**
     * Registers the current device as a trusted device.
     */
    @FormUrlEncoded
    @POST("registerTrustedDevice.action")
    Call<ServerResponse<BaseModel>> registerTrustedDevice(@Field("deviceName") String deviceName,
                                                       @Field("devicePlateform") String devicePlatform,
                                                       @Field("generateAlertOnly") String generateAlertOnly);


    /**
     * reqLists travels as one form field, so any set of requested lists must already be joined
     * into that single string by the caller.
     */
    @FormUrlEncoded
    @POST("fetchMiscListOfData.action")
    Call<ServerResponse<ProfileListData>> fetchMiscListData(@Field("reqLists") String reqLists);



    /**
     * All eleven values are sent as form fields under the annotation names, which are what the
     * server sees; for example, the Java parameter userCaptcha goes out as userCaptchaItems.
     */
    @FormUrlEncoded
    @POST("giftCardLogin.action")
    Call<ServerResponse<CreditLoginResponse>> giftCardLogin(@Field("cardNo") String cardNo,
                                                     @Field("expiryDate") String expiryDate,
                                                     @Field("cvv") String cvv,
                                                     @Field("userCaptchaItems") String userCaptcha,
                                                     @Field("encCaptchaVerId") String encCaptchaVerId,
                                                     @Field("packageName") String packageName,
                                                     @Field("deviceFont") String deviceFont,
                                                     @Field("deviceColorDepth") String deviceColorDepth,
                                                     @Field("deviceContrastRatio") String deviceContrastRatio,
                                                     @Field("deviceScreenSize") String deviceScreenSize,
                                                     @Field("devicePlatform") String devicePlatform);
}
