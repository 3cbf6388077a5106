package com.i2c.mcpcc.network.session;

import com.i2c.mobile.base.networking.response.ServerResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Ends the user's other signed-in sessions (ManageConSessions).
 */
public interface SessionService {

    /** Ends the session of this sign-in serial number. */
    @FormUrlEncoded
    @POST("killSession.action")
    Call<ServerResponse<Object>> killSession(@Field("loginSerialNo") String loginSerialNo);

    /** Ends every other session of the user. */
    @POST("killAllSessions.action")
    Call<ServerResponse<Object>> killAllSessions();
}
