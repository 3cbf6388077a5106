package com.i2c.mobile.base.util;

/**
 * Text checks, as in {@link AppUtils}.
 */
public final class TextHelper {

    private TextHelper() {
    }

    public static boolean isEmpty(String value) {
        return AppUtils.isNullOrEmpty(value);
    }

    /**
     * True when value parses as a number, e.g. "12.5"; blank values give false.
     */
    public static boolean isNumber(String value) {
        return AppUtils.isDecimalValue(value);
    }

    public static String nullToEmpty(String value) {
        return AppUtils.nullToEmpty(value);
    }
}
