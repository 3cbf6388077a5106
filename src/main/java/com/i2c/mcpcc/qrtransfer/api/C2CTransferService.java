package com.i2c.mcpcc.qrtransfer.api;

import com.i2c.mcpcc.qrpayment.model.C2CTransferPaymentModel;
import com.i2c.mcpcc.qrpayment.model.QrFeeModel;
import com.i2c.mcpcc.qrpayment.model.QrMerchantDetailModel;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Paying a merchant from a card by the merchant's QR code: the merchant behind the code, the fee
 * of a payment, and the payment (the QR payment screen's module data are its fields).
 */
public interface C2CTransferService {

    @FormUrlEncoded
    @POST("fetchQrMerchantDetail.action")
    Call<ServerResponse<QrMerchantDetailModel>> fetchMerchantDetail(@Field("qrCode") String qrCode);

    @FormUrlEncoded
    @POST("fetchQrPaymentFee.action")
    Call<ServerResponse<QrFeeModel>> fetchQrFee(@Field("cardReferenceNo") String cardReferenceNo,
                                                @Field("amount") String amount);

    @FormUrlEncoded
    @POST("makeMerchantPayment.action")
    Call<ServerResponse<C2CTransferPaymentModel>> makeMerchantPayment(@FieldMap Map<String, String> paymentData);
}
