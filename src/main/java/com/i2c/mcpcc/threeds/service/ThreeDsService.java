package com.i2c.mcpcc.threeds.service;

import com.i2c.mcpcc.transactionverification.model.TransDetail;
import com.i2c.mobile.base.networking.response.ResponseCodes;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * 3-D Secure purchase verification: the pending purchase of the push's encrypted transaction
 * token, and the user's answer to it (secureTransactionBean.verificationStatus Y or N).
 */
public interface ThreeDsService {

    @FormUrlEncoded
    @POST("getTransactionDetail.action")
    Call<ServerResponse<TransDetail>> getTransactionDetail(@Field("secureTransactionBean.acsTrans") String encryptedTransToken);

    @FormUrlEncoded
    @POST("confirmTransaction.action")
    Call<ServerResponse<ResponseCodes>> confirmTransaction(@FieldMap Map<String, String> params);
}
