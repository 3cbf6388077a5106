/*
 * Checks input widget values against optional length, pattern and numeric range rules given as
 * strings, and an empty value passes every check.
 */
package com.i2c.mobile.base.validation;

import com.i2c.mobile.base.util.AppUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class InputWidgetValidator {

    private InputWidgetValidator() {
    }

    /**
     * Both bounds are inclusive and each is skipped when empty. With min "3" and max "5", "abcd"
     * passes and "abcdef" fails. A non-numeric bound makes parseInt throw NumberFormatException,
     * which is not caught here.
     */
    public static boolean isValidLength(String minLength, String maxLength, String value) {
        if (AppUtils.isNullOrEmpty(value)) {
            return true;
        }
        boolean lengthCheckResult = true;

        if (!AppUtils.isNullOrEmpty(minLength)) {
            int length = Integer.parseInt(minLength);
            if (value.length() < length) {
                lengthCheckResult = false;
            }
        }

        if (!AppUtils.isNullOrEmpty(maxLength)) {
            int length = Integer.parseInt(maxLength);
            if (value.length() > length) {
                lengthCheckResult = false;
            }
        }

        return lengthCheckResult;
    }

    /**
     * Validates a value against a regex, matched case-insensitively.
     *
     * @param regex: Regex to Validate
     * @param value: Value to Validate
     * @return true: If the value matches the regex or either is empty, false otherwise or on an invalid regex
     */
    public static boolean isValidRegex(String regex, String value) {
        if (!AppUtils.isNullOrEmpty(regex) && !AppUtils.isNullOrEmpty(value)) {
            try {
                Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
                Matcher m = p.matcher(value);
                if (!m.matches()) {
                    return value.matches(regex);
                } else {
                    return m.matches();
                }
            } catch (IllegalArgumentException e) {
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Compares the value as a double against optional inclusive bounds, so min "10" rejects "9.5"
     * and accepts "10". Unlike isValidLength, an unparsable value or bound returns false instead
     * of throwing.
     */
    public static boolean isValidValue(String min, String max, String value) {
        if (AppUtils.isNullOrEmpty(value)) {
            return true;
        }
        boolean valueCheckResult = true;
        try {
            double amount = Double.parseDouble(value);

            if (!AppUtils.isNullOrEmpty(min)) {
                double minValue = Double.parseDouble(min);
                if (amount < minValue) {
                    valueCheckResult = false;
                }
            }
            if (!AppUtils.isNullOrEmpty(max)) {
                final double maxValue = Double.parseDouble(max);
                if (amount > maxValue) {
                    valueCheckResult = false;
                }
            }
        } catch (NumberFormatException nfe) {
            nfe.getLocalizedMessage();
            return false;
        }
        return valueCheckResult;
    }
}
