/*
 * Declares two Retrofit form-encoded POST calls, one for card verification and one for card
 * registration, each sending every entry of the given map as a form field and returning a Call for
 * the wrapped response.
 */
package com.i2c.mcpcc.r1.cardapi;

import com.i2c.mcpcc.model.ActivateRegisterUserCreationGenericResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface CardRegistrationApi {
    @FormUrlEncoded
    @POST("cardverification.action")
    Call<ServerResponse<ActivateRegisterUserCreationGenericResponse>> verifyCard(@FieldMap Map<String, String> obj);

    @FormUrlEncoded
    @POST("cardregistration.action")
    Call<ServerResponse<ActivateRegisterUserCreationGenericResponse>> registerCard(@FieldMap Map<String, String> obj);
}
