/*
 * Declares the Retrofit endpoints for card alerts. Each method posts form-encoded fields to a
 * named .action path and returns a Call whose body is parsed as a ServerResponse wrapping the
 * payload type. Every call sends the card reference number, and the terms fetch also sends a
 * location code and task id under nested termsAndConditionReqObj field names.
 */
package com.i2c.mcpcc.alerts.api;

import com.i2c.mcpcc.response.TermsAndConditionsInfoDAO;
import com.i2c.mcpcc.mrayalerts.model.MRayAlertsModel;
import com.i2c.mcpcc.mrayalerts.model.SubscribeMRayModel;
import com.i2c.mobile.base.networking.response.ServerResponse;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.Call;

public interface AlertsApi {

    @POST("fetchTermsAndConditionInfo.action")
    @FormUrlEncoded
    Call<ServerResponse<TermsAndConditionsInfoDAO>> fetchTermsAndConditionInfo(@Field("cardReferenceNo") String cardReferenceNo
            , @Field("termsAndConditionReqObj.tncLocationCode") String locationCode, @Field("termsAndConditionReqObj.taskId") String taskId);

    @FormUrlEncoded
    @POST("subscribeMrayAlerts.action")
    Call<ServerResponse<SubscribeMRayModel>> subscribeMrayAlerts(@Field("cardReferenceNo") String cardReferenceNo);

    @POST("fetchMRayAlertsData.action")
    @FormUrlEncoded
    Call<ServerResponse<MRayAlertsModel>> fetchMRayAlertsData(@Field("cardReferenceNo") String cardReferenceNo);

    /**
     * Unsubscribe and command summary both return a bare String payload rather than a model.
     */
    @FormUrlEncoded
    @POST("unsubscribeMrayAlerts.action")
    Call<ServerResponse<String>> unsubscribeMrayAlerts(@Field("cardReferenceNo") String cardReferenceNo);

    @FormUrlEncoded
    @POST("sendCommandSummary.action")
    Call<ServerResponse<String>> sendCommandSummary(@Field("cardReferenceNo") String cardReferenceNo);
}
