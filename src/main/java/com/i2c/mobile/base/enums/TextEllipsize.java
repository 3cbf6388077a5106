/*
 * Maps configuration key strings to Android TruncateAt modes for text views. getEnum returns the
 * matching mode, or null when the key is null, empty or unknown, so callers must handle a null
 * result.
 */
package com.i2c.mobile.base.enums;

import android.text.TextUtils;

import com.i2c.mobile.base.util.AppUtils;

public enum TextEllipsize {
    EllipsizeEnd("1", TextUtils.TruncateAt.END),
    EllipsizeStart("2", TextUtils.TruncateAt.START),
    EllipsizeMiddle("4", TextUtils.TruncateAt.MIDDLE),
    EllipsizeMarquee("3", TextUtils.TruncateAt.MARQUEE);

    private final String key;
    private final TextUtils.TruncateAt code;

    TextEllipsize(String key, TextUtils.TruncateAt code) {
        this.key = key;
        this.code = code;
    }

    /**
     * Matching uses exact equals, so "4" gives MIDDLE and "3" gives MARQUEE, while " 4" gives
     * null.
     */
    public static TextUtils.TruncateAt getEnum(String key) {
        for (TextEllipsize v : values())
            if (!AppUtils.isNullOrEmpty(key)) {
                if (key.equals(v.getKey())) {
                    return v.getCode();
                }
            }
        return null;
    }

    public TextUtils.TruncateAt getCode() {
        return code;
    }

    public String getKey() {
        return key;
    }
}
