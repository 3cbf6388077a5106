package com.i2c.mcpcc.m1.network;

import com.i2c.mcpcc.model.TermsConditionResponse;
import com.i2c.mcpcc.orderSupplementry.model.CardLinkTypeResponse;
import com.i2c.mcpcc.orderSupplementry.model.OrderSuppScreenResponse;
import com.i2c.mcpcc.suplementrycard.response.OrderSupplementaryCardResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import okhttp3.w;

import p.b0.e_2;
import p.b0.j_2;
import p.b0.n_2;
import p.d;

/**
 * Order-supplementary-card endpoints; each annotation string is the server action path.
 * fetchCardLinkTypes is the only call without a request map.
 */
public interface OrderSuppApi {

    @n_2("fetchCardLinkTypesV2.action")
    d<ServerResponse<CardLinkTypeResponse>> fetchCardLinkTypes();

    @e_2
    @n_2("orderSupplementaryCardV2.action")
    d<ServerResponse<OrderSupplementaryCardResponse>>
    fetchOrderSuppCard(@p.b0.d Map<String, String> request);

    /**
     * Unlike the other calls, this one sets an octet-stream Content-Type header and is not wrapped
     * in ServerResponse.
     */
    @e_2
    @j_2("Content-Type:application/octet-stream")
    @n_2("fetchSuppCardDesignDetail.action")
    d<w>
    fetchCardDesignDetail(@p.b0.d Map<String, String> request);

    @e_2
    @n_2("submitTermsAndConditionInfo.action")
    d<ServerResponse<TermsConditionResponse>>
    submitTermsAndCondition(@p.b0.d Map<String, String> request);

    @e_2
    @n_2("fetchOrderSuppCardConfig.action")
    d<ServerResponse<OrderSuppScreenResponse>>
    fetchOrderSuppCardConfig(@p.b0.d Map<String, String> request);

}
