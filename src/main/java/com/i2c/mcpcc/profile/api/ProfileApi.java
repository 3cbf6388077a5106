package com.i2c.mcpcc.profile.api;

import com.i2c.mcpcc.expenseanalyzer.models.ExpCategoryData;
import com.i2c.mcpcc.billpayment.response.FetchCardPayeesResponse;
import com.i2c.mcpcc.mycard.dao.MiniStatementDao;
import com.i2c.mcpcc.myquicklinks.responses.FetchQuickLinksResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.Call;

/**
 * getProfileImage returns the raw type ResponseBody instead of a ServerResponse;
 * ProfileImageHelper.saveProfileImage takes that type.
 */
public interface ProfileApi {

    @FormUrlEncoded
    @POST("getProfileImage.action")
    Call<ResponseBody> getProfileImage(@Field("userId") String userId);

    @FormUrlEncoded
    @POST("fetchCardHolderPayees.action")
    Call<ServerResponse<FetchCardPayeesResponse>> fetchCardHolderPayees(@FieldMap Map<String, String> requestBody);

    @FormUrlEncoded
    @POST("fetchMiniStatement.action")
    Call<ServerResponse<ArrayList<MiniStatementDao>>> fetchMiniStatement(
            @Field("cardReferenceNo") String cardReferenceNo
    );

    @FormUrlEncoded
    @POST("fetchExpCategoryData.action")
    Call<ServerResponse<ExpCategoryData>> fetchExpCategoryData(@FieldMap Map<String, String> requestBodyMap);

    @POST("fetchQuickLinks.action")
    Call<ServerResponse<FetchQuickLinksResponse>> fetchQuickLinks();

}
