/*
 * Supplies a grid with one centered TextView per character of keyboardChars, styled with the given
 * font, size and color and padded by a share of screen height. Tapping a key passes its character
 * as a string to KeyboardWidget.onGridItemClick. The decimal and backspace keys get spoken labels,
 * and the decimal key is shown according to the locale separator.
 */
package com.i2c.mobile.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.i2c.mobile.base.util.AppUtils;

/**
 * Represents Keyboard character items on a grid.
 */
public class KeyBoardGridAdapter extends BaseAdapter {
    private final Context mContext;
    private final char[] keyboardChars;
    private final String lblFontSize;
    private final String lblFont;
    private final String lblColor;
    private final KeyboardWidget keyboardWidget;

    /**
     * Constructor
     *
     * @param keyboardWidget Used for call back to the keyboard widget
     * @param mContext       Context
     * @param keyboardChars  Character array on Grid
     * @param lblFontSize    Font size
     * @param lblFont        Font name
     * @param lblColor       Font color
     */
    KeyBoardGridAdapter(KeyboardWidget keyboardWidget, Context mContext, char[] keyboardChars, String lblFontSize,
                        String lblFont, String lblColor) {
        this.mContext = mContext;
        this.keyboardChars = keyboardChars;
        this.lblFontSize = lblFontSize;
        this.lblFont = lblFont;
        this.keyboardWidget = keyboardWidget;
        this.lblColor = lblColor;
    }

    @Override
    public int getCount() {
        return keyboardChars.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new TextView is built on each call, and convertView is not reused.
        final TextView lbl = new TextView(mContext);
        lbl.setTextSize(AppUtils.spToPx(lblFontSize, mContext));
        lbl.setTypeface(AppUtils.loadTypeface(mContext, lblFont));
        lbl.setPadding(0, AppUtils.percentHeight("10", mContext), 0, AppUtils.percentHeight("10", mContext));
        // The array is changed in place: with a '.' separator the key becomes a bullet, with ','
        // it becomes a comma, and any other separator keeps '.'. The click handler reads the array
        // at tap time, so it sends the replaced character.
        if (keyboardChars[position] == '.') {
            // Show the decimal key according to the locale's separator
            char separator = AppUtils.getDecimalSeparator();
            if (separator == '.') {
                keyboardChars[position] = '\u2022';
            } else if (separator == ',') {
                keyboardChars[position] = ',';
            }
            lbl.setContentDescription(AppUtils.getMessage(mContext, "13124"));
        } else if (keyboardChars[position] == '<') {
            lbl.setContentDescription(AppUtils.getMessage(mContext, "10164"));
        }
        lbl.setText(String.valueOf(keyboardChars[position]));
        // Color.parseColor throws IllegalArgumentException if lblColor is not a recognized color
        // string.
        lbl.setTextColor(Color.parseColor(lblColor));
        lbl.setGravity(Gravity.CENTER);
        lbl.setOnClickListener(v -> keyboardWidget.onGridItemClick(String.valueOf(keyboardChars[position])));

        return lbl;

    }
}
