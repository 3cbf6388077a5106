package com.i2c.mcpcc.travel.api;

import com.i2c.mcpcc.travelPlans.Model.TravelPlansResponse;
import com.i2c.mcpcc.upgradecard.dao.DataListDao;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import p.b0.c;
import p.b0.e_2;
import p.b0.n_2;
import p.d;

public interface TravelPlanApi {

    @e_2
    @n_2("fetchTravelRestrictions.action")
    d<ServerResponse<TravelPlansResponse>> fetchTravelRestrictions(@c("cardReferenceNo") String cardReferenceNo);

    /**
     * Same path as TransferApi.fetchSecureMiscListOfData, but with one reqLists argument and a
     * DataListDao result.
     */
    @e_2
    @n_2("fetchSecureMiscListOfData.action")
    d<ServerResponse<DataListDao>> fetchSecureMiscListOfData(@c("reqLists") String reqLists);

    /**
     * Add, edit, delete and complete all take a caller-built map and return
     * ServerResponse<String>.
     */
    @e_2
    @n_2("addTravelPlan.action")
    d<ServerResponse<String>> addTravelPlan(@p.b0.d Map<String, String> requestBody);

    @e_2
    @n_2("editTravelPlan.action")
    d<ServerResponse<String>> editTravelPlan(@p.b0.d Map<String, String> requestBody);

    @e_2
    @n_2("deleteTravelPlan.action")
    d<ServerResponse<String>> deleteTravelPlan(@p.b0.d Map<String, String> requestBody);

    @e_2
    @n_2("completeTravelPlan.action")
    d<ServerResponse<String>> completeTravelPlan(@p.b0.d Map<String, String> requestBody);

}
