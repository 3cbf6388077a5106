package com.i2c.mobile.base.util;

import java.util.List;

/**
 * State of the current session that the request helpers read: the action being performed (whose
 * action parameters apply), the actions that need a device attestation, and the offset in
 * milliseconds between the server's clock and the device's.
 */
public final class SessionState {

    public static String currentAction;
    public static List<String> secureActions;
    public static long timeOffset;

    private SessionState() {
    }
}
