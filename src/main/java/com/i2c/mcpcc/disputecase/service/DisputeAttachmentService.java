package com.i2c.mcpcc.disputecase.service;

import com.i2c.mcpcc.disputedcases.models.DisputeItemDao;
import com.i2c.mcpcc.disputedcases.models.disputedetaildao.DisputeAttachmentPayLoad;
import com.i2c.mcpcc.disputedcases.models.disputedetaildao.DisputeDetailResponsePayload;
import com.i2c.mobile.base.networking.response.ServerResponse;

import retrofit2.Call;
import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The card's dispute cases, a case's detail and the files attached to it, and signing off,
 * withdrawing or reopening transactions of a case (cardReferenceNo, disputeReqObj.caseId,
 * disputeReqObj.disputeTransIdList[i]; the answer is the case's detail as it stands after). A null
 * field is left out of the request.
 */
public interface DisputeAttachmentService {

    @FormUrlEncoded
    @POST("fetchDisputeCaseDetail.action")
    Call<ServerResponse<DisputeDetailResponsePayload>> getDisputeDetail(@Field("disputeReqObj.cardReferenceNo") String cardReferenceNo,
                                                                        @Field("disputeReqObj.caseId") String caseId);

    /**
     * The case detail opened from a disputed transaction.
     */
    @FormUrlEncoded
    @POST("fetchDisputeCaseDetail.action")
    Call<ServerResponse<DisputeDetailResponsePayload>> getDisputeCaseDetail(@Field("disputeReqObj.cardReferenceNo") String cardReferenceNo,
                                                                            @Field("disputeReqObj.caseId") String caseId,
                                                                            @Field("disputeReqObj.transId") String transId);

    /**
     * One attached file by its binary file id; source "C" is a file the cardholder sent.
     */
    @FormUrlEncoded
    @POST("fetchDisputeAttachment.action")
    Call<ServerResponse<DisputeAttachmentPayLoad>> getDisputeAttachment(@Field("disputeReqObj.binaryFileId") String binaryFileId,
                                                                        @Field("disputeReqObj.caseId") String caseId,
                                                                        @Field("disputeReqObj.cardReferenceNo") String cardReferenceNo,
                                                                        @Field("disputeReqObj.fileSource") String fileSource);

    @FormUrlEncoded
    @POST("getDisputeCases.action")
    Call<ServerResponse<List<DisputeItemDao>>> getDisputeCases(@Field("cardReferenceNo") String cardReferenceNo);

    @FormUrlEncoded
    @POST("signOffDisputeTransactions.action")
    Call<ServerResponse<DisputeDetailResponsePayload>> signOffTransactions(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("withdrawDisputeTransactions.action")
    Call<ServerResponse<DisputeDetailResponsePayload>> withdrawTransactions(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("reopenDisputeTransactions.action")
    Call<ServerResponse<DisputeDetailResponsePayload>> reopenTransactions(@FieldMap Map<String, String> params);
}
