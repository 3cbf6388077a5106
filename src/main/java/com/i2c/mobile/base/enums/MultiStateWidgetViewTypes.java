package com.i2c.mobile.base.enums;

/**
 * One-digit view types of the toggle_states_types property.
 */
public enum MultiStateWidgetViewTypes {
    TEXT_ONLY(1),
    IMAGE_ONLY(2),
    IMAGE_TEXT_BOTH(3);

    private final int value;

    MultiStateWidgetViewTypes(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
