/*
 * Declares a Retrofit service whose one call posts form-encoded fields to
 * prepare3DSEnrollmentURL.action and returns a ServerResponse wrapping VBVEnrollUrl.
 */
package com.i2c.mcpcc.m2.vbv;

import com.i2c.mcpcc.vbvEnrollment.responses.VBVEnrollUrl;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.Call;
import retrofit2.http.FieldMap;

/**
 * Service for preparing the 3-D Secure enrollment URL.
 */
public interface VbvEnrollmentApi {

    /**
     * Each request map entry becomes one form field of the body.
     */
    @FormUrlEncoded
    @POST("prepare3DSEnrollmentURL.action")
    Call<ServerResponse<VBVEnrollUrl>> prepareEnrollmentUrl(@FieldMap Map<String, String> requestMap);

}
