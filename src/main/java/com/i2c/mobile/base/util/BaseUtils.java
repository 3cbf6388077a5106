/*
 * Each static method passes its arguments unchanged to the AppUtils method of the same name and
 * returns that result; the private constructor prevents instances.
 */
package com.i2c.mobile.base.util;

import android.content.Context;

/**
 * Short names of {@link AppUtils} members.
 */
public final class BaseUtils {

    private BaseUtils() {
    }

    public static boolean isNullOrEmpty(String value) {
        return AppUtils.isNullOrEmpty(value);
    }

    public static String getMessage(Context context, String msgId) {
        return AppUtils.getMessage(context, msgId);
    }
}
