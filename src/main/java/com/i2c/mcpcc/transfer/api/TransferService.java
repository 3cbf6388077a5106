package com.i2c.mcpcc.transfer.api;

import com.i2c.mcpcc.model.ReloadTransferResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Moves money from a linked bank account to a card: a new transfer, or a change of a transfer
 * made before (reload). The bank-to-card form's module data are the fields. The card-to-bank
 * transfer goes the other way, with its own form's module data.
 */
public interface TransferService {

    @FormUrlEncoded
    @POST("bankToCardTransfer.action")
    Call<ServerResponse<ReloadTransferResponse>> bankToCardTransfer(@FieldMap Map<String, String> moduleData);

    @FormUrlEncoded
    @POST("reloadFunds.action")
    Call<ServerResponse<ReloadTransferResponse>> reloadFunds(@FieldMap Map<String, String> moduleData);

    @FormUrlEncoded
    @POST("cardToBankTransfer.action")
    Call<ServerResponse<ReloadTransferResponse>> cardToBankTransfer(@FieldMap Map<String, String> moduleData);
}
