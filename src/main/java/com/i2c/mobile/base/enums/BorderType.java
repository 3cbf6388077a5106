package com.i2c.mobile.base.enums;

/**
 * Values of the border_type widget property.
 */
public enum BorderType {
    PLAIN_BORDER("1"),
    DASHED_BORDER("2");

    private final String value;

    BorderType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
