package com.i2c.mobile.base.enums;

/**
 * States of the multi-state toggle, as the callers read getCurrentState(): 0 off, 1 on, 4 special
 * (the property slots are ordered neutral, dirty, special, off, on instead).
 */
public enum MultiStateWidgetTypes {
    NEUTRAL_STATE(2),
    DIRTY_STATE(3),
    SPECIAL_STATE(4),
    OFF_STATE(0),
    ON_STATE(1);

    private final int value;

    MultiStateWidgetTypes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
