/*
 * Maps each utility-button gesture to the one-character code that the utility_btn_click_type
 * property holds, which getValue returns.
 */
package com.i2c.mobile.base.enums;

/**
 * Codes of the utility_btn_click_type property.
 */
public enum UtilityButtonClickType {
    SINGLE_CLICK("1"),
    TOUCH_AND_HOLD("2");

    private final String value;

    UtilityButtonClickType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
