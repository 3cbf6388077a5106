package com.i2c.mobile.base.enums;

/**
 * Tags of the two views of a date filter.
 */
public enum ViewTypes {
    DATE_RANGE_VIEW("DateRangeView"),
    DATE_RANGE_SELECTOR_VIEW("DateRangeSelectorView");

    private final String value;

    ViewTypes(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
