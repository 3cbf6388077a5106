/*
 * A Retrofit service for the transfer screens. It covers lookup lists, recurring-transfer detail,
 * cheque deposit attachments, scheduled and completed history, and three kinds of cancellation.
 * Each method is a form-encoded POST whose result is wrapped in ServerResponse. The map-based
 * methods pass fields built by the caller through unchanged, while the others name their form
 * keys.
 */
package com.i2c.mcpcc.transfer.api;

import com.i2c.mcpcc.model.AttachmentResponseData;
import com.i2c.mcpcc.model.RecTransDetailDao;
import com.i2c.mcpcc.model.TransferHistoryResponse;
import com.i2c.mcpcc.response.MiscListOfDataResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.FieldMap;
import retrofit2.Call;

public interface TransferApi {

    @FormUrlEncoded
    @POST("fetchSecureMiscListOfData.action")
    Call<ServerResponse<MiscListOfDataResponse>> fetchSecureMiscListOfData(@FieldMap Map<String, String> requestBody);

    /**
     * Dotted names such as recurringTrnsfrReqBean.cardReferenceNo are sent literally as form keys.
     */
    @FormUrlEncoded
    @POST("fetchRecTransDetail.action")
    Call<ServerResponse<RecTransDetailDao>> fetchRecTransDetail(
            @Field("recurringTrnsfrReqBean.cardReferenceNo") String cardReferenceNo,
            @Field("recurringTrnsfrReqBean.recurringTransId") String recurringTransfrId
    );

    @FormUrlEncoded
    @POST("fetchChequeDepositAttatchemntData.action")
    Call<ServerResponse<AttachmentResponseData>> fetchChequeDepositAttachment(@FieldMap Map<String, String> requestBody);

    /**
     * Scheduled and completed history use different endpoints but share the
     * TransferHistoryResponse type.
     */
    @FormUrlEncoded
    @POST("fetchScheduledTransferHistory.action")
    Call<ServerResponse<TransferHistoryResponse>> fetchScheduledTransferHistory(@FieldMap Map<String, String> requestBody);

    @FormUrlEncoded
    @POST("fetchTransferHistory.action")
    Call<ServerResponse<TransferHistoryResponse>> fetchTransferHistory(@FieldMap Map<String, String> requestBody);

    @FormUrlEncoded
    @POST("cancelTransfer.action")
    Call<ServerResponse<String>> cancelTransfer(
            @Field("transferId") String transferId,
            @Field("isExternalCard") String isExternalCard
    );

    /**
     * The two recurring cancellations use different keys. C2B sends the prefixed transferId plus a
     * top-level transferType, while B2C sends both the recurring id and the transfer id under the
     * prefix.
     */
    @FormUrlEncoded
    @POST("cancelRecurringC2BTransfer.action")
    Call<ServerResponse<String>> cancelRecurringC2BTransfer(
            @Field("recurringTrnsfrReqBean.transferId") String transferId,
            @Field("transferType") String transferType
    );

    @FormUrlEncoded
    @POST("cancelRecurringB2CTransfer.action")
    Call<ServerResponse<String>> cancelRecurringB2CTransfer(
            @Field("recurringTrnsfrReqBean.recurringTransId") String recurringTransId,
            @Field("recurringTrnsfrReqBean.transferId") String transferId
    );

}
