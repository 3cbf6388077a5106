package com.i2c.mobile.base.enums;

/**
 * Values of the vc_type_id view-controller property that callers test for.
 */
public enum VCTypes {
    HIDE_IN_NAVIGATION("HIDE_IN_NAVIGATION");

    private final String value;

    VCTypes(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
