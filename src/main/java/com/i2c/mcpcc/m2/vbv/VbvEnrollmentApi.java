package com.i2c.mcpcc.m2.vbv;

import com.i2c.mcpcc.vbvEnrollment.responses.VBVEnrollUrl;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import p.b0.e_2;
import p.b0.n_2;
import p.d;

/**
 * Service for preparing the 3-D Secure enrollment URL.
 */
public interface VbvEnrollmentApi {

    /**
     * Every form field is taken from requestMap, so callers must put in all parameters.
     */
    @e_2
    @n_2("prepare3DSEnrollmentURL.action")
    d<ServerResponse<VBVEnrollUrl>> prepareEnrollmentUrl(@p.b0.d Map<String, String> requestMap);

}
