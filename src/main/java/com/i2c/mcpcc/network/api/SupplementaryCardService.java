package com.i2c.mcpcc.network.api;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.memberList.responses.SuppCardInfoField;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Additional (member) cards: orders the cards of the members listed in the request
 * ("requestBean.supplementryCardList[i].*"), after fetching the fields the server asks for them.
 */
public interface SupplementaryCardService {

    @FormUrlEncoded
    @POST("generateSupplementaryCards.action")
    Call<ServerResponse<BaseModel>> generateSupplementaryCards(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("fetchSuppCardInfoFields.action")
    Call<ServerResponse<SuppCardInfoField>> fetchSuppCardInfoFields(@Field("cardReferenceNo") String cardReferenceNo);
}
