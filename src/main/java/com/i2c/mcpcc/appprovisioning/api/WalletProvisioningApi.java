package com.i2c.mcpcc.appprovisioning.api;

import com.i2c.mcpcc.appprovisioning.model.WalletCardsResponse;
import com.i2c.mcpcc.appprovisioning.model.WalletDataSource;
import com.i2c.mobile.base.networking.response.ServerResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/** The wallets screen's calls: the cards with their tokens, adding a card to the NFC wallet and removing it. */
public interface WalletProvisioningApi {

    @POST("fetchWalletCards.action")
    Call<ServerResponse<WalletCardsResponse>> fetchWalletCards();

    @FormUrlEncoded
    @POST("provisionNfcWalletCard.action")
    Call<ServerResponse<WalletDataSource>> provisionNfcWalletCard(@Field("cardReferenceNo") String cardReferenceNo);

    @FormUrlEncoded
    @POST("deleteNfcWalletCard.action")
    Call<ServerResponse<WalletDataSource>> deleteNfcWalletCard(@Field("cardReferenceNo") String cardReferenceNo);
}
