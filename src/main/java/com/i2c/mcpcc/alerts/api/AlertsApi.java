package com.i2c.mcpcc.alerts.api;

import com.i2c.mcpcc.base.TermsAndConditionsInfoDAO;
import com.i2c.mcpcc.mrayalerts.model.MRayAlertsModel;
import com.i2c.mcpcc.mrayalerts.model.SubscribeMRayModel;
import com.i2c.mobile.base.networking.response.ServerResponse;

import p.b0.c;
import p.b0.e_2;
import p.b0.n_2;
import p.d;

/**
 * The endpoint strings and parameter names are sent as written, dotted names included. Renaming
 * any of them changes the request the server receives.
 */
public interface AlertsApi {

    @n_2("fetchTermsAndConditionInfo.action")
    @e_2
    d<ServerResponse<TermsAndConditionsInfoDAO>> fetchTermsAndConditionInfo(@c("cardReferenceNo") String cardReferenceNo
            , @c("termsAndConditionReqObj.tncLocationCode") String locationCode, @c("termsAndConditionReqObj.taskId") String taskId);

    /**
     * Subscribing, unsubscribing and sending the summary each take only the card reference number.
     */
    @e_2
    @n_2("subscribeMrayAlerts.action")
    d<ServerResponse<SubscribeMRayModel>> subscribeMrayAlerts(@c("cardReferenceNo") String cardReferenceNo);

    @n_2("fetchMRayAlertsData.action")
    @e_2
    d<ServerResponse<MRayAlertsModel>> fetchMRayAlertsData(@c("cardReferenceNo") String cardReferenceNo);

    @e_2
    @n_2("unsubscribeMrayAlerts.action")
    d<ServerResponse<String>> unsubscribeMrayAlerts(@c("cardReferenceNo") String cardReferenceNo);

    @e_2
    @n_2("sendCommandSummary.action")
    d<ServerResponse<String>> sendCommandSummary(@c("cardReferenceNo") String cardReferenceNo);
}
