package com.i2c.mcpcc.privacy.api;

import com.i2c.mcpcc.profileprivacy.response.FetchPrivacyResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import p.b0.c;
import p.b0.e_2;
import p.b0.n_2;
import p.d;

/**
 * Both calls send the card reference number and task id as requestBean fields.
 */
public interface PrivacyApi {
    @e_2
    @n_2("fetchUserProfilePrivacyInfo.action")
    d<ServerResponse<FetchPrivacyResponse>> fetchPrivacyInfo(
            @c("requestBean.cardReferenceNo") String cardRefNo,
            @c("requestBean.taskId") String taskId
    );

    /**
     * The update also sends the map's entries and returns the same response type as the fetch.
     */
    @e_2
    @n_2("updateUserProfilePrivacyInfo.action")
    d<ServerResponse<FetchPrivacyResponse>> updatePrivacyInfo(
            @c("requestBean.cardReferenceNo") String cardRefNo,
            @c("requestBean.taskId") String taskId,
            @p.b0.d Map<String, String> body
    );
}
