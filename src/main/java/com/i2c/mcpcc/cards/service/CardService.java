package com.i2c.mcpcc.cards.service;

import com.i2c.mcpcc.mycard.dao.DirectDepositDao;
import com.i2c.mcpcc.mycard.dao.FetchCardDataDao;
import com.i2c.mcpcc.mycard.response.ReissueCardResponse;
import com.i2c.mcpcc.mycardsv3.dao.MiniStatementDao;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The card dashboard's calls: the account sections a card has (task ids), its full details, its
 * recent transactions and direct deposits, and a card reissue (ordering a plastic card).
 */
public interface CardService {

    @FormUrlEncoded
    @POST("getAccountSummary.action")
    Call<ServerResponse<List<String>>> getAccountSummary(@Field("cardReferenceNo") String cardReferenceNo);

    @FormUrlEncoded
    @POST("fetchCardData.action")
    Call<ServerResponse<FetchCardDataDao>> getCardData(@Field("cardReferenceNo") String cardReferenceNo);

    @FormUrlEncoded
    @POST("fetchMiniStatement.action")
    Call<ServerResponse<List<MiniStatementDao>>> getMiniStatements(@Field("cardReferenceNo") String cardReferenceNo);

    @FormUrlEncoded
    @POST("getDirectDeposits.action")
    Call<ServerResponse<List<DirectDepositDao>>> getDirectDeposits(@Field("cardReferenceNo") String cardReferenceNo);

    @FormUrlEncoded
    @POST("reissueCard.action")
    Call<ServerResponse<ReissueCardResponse>> reissueCard(@FieldMap Map<String, String> parameters);
}
