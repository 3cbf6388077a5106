package com.i2c.mcpcc.managewallets.api;

import com.i2c.mcpcc.model.CardDao;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The wallets (currency purses) of a card: those it may still open, and opening some of them.
 */
public interface ManageWalletsService {

    @FormUrlEncoded
    @POST("fetchAvailablePurses.action")
    Call<ServerResponse<List<CardDao>>> fetchAvailableWallets(@Field("cardReferenceNo") String cardReferenceNo);

    /**
     * currencyCodes: the wallets' currencies, comma-separated. Answers with the card's wallets.
     */
    @FormUrlEncoded
    @POST("addPurses.action")
    Call<ServerResponse<List<CardDao>>> addWallets(@Field("cardReferenceNo") String cardReferenceNo,
                                                   @Field("currencyCodes") String currencyCodes);
}
