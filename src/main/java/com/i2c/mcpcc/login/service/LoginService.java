package com.i2c.mcpcc.login.service;

import com.i2c.mcpcc.base.BaseModel;
import com.i2c.mcpcc.login.response.CreditLoginResponse;
import com.i2c.mcpcc.manage_profile.response.ProfileListData;
import com.i2c.mobile.base.networking.response.ServerResponse;

import java.util.Map;

import p.b0.c;
import p.b0.e_2;
import p.b0.n_2;
import p.b0.r;
import p.d;

/**
 * This is a login service that provides the API call
 * requests for login process
 *
 */

public interface LoginService {
    /**
     * Sign-in and login send only what the caller puts in the map, so the caller must build every
     * field.
     */
    @e_2
    @n_2("signinUser.action")
    d<ServerResponse<CreditLoginResponse>> signinUser(@p.b0.d Map<String, String> queryMap);

    @e_2
    @n_2("loginUser.action")
    d<ServerResponse<CreditLoginResponse>> loginUser(@p.b0.d Map<String, String> queryMap);

    /**
     * The caller supplies the endpoint name as action, which fills the {action} placeholder.
     */
    @n_2("{action}")
    d<ServerResponse<CreditLoginResponse>> callAction(@r("action") String action);

    /**
     * Verifies the trusted device state of the current device.
     */
    @n_2("verifyTrustedDevice.action")
    d<ServerResponse<BaseModel>> verifyTrustedDevice();

    /**
     * Registers the current device as a trusted device.
     */
    @e_2
    @n_2("registerTrustedDevice.action")
    d<ServerResponse<BaseModel>> registerTrustedDevice(@c("deviceName") String deviceName,
                                                       @c("devicePlateform") String devicePlatform,
                                                       @c("generateAlertOnly") String generateAlertOnly);


    @e_2
    @n_2("fetchMiscListOfData.action")
    d<ServerResponse<ProfileListData>> fetchMiscListData(@c("reqLists") String reqLists);



    /**
     * The captcha answer goes out under the key userCaptchaItems, not the parameter name. Every
     * value is sent as a string.
     */
    @e_2
    @n_2("giftCardLogin.action")
    d<ServerResponse<CreditLoginResponse>> giftCardLogin(@c("cardNo") String cardNo,
                                                     @c("expiryDate") String expiryDate,
                                                     @c("cvv") String cvv,
                                                     @c("userCaptchaItems") String userCaptcha,
                                                     @c("encCaptchaVerId") String encCaptchaVerId,
                                                     @c("packageName") String packageName,
                                                     @c("deviceFont") String deviceFont,
                                                     @c("deviceColorDepth") String deviceColorDepth,
                                                     @c("deviceContrastRatio") String deviceContrastRatio,
                                                     @c("deviceScreenSize") String deviceScreenSize,
                                                     @c("devicePlatform") String devicePlatform);
}
