/*
 * Maps a reward status code or label to the hex colours used to draw it. Lookups by code or by
 * text ignore case and fall back to Available for anything unmatched, so a caller always gets a
 * style.
 */
package com.i2c.mcpcc.status.styles;

/**
 * The look of a reward's status label: its code, its text and its colours.
 */
public enum StatusStyle {
    Available("A", "Available", "#E8F5E9", "#2E7D32", "#1B5E20"),
    Redeemed("R", "Redeemed", "#ECEFF1", "#607D8B", "#37474F");

    private final String code;
    private final String value;
    private final String bgColor;
    private final String borderColor;
    private final String textColor;

    StatusStyle(String code, String value, String bgColor, String borderColor, String textColor) {
        this.code = code;
        this.value = value;
        this.bgColor = bgColor;
        this.borderColor = borderColor;
        this.textColor = textColor;
    }

    /**
     * Example: "r" gives Redeemed, while null, "" or "X" give Available, because equalsIgnoreCase
     * returns false for null.
     */
    public static StatusStyle fromCode(String code) {
        for (StatusStyle style : values()) {
            if (style.code.equalsIgnoreCase(code)) {
                return style;
            }
        }
        return Available;
    }

    /**
     * Matches the display text instead, e.g. "redeemed" gives Redeemed.
     */
    public static StatusStyle fromValue(String value) {
        for (StatusStyle style : values()) {
            if (style.value.equalsIgnoreCase(value)) {
                return style;
            }
        }
        return Available;
    }

    public String getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }

    public String getBgColor() {
        return bgColor;
    }

    /**
     * Returns the same value as getBgColor.
     */
    public String getBackgroundColor() {
        return bgColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public String getTextColor() {
        return textColor;
    }
}
