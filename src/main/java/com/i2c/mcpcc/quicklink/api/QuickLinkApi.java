package com.i2c.mcpcc.quicklink.api;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import p.b0.e_2;
import p.b0.n_2;
import p.d;

public interface QuickLinkApi {

    /**
     * The caller supplies the request fields as a map.
     */
    @e_2
    @n_2("saveQuickLinks.action")
    d<ServerResponse<BaseModel>> saveQuickLinks(@p.b0.d Map<String, String> requestBody);

}
