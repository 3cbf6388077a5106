/*
 * Declares the Retrofit endpoints for transaction history, its file export and the fee summary.
 * The paginated history, email and download calls each take one caller-built map whose entries are
 * sent as form fields, so the caller chooses the field names and pagination keys. The fee summary
 * sends only the card reference, under a nested feeReqBean name.
 */
package com.i2c.mcpcc.transactionfilter.api;

import com.i2c.mcpcc.message_center.response.MessageAttachment;
import com.i2c.mcpcc.model.FeeSummaryResponse;
import com.i2c.mcpcc.transactionhistory.model.EmailTransaction;
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TransactionHistoryApi {

    /**
     * Unlike the other calls, this one has no form encoding and sends no fields; the reply is a
     * list of strings.
     */
    @POST("enableAccountStmtSubscription.action")
    Call<ServerResponse<List<String>>> enableAccountStatementSubscription();

    @FormUrlEncoded
    @POST("fetchPaginatedTransactionHistoryAdvance.action")
    Call<ServerResponse<List<TransactionHistory>>> fetchPaginatedTransactionHistory(@FieldMap
                                                                                  Map<String, String> filter);

    @FormUrlEncoded
    @POST("emailTransactionFile.action")
    Call<ServerResponse<EmailTransaction>> emailTransactionFile(@FieldMap
                                                              Map<String, String> filter);

    @FormUrlEncoded
    @POST("downloadTransactionFile.action")
    Call<ServerResponse<MessageAttachment>> downloadTransactionFile(@FieldMap
                                                                  Map<String, String> filter);
    @FormUrlEncoded
    @POST("fetchFeeSummary.action")
    Call<ServerResponse<List<FeeSummaryResponse>>> fetchFeeSummary(@Field("feeReqBean.cardReferenceNo") String cardReferenceNo);
}
