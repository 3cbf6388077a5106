package com.i2c.mcpcc.friendsandfamily.api;

import com.i2c.mcpcc.friendsandfamily.response.FnfAccountsResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import retrofit2.Call;
import retrofit2.http.POST;

/** The friends-and-family accounts of the signed-in user (the card picker's FnF page). */
public interface FnfService {

    @POST("fetchFnfAccounts.action")
    Call<ServerResponse<FnfAccountsResponse>> fetchFnfAccounts();
}
