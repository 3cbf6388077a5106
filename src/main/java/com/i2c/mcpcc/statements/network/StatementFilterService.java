package com.i2c.mcpcc.statements.network;

import com.i2c.mcpcc.transactionhistory.model.StatementFilterResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * A credit card's statement periods (current, last, previous ones, year to date...), which card
 * activity offers as filters.
 */
public interface StatementFilterService {

    @FormUrlEncoded
    @POST("getStatementFilters.action")
    Call<ServerResponse<StatementFilterResponse>> getStatementFilters(@Field("cardReferenceNo") String cardReferenceNo);
}
