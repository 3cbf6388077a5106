package com.i2c.mobile.base.listener;

/**
 * Told when the session of the public (pre-login) host has timed out.
 */
public interface SessionTimeoutCallback {
    void onSessionTimeOut();
}
