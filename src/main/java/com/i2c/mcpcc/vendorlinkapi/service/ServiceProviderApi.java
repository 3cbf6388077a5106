/*
 * Two form-encoded POST calls on the card's reference number: one lists the providers linked to
 * the card, the other unlinks one provider by its vendor id.
 */
package com.i2c.mcpcc.vendorlinkapi.service;

import com.i2c.mcpcc.obaVendor.models.ServiceProvider;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Service providers linked to a card through open banking.
 */
public interface ServiceProviderApi {

    @FormUrlEncoded
    @POST("fetchLinkedVendors.action")
    Call<ServerResponse<List<ServiceProvider>>> fetchLinkedVendors(@Field("cardReferenceNo") String cardReferenceNo);

    /**
     * Declares a raw ServerResponse with no payload type.
     */
    @FormUrlEncoded
    @POST("deLinkVendor.action")
    Call<ServerResponse> deLinkVendor(@Field("cardReferenceNo") String cardReferenceNo, @Field("vendorId") String vendorId);
}
