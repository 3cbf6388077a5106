/*
 * Kinds of supplementary card, each with a display label and a one-letter code that
 * getLinkTypeMessage compares with a link type's id, ignoring case.
 */
package com.i2c.mcpcc.m1.model;

public enum SupplementaryCardType {

    BACK_UP("b", "Backup Card"),
    STANDARD_SUPPLEMENTRY("s", "Standard Supplementary Card"),
    SHARED_BALANCE("d", "Shared Balance Card");

    private String code;

    private String label;

    SupplementaryCardType(String code, String label) {
        this.code = code;
        this.label = label;
    }

    public final String getLabel() {
        return label;
    }

    public final String getCode() {
        return code;

    }
}
