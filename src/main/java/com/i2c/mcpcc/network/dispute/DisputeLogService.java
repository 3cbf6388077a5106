/*
 * A Retrofit interface for the dispute flow. Five form-encoded lookups each take a free-form field
 * map, so the caller decides which keys are sent. The submit is multipart: the attachments go as a
 * list of file parts, and the other fields go as a map of RequestBody parts. Every answer except
 * the raw lists comes wrapped in ServerResponse.
 */
package com.i2c.mcpcc.network.dispute;

import com.i2c.mcpcc.disputetransactions.models.LogDisputeData;
import com.i2c.mcpcc.logdispute.model.AddiotionalInfoResponse;
import com.i2c.mcpcc.logdispute.model.DisputeSuccessResponse;
import com.i2c.mcpcc.logdispute.model.TransactionReasonsResponse;
import com.i2c.mcpcc.transactionhistory.model.TransactionHistory;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * Logging a dispute: the card's dispute types and settings, the transactions that may be disputed,
 * the reasons of a dispute type, the card options offered with it, and the dispute itself (fields and
 * attached documents as multipart parts).
 */
public interface DisputeLogService {

    /**
     * This and getDisputeTypes both parse into LogDisputeData but call different endpoints, so the
     * fields each fills may differ.
     */
    @FormUrlEncoded
    @POST("getLogDisputeData.action")
    Call<ServerResponse<LogDisputeData>> getLogDisputeData(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getDisputeTypes.action")
    Call<ServerResponse<LogDisputeData>> getDisputeTypes(@FieldMap Map<String, String> params);

    /**
     * Despite the method name, this calls getDisputableTransactions and returns only the
     * transactions the server lists as disputable.
     */
    @FormUrlEncoded
    @POST("getDisputableTransactions.action")
    Call<ServerResponse<List<TransactionHistory>>> getTransactionHistory(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("getDisputeTransactionReasons.action")
    Call<ServerResponse<TransactionReasonsResponse>> getTransactionReasons(@FieldMap Map<String, String> params);

    /**
     * The reply is parsed into AddiotionalInfoResponse, the type's name as it stands.
     */
    @FormUrlEncoded
    @POST("getDisputeAdditionalInfo.action")
    Call<ServerResponse<AddiotionalInfoResponse>> getAdditionalInfo(@FieldMap Map<String, String> params);

    @Multipart
    @POST("logDispute.action")
    Call<ServerResponse<DisputeSuccessResponse>> logDispute(@Part List<MultipartBody.Part> attachments,
                                                            @PartMap Map<String, RequestBody> params);
}
