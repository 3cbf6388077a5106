package com.i2c.mcpcc.network.api;

import com.i2c.mcpcc.loadfundsmulticurrency.dao.ConvertCurrencyResponse;
import com.i2c.mcpcc.walletToWalletTransfer.Model.WalletTransferResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Transfers between the wallets (purses) of one card: a quote of the conversion, then the
 * transfer of the quoted amount. The fields go under "loadFundsReqObj.".
 */
public interface WalletTransferService {

    @FormUrlEncoded
    @POST("fetchWalletConversion.action")
    Call<ServerResponse<ConvertCurrencyResponse>> getCurrencyConversion(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("walletTransfer.action")
    Call<ServerResponse<WalletTransferResponse>> walletTransfer(@FieldMap Map<String, String> params);
}
