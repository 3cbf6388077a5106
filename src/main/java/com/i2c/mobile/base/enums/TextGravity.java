/*
 * Turns gravity keys from layout data into Android Gravity flag combinations. getEnum scans the
 * constants and falls back to Default's CENTER when the key is null, empty or unmatched.
 */
package com.i2c.mobile.base.enums;

import android.view.Gravity;

import com.i2c.mobile.base.util.AppUtils;

public enum TextGravity {
    Default("Default", Gravity.CENTER),
    GravityLeftCenter("left", Gravity.LEFT | Gravity.CENTER_VERTICAL),
    GravityCenter("center", Gravity.CENTER),
    GravityRightCenter("right", Gravity.RIGHT | Gravity.CENTER_VERTICAL),
    GravityTopCenter("top", Gravity.CENTER_HORIZONTAL | Gravity.TOP),
    Right("r", Gravity.RIGHT),
    Center("c", Gravity.CENTER),
    Left("l", Gravity.START);

    private final String key;
    private final int value;

    TextGravity(String key, int value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Matching is case-sensitive: "left" gives LEFT|CENTER_VERTICAL, "l" gives START, and "LEFT"
     * falls back to CENTER. The keys "Default", "center" and "c" all yield CENTER.
     */
    public static int getEnum(String key) {
        for (TextGravity v : values())
            if (!AppUtils.isNullOrEmpty(key)) {
                if (key.equals(v.getKey())) {
                    return v.getValue();
                }
            }
        return Default.getValue();
    }

    public String getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }
}
