/*
 * Declares Retrofit form POSTs for bill payment; each method only builds a Call, which the caller
 * enqueues or executes. Several actions are reached by more than one method.
 * fetchSecureMiscListOfData is reached by two interchangeable methods, and reviewPayeeInfo by
 * three with identical fields. findPayees is reached by three methods that differ only in what
 * they post: a category id, a starting character with a page number, or a caller-built map.
 * Methods taking a @FieldMap send exactly the keys the caller puts in the map, and Retrofit
 * rejects a null map, key or value.
 */
package com.i2c.mcpcc.billpay.service;

import com.i2c.mcpcc.billpayment.response.AddPayeeResponse;
import com.i2c.mcpcc.billpayment.response.CancelScheduledPaymentResponse;
import com.i2c.mcpcc.billpayment.response.DeletePayeeResponse;
import com.i2c.mcpcc.billpayment.response.FetchBPGroupsAndCategoriesCreditResponse;
import com.i2c.mcpcc.billpayment.response.FetchBillPaymentHistoryResponse;
import com.i2c.mcpcc.billpayment.response.FetchCardPayeesResponse;
import com.i2c.mcpcc.billpayment.response.FindPayeeCreditResponse;
import com.i2c.mcpcc.billpayment.response.MiscListOfDataResponse;
import com.i2c.mcpcc.billpayment.response.ReviewPayeeInfoResponse;
import com.i2c.mcpcc.billpayment.response.UpdatePayeeResponse;
import com.i2c.mcpcc.billpayment.response.makePaymentResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Bill payment: the card holder's payees (own and from the biller directory), paying them, and
 * the history and schedule of bill payments. Every call posts a form to "&lt;name&gt;.action".
 */
public interface PayeeService {

    /** reqLists "BillPaymentDurationCriteriaV2": the periods the history can be filtered by. */
    @FormUrlEncoded
    @POST("fetchSecureMiscListOfData.action")
    Call<ServerResponse<MiscListOfDataResponse>> getBillPaymentDurationCriteria(@FieldMap Map<String, String> params);

    /** The same list call as {@link #getBillPaymentDurationCriteria}. */
    @FormUrlEncoded
    @POST("fetchSecureMiscListOfData.action")
    Call<ServerResponse<MiscListOfDataResponse>> getMiscListData(@FieldMap Map<String, String> params);

    /** A page of the card's bill payments (resultType "A" all, else scheduled ones), with filters. */
    @FormUrlEncoded
    @POST("fetchBillPaymentHistory.action")
    Call<ServerResponse<FetchBillPaymentHistoryResponse>> fetchPaymentHistory(@FieldMap Map<String, String> params);

    /**
     * All of the fields that identify the scheduled payment come from the map.
     */
    @FormUrlEncoded
    @POST("cancelScheduledBillPayment.action")
    Call<ServerResponse<CancelScheduledPaymentResponse>> cancelScheduledPayment(@FieldMap Map<String, String> params);

    /**
     * payBill and paySystemPayee post to different actions but return the same makePaymentResponse
     * type.
     */
    @FormUrlEncoded
    @POST("payBill.action")
    Call<ServerResponse<makePaymentResponse>> payBill(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("paySystemPayee.action")
    Call<ServerResponse<makePaymentResponse>> paySystemPayee(@FieldMap Map<String, String> params);

    /**
     * Returns the same response type as making a new payment.
     */
    @FormUrlEncoded
    @POST("updateScheduledBillPayment.action")
    Call<ServerResponse<makePaymentResponse>> updateScheduledPayment(@FieldMap Map<String, String> params);

    /** Checks a payee's details without saving them. */
    @FormUrlEncoded
    @POST("validatePayee.action")
    Call<ServerResponse<AddPayeeResponse>> validatePayee(@FieldMap Map<String, String> params);

    /**
     * Returns AddPayeeResponse, the same type as validatePayee, which checks a payee without
     * saving it.
     */
    @FormUrlEncoded
    @POST("addPayee.action")
    Call<ServerResponse<AddPayeeResponse>> addPayee(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("updatePayee.action")
    Call<ServerResponse<UpdatePayeeResponse>> updatePayee(@FieldMap Map<String, String> params);

    /** A page of the card holder's saved payees. */
    @FormUrlEncoded
    @POST("fetchCardHolderPayees.action")
    Call<ServerResponse<FetchCardPayeesResponse>> fetchPayees(@FieldMap Map<String, String> params);

    /**
     * The arguments are card reference, payee serial number, then consumer account number.
     * reviewPayeeInfo takes the last two the other way round, so positional arguments must follow
     * each signature.
     */
    @FormUrlEncoded
    @POST("deletePayee.action")
    Call<ServerResponse<DeletePayeeResponse>> deletePayee(@Field("cardReferenceNo") String cardReferenceNo,
                                                          @Field("payeeSrNo") String payeeSrNo,
                                                          @Field("consumerAccountNumber") String consumerAccountNumber);

    /** A saved payee's details as the biller knows them (address, amounts due). */
    @FormUrlEncoded
    @POST("reviewPayeeInfo.action")
    Call<ServerResponse<ReviewPayeeInfoResponse>> reviewPayeeInfo(@Field("cardReferenceNo") String cardReferenceNo,
                                                                  @Field("consumerAccountNumber") String consumerAccountNumber,
                                                                  @Field("payeeSrNo") String payeeSrNo);

    /** The same call as {@link #reviewPayeeInfo}. */
    @FormUrlEncoded
    @POST("reviewPayeeInfo.action")
    Call<ServerResponse<ReviewPayeeInfoResponse>> reviewPayee(@Field("cardReferenceNo") String cardReferenceNo,
                                                              @Field("consumerAccountNumber") String consumerAccountNumber,
                                                              @Field("payeeSrNo") String payeeSrNo);

    /** The same call as {@link #reviewPayeeInfo}. */
    @FormUrlEncoded
    @POST("reviewPayeeInfo.action")
    Call<ServerResponse<ReviewPayeeInfoResponse>> getReviewPayeeInfo(@Field("cardReferenceNo") String cardReferenceNo,
                                                                     @Field("consumerAccountNumber") String consumerAccountNumber,
                                                                     @Field("payeeSrNo") String payeeSrNo);

    /** The biller directory's groups and categories. */
    @FormUrlEncoded
    @POST("fetchBPGroupsAndCategories.action")
    Call<ServerResponse<FetchBPGroupsAndCategoriesCreditResponse>> getPayeeGroups(@Field("cardReferenceNo") String cardReferenceNo,
                                                                                @Field("pageNo") String pageNo);

    /**
     * Posts only the card and category id; unlike getPayeesByCharacter, no pageNo is sent.
     */
    @FormUrlEncoded
    @POST("findPayees.action")
    Call<ServerResponse<FindPayeeCreditResponse>> getPayeesByCategory(@Field("cardReferenceNo") String cardReferenceNo,
                                                                      @Field("payeeCategoryId") String payeeCategoryId);

    /** Billers whose name starts with the character. */
    @FormUrlEncoded
    @POST("findPayees.action")
    Call<ServerResponse<FindPayeeCreditResponse>> getPayeesByCharacter(@Field("cardReferenceNo") String cardReferenceNo,
                                                                       @Field("startsWith") String startsWith,
                                                                       @Field("pageNo") String pageNo);

    /**
     * This method adds no field of its own, not even cardReferenceNo; everything posted comes from
     * the map.
     */
    @FormUrlEncoded
    @POST("findPayees.action")
    Call<ServerResponse<FindPayeeCreditResponse>> searchPayees(@FieldMap Map<String, String> params);
}
