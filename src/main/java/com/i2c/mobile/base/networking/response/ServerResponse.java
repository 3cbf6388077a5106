package com.i2c.mobile.base.networking.response;

import java.io.Serializable;

/**
 * The server's answer to an action: a response code ("00" on success), its description and the
 * action's payload, parsed from {"responseCode": ..., "responseDescription": ...,
 * "responsePayload": {...}}.
 *
 * @param <T> type of the payload
 */
public class ServerResponse<T> implements Serializable {

    private String responseCode;
    private String responseDescription;
    private T responsePayload;
    /** Session token the server hands out with a sign-in answer (sent back on later calls). */
    private String mobileSecurityToken;
    /** Set on a success answer whose request was accepted but waits for a manual review. */
    private boolean isMR;
    /** Paged lists (card activity): how many items there are in all, and whether the activity filter is offered ("Y"). */
    private String totalCount;
    private String showTransActivityFilter;
    /** Inbox pages: how many messages there are in all. */
    private String totalMsgCount;

    public String getTotalMsgCount() {
        return totalMsgCount;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseDescription() {
        return responseDescription;
    }

    public void setResponseDescription(String responseDescription) {
        this.responseDescription = responseDescription;
    }

    public T getResponsePayload() {
        return responsePayload;
    }

    public void setResponsePayload(T responsePayload) {
        this.responsePayload = responsePayload;
    }

    public String getMobileSecurityToken() {
        return mobileSecurityToken;
    }

    public void setMobileSecurityToken(String mobileSecurityToken) {
        this.mobileSecurityToken = mobileSecurityToken;
    }

    /**
     * The answer itself, for callers that read the code, description and payload through it.
     */
    public ServerResponse<T> getResponseObject() {
        return this;
    }

    public boolean isMR() {
        return isMR;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public String getShowTransActivityFilter() {
        return showTransActivityFilter;
    }
}
