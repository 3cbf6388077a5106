/*
 * Privacy choices, each paired with a one-letter code returned by getCode.
 */
package com.i2c.mcpcc.privacy.model;

public enum PrivacyMode {
    PUBLIC("Y"),
    PRIVATE("N"),
    CUSTOMIZE("C");

    private final String code;

    PrivacyMode(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }
}
