package com.i2c.mcpcc.cardenrollment.model;

/**
 * Failures of the document and selfie scans (the SDK's own error codes and the checks the app
 * makes on a scan), each with the message shown to the user.
 */
public enum OrbisError {
    /**
     * The user closed the scan.
     */
    CANCELLED("-1", "13611"),
    /**
     * The scanning SDK could not start.
     */
    INITIALIZATION_FAILURE("-8", "13612"),
    /**
     * The document was not recognised surely enough.
     */
    LOW_CLASSIFICATION_SCORE("-101", "13613"),
    /**
     * Fields the flow needs could not be read from the document.
     */
    READING_DOC_FAILURE("-102", "13614");

    private final String code;
    private final String msgCode;

    OrbisError(String code, String msgCode) {
        this.code = code;
        this.msgCode = msgCode;
    }

    public String getCode() {
        return code;
    }

    /**
     * The message id for an error code, null for a code that is not listed.
     */
    public static String getMsgCode(String code) {
        for (OrbisError error : values()) {
            if (error.code.equals(code)) {
                return error.msgCode;
            }
        }
        return null;
    }
}
