/*
 * Retrofit interface with a single call that asks the server which restriction menus to offer.
 */
package com.i2c.mcpcc.geo.api;

import com.i2c.mcpcc.georestrictions.model.GeoRestrictionConfigResponse;
import com.i2c.mobile.base.networking.response.ServerResponse;

import retrofit2.Call;
import retrofit2.http.POST;

/**
 * Which geographic restrictions (domestic, travel) the program offers.
 */
public interface GeoRestrictionApi {

    /**
     * Posted without any form fields.
     */
    @POST("fetchGeoRestrictionConfig.action")
    Call<ServerResponse<GeoRestrictionConfigResponse>> fetchGeoRestrictionConfig();
}
