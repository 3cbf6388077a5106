package com.i2c.mobile.base.util;

import com.i2c.mobile.base.application.AppConfiguration;
import com.i2c.mobile.base.application.BaseApplication;

/**
 * Application for the util tests: a BaseApplication, so the framework's static context is
 * set, with no server configuration.
 */
public class UtilTestApplication extends BaseApplication {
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
        return "util-test";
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
        return "util-test-device";
    }

    @Override
    protected boolean isShowRequestLogs() {
        return false;
    }
}
