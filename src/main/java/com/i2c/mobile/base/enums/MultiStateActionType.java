package com.i2c.mobile.base.enums;

/**
 * One-character action codes of the toggle_action_type property, one per toggle state.
 */
public enum MultiStateActionType {
    NONE("0"),
    CALL_BACK("1"),
    OPEN_VC("2"),
    REVEAL_TEXT("3"),
    TOGGLE_MASKING("4");

    private final String value;

    MultiStateActionType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
