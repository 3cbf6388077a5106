package com.i2c.mobile.base.enums;

/**
 * Keys of the selections a date filter stores.
 */
public enum SelectedDataType {
    DATE_RANGE("DATE_RANGE");

    private final String value;

    SelectedDataType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
