package com.i2c.mcpcc.userid.network;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Asks the server to send the user id over the chosen channel (ForgotUserIdOptions).
 */
public interface VerifyForgotUserIdService {

    /** Fields: channelId, and cardNo and/or cellPhoneNumber when known. */
    @FormUrlEncoded
    @POST("verifyForgotUserId.action")
    Call<ServerResponse<BaseModel>> verifyForgotUserId(@FieldMap Map<String, String> params);
}
