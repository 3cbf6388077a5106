package com.i2c.mcpcc.movocoin.api;

import com.i2c.mcpcc.model.CardDao;
import com.i2c.mobile.base.networking.response.ServerResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The user's coins (virtual cards): a coin's nickname. */
public interface MovoCoinService {

    /** Gives the coin a new nickname; the answer is the coin as it now stands. */
    @FormUrlEncoded
    @POST("updateCardNickName.action")
    Call<ServerResponse<CardDao>> updateNickName(@Field("cardReferenceNo") String cardReferenceNo,
                                                 @Field("nickName") String nickName);
}
