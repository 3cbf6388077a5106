/*
 * A Retrofit interface with one lookup and one submit, both form-encoded with their fields as
 * text. The lookup returns the sections a reissue screen needs, and the submit sends the choices
 * made from them.
 */
package com.i2c.mcpcc.network.service;

import com.i2c.mcpcc.block_reissue.model.CardDesignResponse;
import com.i2c.mcpcc.block_reissue.model.ReissueResponseDAO;
import com.i2c.mobile.base.networking.response.ServerResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Reissue calls: the reissue reasons, card designs and shipping methods of a card (the requested
 * sections comma-separated), and the reissue itself.
 */
public interface CardReissueService {

    /**
     * The card program id goes with the card reference, and the answer is one CardDesignResponse
     * holding only the sections named in requestedItems.
     */
    @FormUrlEncoded
    @POST("fetchCardDesigns.action")
    Call<ServerResponse<CardDesignResponse>> fetchCardDesigns(@Field("cardReferenceNo") String cardReferenceNo,
                                                              @Field("cardProgramId") String cardProgramId,
                                                              @Field("requestedItems") String requestedItems);

    /**
     * Shipping method, design, reason and option each go as their own text field, and the answer
     * is parsed into ReissueResponseDAO.
     */
    @FormUrlEncoded
    @POST("reissueCard.action")
    Call<ServerResponse<ReissueResponseDAO>> reissueCard(@Field("cardReferenceNo") String cardReferenceNo,
                                                         @Field("shippingMethod") String shippingMethod,
                                                         @Field("cardDesignId") String cardDesignId,
                                                         @Field("reissueReasonId") String reissueReasonId,
                                                         @Field("reissueOptionId") String reissueOptionId);
}
