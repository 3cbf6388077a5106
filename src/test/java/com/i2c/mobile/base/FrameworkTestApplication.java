package com.i2c.mobile.base;

import com.i2c.mobile.base.application.AppConfiguration;
import com.i2c.mobile.base.application.BaseApplication;

/**
 * Application for the framework tests that need no server: a BaseApplication, so the
 * framework's static context is set, with no server configuration.
 */
public class FrameworkTestApplication extends BaseApplication {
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
        return "framework-test";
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
        return "framework-test-device";
    }

    @Override
    protected boolean isShowRequestLogs() {
        return false;
    }
}
