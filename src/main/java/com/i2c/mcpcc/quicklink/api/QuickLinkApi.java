package com.i2c.mcpcc.quicklink.api;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.Call;

public interface QuickLinkApi {

    /**
     * The caller supplies the request fields as a map.
     */
    @FormUrlEncoded
    @POST("saveQuickLinks.action")
    Call<ServerResponse<BaseModel>> saveQuickLinks(@FieldMap Map<String, String> requestBody);

}
