package com.i2c.mcpcc.network.services.autopay;

import com.i2c.mcpcc.creditpayment.model.PaymentPrefResponse;
import com.i2c.mcpcc.response.TermsAndConditionsInfoDAO;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * A credit card's payment preferences: its AutoPay and SmartPay enrolments, their set-up and
 * cancellation, and the terms they are accepted under.
 */
public interface AutoPayService {

    /** The preferences with the choices for setting them up (bank accounts, methods, dates). */
    @FormUrlEncoded
    @POST("fetchPaymentPreferences.action")
    Call<ServerResponse<PaymentPrefResponse>> getPaymentPreferences(@Field("cardReferenceNo") String cardReferenceNo,
                                                                   @Field("fetchAchAccounts") String fetchAchAccounts,
                                                                   @Field("fetchTermsAndConditions") String fetchTermsAndConditions);

    /** The same call as {@link #getPaymentPreferences}, for the preferences screen. */
    @FormUrlEncoded
    @POST("fetchPaymentPreferences.action")
    Call<ServerResponse<PaymentPrefResponse>> fetchPaymentPreferences(@Field("fetchAchAccounts") String fetchAchAccounts,
                                                                     @Field("cardReferenceNo") String cardReferenceNo);

    @FormUrlEncoded
    @POST("fetchAutoPayTerms.action")
    Call<ServerResponse<TermsAndConditionsInfoDAO>> getTermsAndConditions(@Field("cardReferenceNo") String cardReferenceNo,
                                                                         @Field("termsType") String termsType,
                                                                         @Field("taskId") String taskId);

    @FormUrlEncoded
    @POST("createAutoPay.action")
    Call<ServerResponse<PaymentPrefResponse>> createAutoPay(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("updateAutoPay.action")
    Call<ServerResponse<PaymentPrefResponse>> updateAutoPay(@FieldMap Map<String, String> params);

    /**
     * Saves how the card's payments are posted: cardReferenceNo, paymentDistributionMethod and, for
     * a priority distribution, priorityDistributionList[i].cardReferenceNo in their order.
     */
    @FormUrlEncoded
    @POST("updatePostingPreferences.action")
    Call<ServerResponse<PaymentPrefResponse>> updatePostingPreferences(@FieldMap Map<String, String> params);

    /** Ends the AutoPay or SmartPay enrolment with the transaction id. */
    @FormUrlEncoded
    @POST("cancelAutoPay.action")
    Call<ServerResponse<PaymentPrefResponse>> cancelEnrollment(@Field("cardReferenceNo") String cardReferenceNo,
                                                              @Field("transId") String transId);
}
