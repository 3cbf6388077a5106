package com.i2c.mcpcc.network.api;

import com.i2c.mcpcc.allcashout.model.FetchListResponse;
import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Cashing out a card's whole balance: the ways it may be paid out (and the documents they need),
 * the fee of one way (the payload is the fee as text), and the cash-out itself.
 */
public interface CashOutService {

    @FormUrlEncoded
    @POST("fetchCashoutList.action")
    Call<ServerResponse<FetchListResponse>> fetchList(@Field("taskId") String taskId);

    @FormUrlEncoded
    @POST("fetchCashoutFee.action")
    Call<ServerResponse> fetchCashoutFee(@Field("taskId") String taskId,
                                         @Field("serviceId") String serviceId,
                                         @Field("cardNumber") String cardNumber,
                                         @Field("cardProgramId") String cardProgramId);

    @FormUrlEncoded
    @POST("processAllCashout.action")
    Call<ServerResponse<BaseModel>> processAllCashout(@FieldMap Map<String, String> params);
}
