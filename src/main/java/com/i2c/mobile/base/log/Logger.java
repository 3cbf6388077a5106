package com.i2c.mobile.base.log;

import android.util.Log;

/**
 * Writes to the Android log. A null message is written as "null".
 */
public final class Logger {

    private Logger() {
    }

    public static void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
