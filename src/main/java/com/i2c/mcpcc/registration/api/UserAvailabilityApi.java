package com.i2c.mcpcc.registration.api;

import com.i2c.mcpcc.login.response.CreditLoginResponse;
import com.i2c.mcpcc.setupaccountinformation.model.UserAvailability;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import p.b0.e_2;
import p.b0.n_2;
import p.d;

public interface UserAvailabilityApi {

    /**
     * Each call sends its request fields as a String-to-String map and differs from the others
     * only in action name and response body type.
     */
    @e_2
    @n_2("checkUserIdAvailable.action")
    d<ServerResponse<UserAvailability>> checkUserIdAvailable(@p.b0.d Map<String, String> data);

    @e_2
    @n_2("userregistration.action")
    d<ServerResponse<CreditLoginResponse>> userRegistration(@p.b0.d Map<String, String> data);

    @e_2
    @n_2("checkUserAvailability.action")
    d<ServerResponse<UserAvailability>> checkUserAvailability(@p.b0.d Map<String, String> data);

}
