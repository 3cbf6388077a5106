package com.i2c.mobile.base.util;

/**
 * Checks on property values.
 */
public final class ValueUtils {

    private ValueUtils() {
    }

    /**
     * True for null, blank or "null" values, as {@link AppUtils#isNullOrEmpty(String)}.
     */
    public static boolean isEmptyValue(String value) {
        return AppUtils.isNullOrEmpty(value);
    }
}
