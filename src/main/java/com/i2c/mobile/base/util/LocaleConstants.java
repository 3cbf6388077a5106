package com.i2c.mobile.base.util;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Locale-related constants.
 */
public final class LocaleConstants {

    /**
     * Locale for case changes of keys, ids and resource names, so they do not depend on the
     * device language (e.g. the dotless i of Turkish).
     */
    public static final Locale LOCALE = Locale.US;

    /**
     * Locale for case changes of codes and statuses the app compares.
     */
    public static final Locale APP_LOCALE = Locale.ENGLISH;

    /**
     * Right-to-left mark, appended to texts shown in right-to-left locales.
     */
    public static final String RTL_MARK = "\u200F";

    /**
     * Decimal separator of the device locale.
     */
    public static final char decimalSeparator = DecimalFormatSymbols.getInstance().getDecimalSeparator();

    /**
     * Pads a row of the secure keyboard's key property; it is not a key.
     */
    public static final char KEY_FILLER_CHAR = ' ';

    private LocaleConstants() {
    }
}
