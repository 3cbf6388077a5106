package com.i2c.mcpcc.api;

import com.i2c.mcpcc.billpayment.response.MiscListOfDataResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import p.b0.c;
import p.b0.e_2;
import p.b0.n_2;
import p.d;

/**
 * The reqLists string is sent under the name reqLists to fetchSecureMiscListOfData.action.
 */
public interface MiscDataApi {
    @e_2
    @n_2("fetchSecureMiscListOfData.action")
    d<ServerResponse<MiscListOfDataResponse>> fetchMiscListOfData(@c("reqLists") String reqLists);
}
