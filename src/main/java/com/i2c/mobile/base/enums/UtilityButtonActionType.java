/*
 * Maps each utility-button action to the one-character code that the utility_btn_actn_type
 * property holds, which getValue returns.
 */
package com.i2c.mobile.base.enums;

/**
 * Codes of the utility_btn_actn_type property.
 */
public enum UtilityButtonActionType {
    CALLBACK("1"),
    PWD_REVEAL("2"),
    POPUP("3");

    private final String value;

    UtilityButtonActionType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
