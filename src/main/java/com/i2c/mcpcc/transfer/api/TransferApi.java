package com.i2c.mcpcc.transfer.api;

import com.i2c.mcpcc.model.AttachmentResponseData;
import com.i2c.mcpcc.model.RecTransDetailDao;
import com.i2c.mcpcc.model.TransferHistoryResponse;
import com.i2c.mcpcc.response.MiscListOfDataResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import p.b0.c;
import p.b0.e_2;
import p.b0.n_2;
import p.d;

public interface TransferApi {

    /**
     * TravelPlanApi posts to the same path, but with one reqLists argument and a DataListDao
     * result.
     */
    @e_2
    @n_2("fetchSecureMiscListOfData.action")
    d<ServerResponse<MiscListOfDataResponse>> fetchSecureMiscListOfData(@p.b0.d Map<String, String> requestBody);

    @e_2
    @n_2("fetchRecTransDetail.action")
    d<ServerResponse<RecTransDetailDao>> fetchRecTransDetail(
            @c("recurringTrnsfrReqBean.cardReferenceNo") String cardReferenceNo,
            @c("recurringTrnsfrReqBean.recurringTransId") String recurringTransfrId
    );

    @e_2
    @n_2("fetchChequeDepositAttatchemntData.action")
    d<ServerResponse<AttachmentResponseData>> fetchChequeDepositAttachment(@p.b0.d Map<String, String> requestBody);

    /**
     * Scheduled and regular history share TransferHistoryResponse.
     */
    @e_2
    @n_2("fetchScheduledTransferHistory.action")
    d<ServerResponse<TransferHistoryResponse>> fetchScheduledTransferHistory(@p.b0.d Map<String, String> requestBody);

    @e_2
    @n_2("fetchTransferHistory.action")
    d<ServerResponse<TransferHistoryResponse>> fetchTransferHistory(@p.b0.d Map<String, String> requestBody);

    /**
     * isExternalCard is passed as a String, not a boolean.
     */
    @e_2
    @n_2("cancelTransfer.action")
    d<ServerResponse<String>> cancelTransfer(
            @c("transferId") String transferId,
            @c("isExternalCard") String isExternalCard
    );

    /**
     * The transfer id goes under the recurringTrnsfrReqBean prefix, while transferType has no
     * prefix.
     */
    @e_2
    @n_2("cancelRecurringC2BTransfer.action")
    d<ServerResponse<String>> cancelRecurringC2BTransfer(
            @c("recurringTrnsfrReqBean.transferId") String transferId,
            @c("transferType") String transferType
    );

    /**
     * Unlike the C2B call, both keys carry the recurringTrnsfrReqBean prefix, and the recurring id
     * is sent as well.
     */
    @e_2
    @n_2("cancelRecurringB2CTransfer.action")
    d<ServerResponse<String>> cancelRecurringB2CTransfer(
            @c("recurringTrnsfrReqBean.recurringTransId") String recurringTransId,
            @c("recurringTrnsfrReqBean.transferId") String transferId
    );

}
