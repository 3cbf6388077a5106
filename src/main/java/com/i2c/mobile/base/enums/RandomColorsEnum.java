package com.i2c.mobile.base.enums;

import android.util.Pair;

/**
 * Background and text colour pairs given in turn to list rows (e.g. time restriction slots).
 */
public enum RandomColorsEnum {
    BLUE("#E3F2FD", "#1565C0"),
    GREEN("#E8F5E9", "#2E7D32"),
    ORANGE("#FFF3E0", "#EF6C00"),
    PURPLE("#F3E5F5", "#6A1B9A"),
    TEAL("#E0F2F1", "#00695C"),
    RED("#FFEBEE", "#C62828");

    private final String backgroundColor;
    private final String textColor;

    RandomColorsEnum(String backgroundColor, String textColor) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    /**
     * The pair (background, text) for a row; the pairs repeat every six rows. Null for a negative
     * position.
     */
    public static Pair<String, String> getRandomColor(int position) {
        if (position < 0) {
            return null;
        }
        RandomColorsEnum colors = values()[position % values().length];
        return new Pair<>(colors.backgroundColor, colors.textColor);
    }
}
