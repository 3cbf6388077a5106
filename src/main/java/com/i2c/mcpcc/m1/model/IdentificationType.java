/*
 * Identification kinds, each with the short code that OrderSuppCardHelper's foreign-id, licence
 * and SSN constants also hold.
 */
package com.i2c.mcpcc.m1.model;

/**
 * Identification Type Code Enum
 */
public enum IdentificationType {
    FOREIGN_ID("FI"),
    DRIVER_LICENSE("DL"),
    SOCIAL_SECURITY_NUMBER("SSN");
    private String code;

    IdentificationType(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }
}
