package com.i2c.mobile.base.enums;

/**
 * States of the multi-state toggle, in the slot order of its properties.
 */
public enum MultiStateWidgetTypes {
    NEUTRAL_STATE(0),
    DIRTY_STATE(1),
    SPECIAL_STATE(2),
    OFF_STATE(3),
    ON_STATE(4);

    private final int value;

    MultiStateWidgetTypes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
