package com.i2c.mcpcc.friendsandfamily.api;

import com.i2c.mcpcc.friendsandfamily.response.FnfAccountsResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Friends and family: the signed-in user's buddies, a search of the card holders who may be
 * added, and adding one.
 */
public interface FnfService {

    @POST("fetchFnFAccounts.action")
    Call<ServerResponse<FnfAccountsResponse>> accounts();

    /** The same list, as the card picker asks for it. */
    @POST("fetchFnFAccounts.action")
    Call<ServerResponse<FnfAccountsResponse>> fetchFnfAccounts();

    @FormUrlEncoded
    @POST("searchFnF.action")
    Call<ServerResponse<FnfAccountsResponse>> searchBuddies(@Field("searchText") String searchText);

    @FormUrlEncoded
    @POST("addBuddy.action")
    Call<ServerResponse<FnfAccountsResponse>> addBuddy(@Field("nickName") String nickName,
                                                       @Field("buddyCardReferenceNo") String buddyCardReferenceNo,
                                                       @Field("comments") String comments);
}
