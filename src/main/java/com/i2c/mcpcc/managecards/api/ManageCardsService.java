/*
 * Retrofit endpoints for saved funding cards. The list call posts with no fields, while removal
 * form-encodes only creditCardId. Nothing is sent until the returned Call is enqueued or executed.
 */
package com.i2c.mcpcc.managecards.api;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.CreditCardDao;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The user's saved funding (credit and debit) cards: the list, and removing one. */
public interface ManageCardsService {

    @POST("fetchManagedCards.action")
    Call<ServerResponse<List<CreditCardDao>>> fetchManagedCards();

    @FormUrlEncoded
    @POST("deleteManagedCard.action")
    Call<ServerResponse<BaseModel>> deleteManagedCard(@Field("creditCardId") String creditCardId);
}
