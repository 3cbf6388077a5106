/*
 * Retrofit calls for a card's alerts, each sent as a form-encoded POST and answered inside a
 * ServerResponse. The alert list and the settings options are fetched, the settings and the
 * per-alert changes are updated, and the history is fetched. Every call except the history one is
 * keyed by the card's reference number, and the history filters arrive as one field map.
 */
package com.i2c.mcpcc.alerts.api;

import com.i2c.mcpcc.alerts.response.AccountAlertResponse;
import com.i2c.mcpcc.alerts.response.AlertHistoryPayload;
import com.i2c.mcpcc.alerts.response.AlertResponse;
import com.i2c.mcpcc.alerts.response.AlertSettingsResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * A card's alerts: the channels and settings of each alert, their options, and the alerts sent.
 */
public interface AlertService {

    @FormUrlEncoded
    @POST("fetchAccountAlerts.action")
    Call<ServerResponse<AlertResponse>> fetchAccountAlerts(@Field("cardReferenceNo") String cardReferenceNo);

    @FormUrlEncoded
    @POST("fetchAlertSettingsOptions.action")
    Call<ServerResponse<AlertSettingsResponse>> fetchAlertSettingsOptions(@Field("cardReferenceNo") String cardReferenceNo);

    /**
     * Retrofit leaves out a field whose value is null, so an option without a date range is posted
     * without fromDate and toDate.
     */
    @FormUrlEncoded
    @POST("updateAlertSettings.action")
    Call<ServerResponse<AlertSettingsResponse>> updateAlertSettings(@Field("cardReferenceNo") String cardReferenceNo,
                                                                   @Field("alertSettings.optCode") String optCode,
                                                                   @Field("alertSettings.fromDate") String fromDate,
                                                                   @Field("alertSettings.toDate") String toDate);

    /**
     * The map entries become extra form fields posted next to cardReferenceNo.
     */
    @FormUrlEncoded
    @POST("updateAccountAlerts.action")
    Call<ServerResponse<List<AccountAlertResponse>>> updateAccountAlerts(@Field("cardReferenceNo") String cardReferenceNo,
                                                                        @FieldMap Map<String, String> request);

    @FormUrlEncoded
    @POST("fetchAlertHistory.action")
    Call<ServerResponse<AlertHistoryPayload>> getAlertHistory(@FieldMap Map<String, String> request);
}
