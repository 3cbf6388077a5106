package com.i2c.mcpcc.network.creditpayment.service;

import com.i2c.mcpcc.creditpayment.model.MakePaymentResponse;
import com.i2c.mcpcc.creditpayment.paymentactivity.model.PaymentActivity;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * A payment towards a credit card's balance from a bank account, now or scheduled, and changing a
 * scheduled one.
 */
public interface MakePaymentService {

    @FormUrlEncoded
    @POST("makeCreditCardPayment.action")
    Call<ServerResponse<MakePaymentResponse>> makePayment(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("editCreditCardPayment.action")
    Call<ServerResponse<MakePaymentResponse>> editPayment(@FieldMap Map<String, String> params);

    /** Payments from a card to its supplementary cards: suppCardPaymentList[i].cardReferenceNo / .amount. */
    @FormUrlEncoded
    @POST("makeSuppCardPayment.action")
    Call<ServerResponse<MakePaymentResponse>> makeSuppCardPayment(@FieldMap Map<String, String> params);

    /** The card's payments, "S" only the scheduled ones. */
    @FormUrlEncoded
    @POST("fetchCreditPaymentActivity.action")
    Call<ServerResponse<List<PaymentActivity>>> fetchPaymentActivity(@Field("cardReferenceNo") String cardReferenceNo,
                                                                     @Field("paymentStatus") String paymentStatus);

    @FormUrlEncoded
    @POST("cancelCreditCardPayment.action")
    Call<ServerResponse<MakePaymentResponse>> cancelScheduledPayment(@Field("cardReferenceNo") String cardReferenceNo,
                                                                     @Field("transId") String transId);
}
