package com.i2c.mobile.base.enums;

/**
 * Bottom-sheet themes a selector dialog can take.
 */
public enum ThemeType {
    SELECTOR_THEME("1"),
    SELECTOR_THEME_WHITE("2");

    private final String themeTypes;

    ThemeType(String themeTypes) {
        this.themeTypes = themeTypes;
    }

    public String getThemeTypes() {
        return themeTypes;
    }
}
