// Stand-in for the ORBIS BioKYC SDK class com.orbis.biokyc.Results.Result (proprietary, not on public registries).
package com.orbis.biokyc.Results;

/**
 * Outcome of the last SDK screen that failed: its error code (-1 cancelled by the user, -8 the SDK
 * could not start) and message.
 */
public final class Result {

    public static final int ERROR_CANCELLED = -1;
    public static final int ERROR_INITIALIZATION = -8;

    public static int errorCode;
    public static String message;

    private Result() {
    }
}
