package com.i2c.mobile.base.enums;

/**
 * One-character click codes of the toggle_click_type property, one per toggle state.
 */
public enum MultiStateClickType {
    NONE("0"),
    SINGLE_CLICK("1"),
    TOUCH_AND_HOLD("2");

    private final String value;

    MultiStateClickType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
