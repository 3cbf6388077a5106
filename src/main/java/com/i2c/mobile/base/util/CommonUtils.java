package com.i2c.mobile.base.util;

import android.content.Context;

/**
 * Short names of {@link AppUtils} members.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    public static String getMessage(Context context, String msgId) {
        return AppUtils.getMessage(context, msgId);
    }

    public static boolean isEmpty(String value) {
        return AppUtils.isNullOrEmpty(value);
    }

    /**
     * Decimal places of the cached currency with this code, or "" when it is not cached.
     */
    public static String getCurrencyPrecision(String currencyCode) {
        return AppUtils.getCurrencyDecimalPlaces(currencyCode);
    }

    /**
     * The currency code spelled letter by letter for screen readers, e.g. "USD" gives "U S D ".
     */
    public static String getCurrencyAccessibilityText(String currencyCode) {
        return AppUtils.spaceBetweenChars(currencyCode);
    }

    public static String getAppConfig(String key) {
        return AppUtils.getAppProperty2(key);
    }
}
