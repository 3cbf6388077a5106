package com.i2c.mcpcc.response;

import com.i2c.mcpcc.base.BaseModel;

/**
 * Answer of getAppUpdateList.action: the latest version and whether and how the installed app
 * must be upgraded (appRunningStateCode "T" notice only, "M" must upgrade, "G" may postpone for
 * delay seconds; empty: up to date).
 */
public class UpgradeNotificationResponse extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String versionNo;
    private String appRunningStateCode;
    private String appStoreUrl;
    private String appUpdateMessage;
    private String delay;

    public String getVersionNo() {
        return versionNo;
    }

    public String getAppRunningStateCode() {
        return appRunningStateCode;
    }

    public String getAppStoreUrl() {
        return appStoreUrl;
    }

    public String getAppUpdateMessage() {
        return appUpdateMessage;
    }

    public String getDelay() {
        return delay;
    }
}
