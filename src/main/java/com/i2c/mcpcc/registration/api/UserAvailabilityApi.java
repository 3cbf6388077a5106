/*
 * Declares three form-encoded Retrofit POST calls: checking a user id, checking user availability
 * and registering a user. Each sends its map as form fields and parses the reply into a
 * ServerResponse that wraps the model named in its return type.
 */
package com.i2c.mcpcc.registration.api;

import com.i2c.mcpcc.login.response.CreditLoginResponse;
import com.i2c.mcpcc.setupaccountinformation.model.UserAvailability;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface UserAvailabilityApi {

    @FormUrlEncoded
    @POST("checkUserIdAvailable.action")
    Call<ServerResponse<UserAvailability>> checkUserIdAvailable(@FieldMap Map<String, String> data);

    @FormUrlEncoded
    @POST("userregistration.action")
    Call<ServerResponse<CreditLoginResponse>> userRegistration(@FieldMap Map<String, String> data);

    @FormUrlEncoded
    @POST("checkUserAvailability.action")
    Call<ServerResponse<UserAvailability>> checkUserAvailability(@FieldMap Map<String, String> data);

}
