package com.i2c.mobile.base.enums;

import android.widget.LinearLayout;

/**
 * Values of the content_orientation widget property and the LinearLayout orientation each gives.
 */
public enum ContentAlignment {
    HORIZONTAL("h", LinearLayout.HORIZONTAL),
    VERTICAL("v", LinearLayout.VERTICAL);

    private final String key;
    private final int orientation;

    ContentAlignment(String key, int orientation) {
        this.key = key;
        this.orientation = orientation;
    }

    /**
     * The orientation of the constant whose key matches, ignoring case; vertical for any other key.
     */
    public static int getEnum(String key) {
        for (ContentAlignment alignment : values()) {
            if (alignment.key.equalsIgnoreCase(key)) {
                return alignment.orientation;
            }
        }
        return VERTICAL.orientation;
    }

    public String getKey() {
        return key;
    }

    public int getOrientation() {
        return orientation;
    }
}
