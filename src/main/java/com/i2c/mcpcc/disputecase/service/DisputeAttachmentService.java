package com.i2c.mcpcc.disputecase.service;

import com.i2c.mcpcc.disputedcases.models.disputedetaildao.DisputeAttachmentPayLoad;
import com.i2c.mcpcc.disputedcases.models.disputedetaildao.DisputeDetailResponsePayload;
import com.i2c.mobile.base.networking.response.ServerResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * A dispute case's detail and the files attached to it. A null field is left out of the request.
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
}
