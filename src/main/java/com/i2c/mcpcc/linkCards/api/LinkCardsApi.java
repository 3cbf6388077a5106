package com.i2c.mcpcc.linkCards.api;

import com.i2c.mcpcc.model.CardDao;
import com.i2c.mobile.base.networking.response.ServerResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Linking a primary card of the user as the backup card of another (task m_LnkPriCrdAsBkupCrd); the
 * answer is the primary card with its balance after the merge.
 */
public interface LinkCardsApi {

    @FormUrlEncoded
    @POST("linkBackupCard.action")
    Call<ServerResponse<CardDao>> linkBackupCard(@Field("cardReferenceNo") String cardReferenceNo,
                                                 @Field("backupCardReferenceNo") String backupCardReferenceNo);
}
