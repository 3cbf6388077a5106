/*
 * A Retrofit interface for the card upgrade flow. It lists the programs available to a card,
 * fetches one program's detail and its terms, and then submits the upgrade. Every call is
 * form-encoded and keyed by cardReferenceNo. The upgrade's fields come in a caller-built map.
 */
package com.i2c.mcpcc.network.service;

import com.i2c.mcpcc.model.TermsConditionResponse;
import com.i2c.mcpcc.upgradecard.dao.UpGradeCardDao;
import com.i2c.mcpcc.upgradecard.dao.UpGradeCardProgramDetailObj;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Card upgrade / program change: the programs a card can move to, a program's details, the terms
 * of a kind (e.g. "UC", upgrade card) and the upgrade itself (the fields "updateCardRequest.*").
 */
public interface TermsConditionService {

    /**
     * Answers with an UpGradeCardDao holding the programs open to this card.
     */
    @FormUrlEncoded
    @POST("fetchUpgradeCardPrograms.action")
    Call<ServerResponse<UpGradeCardDao>> fetchUpgradeCardPrograms(@Field("cardReferenceNo") String cardReferenceNo);

    /**
     * The program id selects one program among those fetchUpgradeCardPrograms returned, and the
     * answer is its UpGradeCardProgramDetailObj.
     */
    @FormUrlEncoded
    @POST("fetchCardProgramDetail.action")
    Call<ServerResponse<UpGradeCardProgramDetailObj>> fetchCardProgramDetail(@Field("cardReferenceNo") String cardReferenceNo,
                                                                             @Field("cardProgramId") String cardProgramId);

    /**
     * The taskId is sent along with the card reference and tncType, and the answer is one
     * TermsConditionResponse.
     */
    @FormUrlEncoded
    @POST("fetchTermsAndConditionInfo.action")
    Call<ServerResponse<TermsConditionResponse>> getTermsAndConditions(@Field("cardReferenceNo") String cardReferenceNo,
                                                                       @Field("tncType") String tncType,
                                                                       @Field("taskId") String taskId);

    /**
     * The card reference is a fixed field and the other upgrade fields come from the map in the
     * same form body; the answer is untyped.
     */
    @FormUrlEncoded
    @POST("upgradeCard.action")
    Call<ServerResponse<Object>> upgradeCard(@Field("cardReferenceNo") String cardReferenceNo, @FieldMap Map<String, String> request);
}
