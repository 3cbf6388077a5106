/*
 * A Retrofit service with one form-encoded POST that fetches a transfer's detail for editing. It
 * sends fields built by the caller and returns a TransferEditDetailsModel wrapped in
 * ServerResponse.
 */
package com.i2c.mcpcc.transfer.api;

import com.i2c.mcpcc.trasnferhistory.model.TransferEditDetailsModel;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.FieldMap;
import retrofit2.Call;

public interface TransferDetailApi {

    @FormUrlEncoded
    @POST("viewTransferDetail.action")
    Call<ServerResponse<TransferEditDetailsModel>> fetchTransferDetail(@FieldMap Map<String, String> requestBody);

}
