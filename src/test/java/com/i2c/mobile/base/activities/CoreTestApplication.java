package com.i2c.mobile.base.activities;

import com.i2c.mobile.base.application.AppConfiguration;
import com.i2c.mobile.base.application.BaseApplication;

/**
 * Application for the host, menu and dialog tests: a BaseApplication, so the framework's static
 * context is set, with no server configuration.
 */
public class CoreTestApplication extends BaseApplication {
    @Override
    protected AppConfiguration getApplicationConfiguration() {
        return null;
    }

    @Override
    protected String getBaseUrl() {
        return null;
    }

    @Override
    public String getAppId() {
        return "core-test";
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
        return "core-test-device";
    }

    @Override
    protected boolean isShowRequestLogs() {
        return false;
    }
}
