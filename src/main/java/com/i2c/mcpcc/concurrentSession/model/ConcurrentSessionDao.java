/*
 * Holds one other signed-in session of the user as read from the server, plus one screen-only flag
 * for whether its row's action bar is open. The nested UserAgentBean says where that session came
 * from; apart from that flag, only sessionSerialNo can be changed after loading.
 */
package com.i2c.mcpcc.concurrentSession.model;

import com.i2c.mcpcc.base.BaseModel;

/**
 * Another signed-in session of the user (sign-in answer userSessions), which the user may end.
 */
public class ConcurrentSessionDao extends BaseModel {

    private static final long serialVersionUID = 1L;

    private String loginSerialNo;
    private String sessionSerialNo;
    private String userId;
    /**
     * Date and time arrive as two separate strings and stay unparsed, so any formatting or
     * ordering is left to whoever reads them.
     */
    private String loginDate;
    private String loginTime;
    private String mobileAppId;
    private UserAgentBean userAgentBean;
    /** Whether the row's action bar is open (screen state, not sent by the server). */
    private transient Boolean actionMenuVisible;

    /** Where the session was opened from. */
    public static class UserAgentBean extends BaseModel {
        private static final long serialVersionUID = 1L;
        private String loginIp;
        private String browserUserAgent;
        private String osVersion;

        public String getLoginIp() {
            return loginIp;
        }

        public String getBrowserUserAgent() {
            return browserUserAgent;
        }

        public String getOsVersion() {
            return osVersion;
        }
    }

    public String getLoginSerialNo() {
        return loginSerialNo;
    }

    public String getSessionSerialNo() {
        return sessionSerialNo;
    }

    public void setSessionSerialNo(String sessionSerialNo) {
        this.sessionSerialNo = sessionSerialNo;
    }

    public String getUserId() {
        return userId;
    }

    public String getLoginDate() {
        return loginDate;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public String getMobileAppId() {
        return mobileAppId;
    }

    /**
     * Null when no user-agent data was loaded; the nested bean has getters only.
     */
    public UserAgentBean getUserAgentBean() {
        return userAgentBean;
    }

    /**
     * Stays null until setActionMenuVisible is called, so unboxing it to a boolean before then
     * throws a NullPointerException.
     */
    public Boolean getActionMenuVisible() {
        return actionMenuVisible;
    }

    public void setActionMenuVisible(Boolean actionMenuVisible) {
        this.actionMenuVisible = actionMenuVisible;
    }
}
