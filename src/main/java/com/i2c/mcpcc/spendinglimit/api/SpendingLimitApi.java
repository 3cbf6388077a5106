package com.i2c.mcpcc.spendinglimit.api;

import com.i2c.mcpcc.spendingLimit.response.FetchCreditOverLimitResponse;
import com.i2c.mcpcc.spendingLimit.response.SpendingLimitsConfig;
import com.i2c.mcpcc.spendingLimit.response.UpdateSpendingLimits;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import p.b0.c;
import p.b0.e_2;
import p.b0.n_2;
import p.d;

/**
 * Every call is scoped to one card through cardReferenceNo. updateOverLimit returns a raw
 * ServerResponse with no typed payload, unlike the other three calls.
 */
public interface SpendingLimitApi {
    @e_2
    @n_2("updateSpendingLimits.action")
    d<ServerResponse<UpdateSpendingLimits>> updateSpendingLimits(@c("cardReferenceNo") String cardReferenceNo, @p.b0.d Map<String, String> spendinglimits);

    @e_2
    @n_2("fetchOverLimitV2.action")
    d<ServerResponse<FetchCreditOverLimitResponse>> fetchOverLimit(@c("cardReferenceNo") String cardReferenceNo);

    @e_2
    @n_2("fetchSpendingLimitsConfigs.action")
    d<ServerResponse<SpendingLimitsConfig>> fetchSpendingLimitsConfigs(@c("cardReferenceNo") String cardReferenceNo);

    @e_2
    @n_2("updateOverLimitV2.action")
    d<ServerResponse> updateOverLimit(@c("cardReferenceNo") String cardReferenceNo, @c("creditOverLimitOptIn") String creditOverLimitOptIn);
}
