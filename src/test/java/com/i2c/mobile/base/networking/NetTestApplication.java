/*
 * Configures BaseApplication for Robolectric tests that talk to a local server, with fixed
 * package, app and device ids and request logs off. Every other AppConfiguration hook answers with
 * null, 0 or nothing. getBaseUrl reads the static baseUrl on each call, so a test can point the
 * app at a server it started by setting that field before making its calls.
 */
package com.i2c.mobile.base.networking;

import android.content.Context;

import com.i2c.mobile.base.activities.BaseActivity;
import com.i2c.mobile.base.application.AppConfiguration;
import com.i2c.mobile.base.application.BaseApplication;
import com.i2c.mobile.base.networking.callback.RetrofitCallback;
import com.i2c.mobile.base.networking.response.ServerResponse;

import retrofit2.Call;

/**
 * Application for the tests that talk to a server (networking, crypto, captcha, chart, timer,
 * image, tab and menu widgets): a BaseApplication whose server is the test's local server
 * ({@link #baseUrl}), with SSL pinning and two-way SSL off.
 */
public class NetTestApplication extends BaseApplication {

    public static String baseUrl = "http://127.0.0.1:9/mobile/";

    @Override
    protected AppConfiguration getApplicationConfiguration() {
        return new AppConfiguration() {
            @Override
            public String getPackageId() {
                return "com.i2c.mobile.test";
            }

            @Override
            public String getRequestPrefix() {
                // Null prefix, suffix and success code, with 0 for the colour and icon and null
                // for the fragment name.
                return null;
            }

            @Override
            public String getRequestSuffix() {
                return null;
            }

            @Override
            public String getRequestSuccessCode() {
                return null;
            }

            @Override
            public int getDefaultActionbarColor() {
                return 0;
            }

            @Override
            public String getFragmentNameForTaskId(String menuTaskId) {
                return null;
            }

            @Override
            public int getMenuIconResIdForTaskId(String taskId) {
                return 0;
            }

            // Does nothing with the responses and callbacks passed to it.
            @Override
            public void interceptorCallBack(Context context, ServerResponse response, Call call,
                                            RetrofitCallback baseCallback, Class originalResponseDao) {
            }

            @Override
            public void invalidServiceCallBack(BaseActivity activity, String errorMsg) {
            }
        };
    }

    @Override
    protected String getBaseUrl() {
        return baseUrl;
    }

    @Override
    public String getAppId() {
        // The service test expects this value as the mobileApplicationId field of each posted
        // form.
        return "net-test";
    }

    @Override
    protected boolean isSSLPinningEnabled() {
        return false;
    }

    @Override
    public boolean isTwoWaySSLPinningEnabled() {
        return false;
    }

    @Override
    protected String getDeviceId_2() {
        // The service test expects this value as the deviceId field of each posted form.
        return "net-test-device";
    }

    @Override
    protected boolean isShowRequestLogs() {
        return false;
    }
}
