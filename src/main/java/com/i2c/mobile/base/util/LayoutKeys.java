package com.i2c.mobile.base.util;

/**
 * Keys of layout data maps, and the blank checks used with them.
 */
public final class LayoutKeys {

    /**
     * Right padding of the selector's end block, as an integer string.
     */
    public static final String PADDING_RIGHT = "padding_right";

    private LayoutKeys() {
    }

    public static boolean isEmpty(String value) {
        return AppUtils.isNullOrEmpty(value);
    }

    public static boolean isNullOrEmpty(String value) {
        return AppUtils.isNullOrEmpty(value);
    }
}
