/*
 * Limits a numeric text field to at most before digits ahead of the locale's decimal separator and
 * after digits behind it. On each edit it finds the separator in the current text and decides by
 * where the insertion falls. Returning "" rejects the edit, and returning null accepts it
 * unchanged.
 */
package com.i2c.mobile.base.filter;

import android.text.InputFilter;
import android.text.Spanned;

import com.i2c.mobile.base.util.LocaleConstants;

public class DecimalDigitsInputFilter implements InputFilter {
    private final int before, after;

    public DecimalDigitsInputFilter(int before, int after) {
        this.before = before;
        this.after = after;
    }

    @Override
    public CharSequence filter(CharSequence s, int start, int end, Spanned dest, int dstart, int dend) {
        final int destLen = dest.length();
        int dotPos = -1;

        // find the position of the decimal .
        for (int i = 0; i < destLen; i++) {
            char c = dest.charAt(i);
            if (c == LocaleConstants.decimalSeparator) {
                dotPos = i;
                break;
            }
        }
        if (dotPos >= 0) {
            // protects against many dots
            if (String.valueOf(LocaleConstants.decimalSeparator).equals(s.toString())) {
                return "";
            }
            // if the text is entered before the dot
            if (dstart <= dotPos) {
                //Check the number of digits before dot
                if (dest.toString().substring(0, dotPos).length() >= before) {
                    return "";
                }
            }

            if (dstart >= dotPos + 1) {
                //Check the number of digits after dot
                if (dest.toString().substring(dotPos, destLen
                        - 1).length() >= after) {
                    return "";
                }
            }
            return null;
        } else if (dest.length() == before) {
            if (!String.valueOf(LocaleConstants.decimalSeparator).equals(s.toString())) {
                return "";
            }
        }
        return null;
    }
}
