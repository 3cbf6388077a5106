/*
 * Retrofit interface for the load-funds screens. Every call is a POST, and most send form-encoded
 * fields, so the field names here must match the names the server binds. The single-card flow
 * reads settings and limits, loads, then settles through settleLoadFunds. The cart flow creates a
 * cart, and later calls pass that cart's quoteId. Signed-in calls carry cardReferenceNo; the
 * public variants do not.
 */
package com.i2c.mcpcc.loadfunds.service;

import com.i2c.mcpcc.loadfundsmulticurrency.dao.ConvertCurrencyResponse;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.CurrencyCart;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.MultiLoadFndsSuccessDao;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.PromoCashBackResponse;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.PurseLoadFundsResponse;
import com.i2c.mcpcc.loadfundsmulticurrency.model.SettlePurseLoadFundModel;
import com.i2c.mcpcc.model.LoadBalanceParamDAO;
import com.i2c.mcpcc.model.TermsConditionResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Loading a card from a debit or credit card: the load settings, its terms, the amount limits,
 * the load and its 3-D Secure settlement; and loading several wallets at once through a currency
 * cart (create, update, delete, quote limits, promotion), paid in one purse load.
 */
public interface CardLoadService {

    /**
     * Answers with the same PurseLoadFundsResponse type as the public variant below, but for the
     * given card.
     */
    @FormUrlEncoded
    @POST("fetchLoadFundsData.action")
    Call<ServerResponse<PurseLoadFundsResponse>> getLoadFundsData(@Field("cardReferenceNo") String cardReferenceNo);

    @POST("fetchPublicLoadFundsData.action")
    Call<ServerResponse<PurseLoadFundsResponse>> getPublicLoadFundsData();

    @FormUrlEncoded
    @POST("fetchTermsAndConditions.action")
    Call<ServerResponse<TermsConditionResponse>> getTermsAndConditions(@Field("cardReferenceNo") String cardReferenceNo,
                                                                       @Field("locationId") String locationId,
                                                                       @Field("taskId") String taskId);

    /**
     * Same as getTermsAndConditions without the card, for use before sign-in.
     */
    @FormUrlEncoded
    @POST("fetchPublicTermsAndConditions.action")
    Call<ServerResponse<TermsConditionResponse>> getPublicTermsAndConditions(@Field("locationId") String locationId,
                                                                             @Field("taskId") String taskId);

    /**
     * Asks the server for the amount limits of a load to the given card, returned as
     * LoadBalanceParamDAO.
     */
    @FormUrlEncoded
    @POST("fetchTransferAmountLimit.action")
    Call<ServerResponse<LoadBalanceParamDAO>> getTransferAmountLimit(@Field("cardReferenceNo") String cardReferenceNo);

    /**
     * Every map entry is sent as its own form field, so the caller decides all field names.
     * Retrofit rejects a map that holds a null key or value.
     */
    @FormUrlEncoded
    @POST("loadFunds.action")
    Call<ServerResponse<MultiLoadFndsSuccessDao>> loadFunds(@FieldMap Map<String, String> params);

    /**
     * These card fields use the "loadBalanceReqObj." prefix, while the purse load uses
     * "loadFundsReqObj."; each name must stay as the server expects. The termsAndCondAccepted
     * field travels without a prefix.
     */
    @FormUrlEncoded
    @POST("loadFundsPublic.action")
    Call<ServerResponse<MultiLoadFndsSuccessDao>> loadFundsPublic(@Field("loadBalanceReqObj.creditCardNo") String creditCardNo,
                                                                  @Field("loadBalanceReqObj.securityCode") String securityCode,
                                                                  @Field("loadBalanceReqObj.expiryMonth") String expiryMonth,
                                                                  @Field("loadBalanceReqObj.expiryYear") String expiryYear,
                                                                  @Field("loadBalanceReqObj.amount") String amount,
                                                                  @Field("loadBalanceReqObj.nickName") String nickName,
                                                                  @Field("loadBalanceReqObj.saveCard") String saveCard,
                                                                  @Field("loadBalanceReqObj.methodId") String methodId,
                                                                  @Field("termsAndCondAccepted") String termsAndCondAccepted);

    /**
     * The 3-D Secure result is passed on as a map, one form field per entry, so its keys must
     * already be the server's field names.
     */
    @FormUrlEncoded
    @POST("settleLoadFunds.action")
    Call<ServerResponse<MultiLoadFndsSuccessDao>> settleLoadFunds(@FieldMap Map<String, String> threeDSecureResult);

    /**
     * Both amounts are declared; Retrofit omits whichever one is null, so a caller can send only
     * the side it knows.
     */
    @FormUrlEncoded
    @POST("convertCurrency.action")
    Call<ServerResponse<ConvertCurrencyResponse>> convertCurrency(@Field("fromCurrency") String fromCurrency,
                                                                  @Field("toCurrency") String toCurrency,
                                                                  @Field("fromAmount") String fromAmount,
                                                                  @Field("toAmount") String toAmount);

    /**
     * The cart items arrive as a field map beside cardReferenceNo; the answer is the created
     * CurrencyCart.
     */
    @FormUrlEncoded
    @POST("createCurrencyCart.action")
    Call<ServerResponse<CurrencyCart>> createCurrencyCart(@Field("cardReferenceNo") String cardReferenceNo,
                                                          @FieldMap Map<String, String> cartItems);

    /**
     * Changes an existing cart, named by its quoteId, with the items in the map.
     */
    @FormUrlEncoded
    @POST("updateCurrencyCart.action")
    Call<ServerResponse<CurrencyCart>> updateCurrencyCart(@Field("cardReferenceNo") String cardReferenceNo,
                                                          @Field("quoteId") String quoteId,
                                                          @FieldMap Map<String, String> cartItems);


    /**
     * Declared with the raw ServerResponse type, so no payload type is given to the converter.
     */
    @FormUrlEncoded
    @POST("deleteCurrencyCart.action")
    Call<ServerResponse> deleteCurrencyCart(@Field("cardReferenceNo") String cardReferenceNo,
                                            @Field("quoteId") String quoteId,
                                            @FieldMap Map<String, String> cartItems);


    /**
     * Also uses the raw ServerResponse; only the cart's quoteId and the card are sent.
     */
    @FormUrlEncoded
    @POST("evaluateQuoteLimits.action")
    Call<ServerResponse> evaluateQuoteLimits(@Field("cardReferenceNo") String cardReferenceNo,
                                             @Field("quoteId") String quoteId);

    /**
     * Looks up a promotion code against the given cart quote.
     */
    @FormUrlEncoded
    @POST("fetchPromoCashBackDetails.action")
    Call<ServerResponse<PromoCashBackResponse>> fetchPromoCashBackDetails(@Field("cardReferenceNo") String cardReferenceNo,
                                                                          @Field("quoteId") String quoteId,
                                                                          @Field("promoCode") String promoCode);

    /**
     * Pays for the whole cart in one load: the quote and card reference, the paying card, and the
     * totals. The 14 fields go out under the "loadFundsReqObj." prefix, apart from cardReferenceNo
     * and quoteId.
     */
    @FormUrlEncoded
    @POST("purseLoadFunds.action")
    Call<ServerResponse<MultiLoadFndsSuccessDao>> purseLoadFunds(@Field("cardReferenceNo") String cardReferenceNo,
                                                                 @Field("quoteId") String quoteId,
                                                                 @Field("loadFundsReqObj.creditCardNo") String creditCardNo,
                                                                 @Field("loadFundsReqObj.securityCode") String securityCode,
                                                                 @Field("loadFundsReqObj.expiryMonth") String expiryMonth,
                                                                 @Field("loadFundsReqObj.expiryYear") String expiryYear,
                                                                 @Field("loadFundsReqObj.cardType") String cardType,
                                                                 @Field("loadFundsReqObj.totalLoadAmount") String totalLoadAmount,
                                                                 @Field("loadFundsReqObj.methodId") String methodId,
                                                                 @Field("loadFundsReqObj.saveCard") String saveCard,
                                                                 @Field("loadFundsReqObj.totalQuoteAmount") String totalQuoteAmount,
                                                                 @Field("loadFundsReqObj.currencyCode") String currencyCode,
                                                                 @Field("loadFundsReqObj.creditCardIndex") String creditCardIndex,
                                                                 @Field("loadFundsReqObj.nickName") String nickName);

    /**
     * The two 3-D Secure values are posted under the names "paRes" and "paReq", whatever the
     * parameter names here.
     */
    @FormUrlEncoded
    @POST("settlePurseLoadFunds.action")
    Call<ServerResponse<SettlePurseLoadFundModel>> settlePurseLoadFunds(@Field("paRes") String gatewayResponse,
                                                                       @Field("paReq") String gatewayRequest);
}
