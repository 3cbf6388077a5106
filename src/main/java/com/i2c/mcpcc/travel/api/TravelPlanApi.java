/*
 * A Retrofit service for a card's travel plans. It fetches restrictions and lookup lists, then
 * adds, edits, deletes or completes plans. Each method is a form-encoded POST. The four change
 * calls take field maps built by the caller and return a ServerResponse that carries a string.
 */
package com.i2c.mcpcc.travel.api;

import com.i2c.mcpcc.travelPlans.Model.TravelPlansResponse;
import com.i2c.mcpcc.upgradecard.dao.DataListDao;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.Call;

public interface TravelPlanApi {

    @FormUrlEncoded
    @POST("fetchTravelRestrictions.action")
    Call<ServerResponse<TravelPlansResponse>> fetchTravelRestrictions(@Field("cardReferenceNo") String cardReferenceNo);

    /**
     * This uses the same endpoint as TransferApi's lookup call, but with a single reqLists field,
     * and the reply is mapped to DataListDao instead.
     */
    @FormUrlEncoded
    @POST("fetchSecureMiscListOfData.action")
    Call<ServerResponse<DataListDao>> fetchSecureMiscListOfData(@Field("reqLists") String reqLists);

    @FormUrlEncoded
    @POST("addTravelPlan.action")
    Call<ServerResponse<String>> addTravelPlan(@FieldMap Map<String, String> requestBody);

    @FormUrlEncoded
    @POST("editTravelPlan.action")
    Call<ServerResponse<String>> editTravelPlan(@FieldMap Map<String, String> requestBody);

    @FormUrlEncoded
    @POST("deleteTravelPlan.action")
    Call<ServerResponse<String>> deleteTravelPlan(@FieldMap Map<String, String> requestBody);

    @FormUrlEncoded
    @POST("completeTravelPlan.action")
    Call<ServerResponse<String>> completeTravelPlan(@FieldMap Map<String, String> requestBody);

}
