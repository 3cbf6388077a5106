/*
 * Retrofit interface for card-to-card transfer and currency exchange server actions. Each method
 * sends a form-encoded POST to its action path, resolved against the Retrofit base URL, and
 * returns a Call whose body is a ServerResponse wrapping the typed result. The @Field names are
 * the exact keys sent to the server, so their spelling must stay as written, including
 * "toCardRefference".
 */
package com.i2c.mcpcc.exchange;

import com.i2c.mcpcc.sharefunds.response.C2CResponse;
import com.i2c.mcpcc.loadfundsmulticurrency.dao.ConvertCurrencyResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.HashMap;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.Call;

public interface ExchangeApi {
    /**
     * Asks the server whether a transfer between the two card references is allowed. The payload
     * is untyped, so callers read the ServerResponse itself.
     */
    @FormUrlEncoded
    @POST("checkCard2CardAlowed.action")
    Call<ServerResponse<Object>> checkCardToCardAllowed(@Field("fromCardReference") String fromCardRef, @Field("toCardRefference") String toCardRef);

    /**
     * Submits a transfer carrying the service id, source, target and authorizing card references,
     * amount, option, date, currency, wallet flag and comments, and returns a C2CResponse.
     */
    @FormUrlEncoded
    @POST("makeC2CTransferExchRate.action")
    Call<ServerResponse<C2CResponse>> makeC2CTransfer(@Field("serviceId") String serviceId, @Field("cardReferenceNo") String fromCardRef, @Field("toCardRefference") String toCardRef, @Field("parentCardReferenceNo") String authCardRef, @Field("amount") String amount, @Field("transferOption") String transferOption, @Field("transferDate") String transferDate, @Field("currencyCode") String currencyCode, @Field("transferToFnFWallet") String transferToFnFWallet, @Field("comments") String comments);

    /**
     * Fetches the fee and exchange-rate figures for a planned transfer as string key-value pairs.
     */
    @FormUrlEncoded
    @POST("fetchC2CFeeExchRate.action")
    Call<ServerResponse<HashMap<String, String>>> fetchC2CFeeExchRate(@Field("serviceId") String serviceId, @Field("cardReferenceNo") String fromCardRef, @Field("toCardRefference") String toCardRef, @Field("fromCurrency") String fromCurrency, @Field("toCurrency") String toCurrency, @Field("currencyCode") String currencyCode, @Field("amount") String amount);

    /**
     * Takes the same fields as makeC2CTransfer plus the transferId of the transfer being changed.
     */
    @FormUrlEncoded
    @POST("editC2CTransfer.action")
    Call<ServerResponse<C2CResponse>> editC2CTransfer(@Field("transferId") String transferId, @Field("serviceId") String serviceId, @Field("cardReferenceNo") String fromCardRef, @Field("toCardRefference") String toCardRef, @Field("parentCardReferenceNo") String authCardRef, @Field("amount") String amount, @Field("transferOption") String transferOption, @Field("transferDate") String transferDate, @Field("currencyCode") String currencyCode, @Field("transferToFnFWallet") String transferToFnFWallet, @Field("comments") String comments);

    /**
     * Converts an amount between two currencies for a card and returns a ConvertCurrencyResponse.
     * Note that the target card reference is the last parameter here.
     */
    @FormUrlEncoded
    @POST("convertCurrencyExchRate.action")
    Call<ServerResponse<ConvertCurrencyResponse>> convertCurrencyExchRate(@Field("cardReferenceNo") String ccNo, @Field("fromCurrency") String fromCurrency, @Field("toCurrency") String toCurrency, @Field("currencyCode") String selectedCurrencyCode, @Field("amount") String amount, @Field("toCardRefference") String toCardReference);
}
