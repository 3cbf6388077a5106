package com.i2c.mcpcc.exchange;

import com.i2c.mcpcc.sharefunds.response.C2CResponse;
import com.i2c.mcpcc.sharefunds.response.ConvertCurrencyResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.HashMap;

import p.b0.c;
import p.b0.e_2;
import p.b0.n_2;
import p.d;

/**
 * The key strings are used exactly as written, including "toCardRefference" and
 * "checkCard2CardAlowed". Changing their spelling changes the key that is sent.
 */
public interface ExchangeApi {
    @e_2
    @n_2("checkCard2CardAlowed.action")
    d<ServerResponse<Object>> checkCardToCardAllowed(@c("fromCardReference") String fromCardRef, @c("toCardRefference") String toCardRef);

    /**
     * Here fromCardRef is sent as "cardReferenceNo", while checkCardToCardAllowed sends it as
     * "fromCardReference". The amount and date are strings, so their format is up to the caller.
     */
    @e_2
    @n_2("makeC2CTransferExchRate.action")
    d<ServerResponse<C2CResponse>> makeC2CTransfer(@c("serviceId") String serviceId, @c("cardReferenceNo") String fromCardRef, @c("toCardRefference") String toCardRef, @c("parentCardReferenceNo") String authCardRef, @c("amount") String amount, @c("transferOption") String transferOption, @c("transferDate") String transferDate, @c("currencyCode") String currencyCode, @c("transferToFnFWallet") String transferToFnFWallet, @c("comments") String comments);

    @e_2
    @n_2("fetchC2CFeeExchRate.action")
    d<ServerResponse<HashMap<String, String>>> fetchC2CFeeExchRate(@c("serviceId") String serviceId, @c("cardReferenceNo") String fromCardRef, @c("toCardRefference") String toCardRef, @c("fromCurrency") String fromCurrency, @c("toCurrency") String toCurrency, @c("currencyCode") String currencyCode, @c("amount") String amount);

    /**
     * Takes the same fields as makeC2CTransfer plus a leading transferId.
     */
    @e_2
    @n_2("editC2CTransfer.action")
    d<ServerResponse<C2CResponse>> editC2CTransfer(@c("transferId") String transferId, @c("serviceId") String serviceId, @c("cardReferenceNo") String fromCardRef, @c("toCardRefference") String toCardRef, @c("parentCardReferenceNo") String authCardRef, @c("amount") String amount, @c("transferOption") String transferOption, @c("transferDate") String transferDate, @c("currencyCode") String currencyCode, @c("transferToFnFWallet") String transferToFnFWallet, @c("comments") String comments);

    /**
     * ccNo is sent under "cardReferenceNo".
     */
    @e_2
    @n_2("convertCurrencyExchRate.action")
    d<ServerResponse<ConvertCurrencyResponse>> convertCurrencyExchRate(@c("cardReferenceNo") String ccNo, @c("fromCurrency") String fromCurrency, @c("toCurrency") String toCurrency, @c("currencyCode") String selectedCurrencyCode, @c("amount") String amount, @c("toCardRefference") String toCardReference);
}
