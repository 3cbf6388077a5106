/*
 * Formats chart values as whole numbers with thousands grouping for MPAndroidChart, putting the
 * stored suffix string in front of every value except X-axis labels.
 */
package com.i2c.mobile.base.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

/**
 * Currency value formatter class
 */
public class CurrencyValueFormatter extends ValueFormatter {

    //Bar chart currency format
    private final DecimalFormat mFormat = new DecimalFormat("###,###,###,##0");

    private final String suffix;

    public CurrencyValueFormatter(String suffix) {
        this.suffix = suffix;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        // X axes get the bare number without the prefix.
        if (axis instanceof XAxis) {
            return mFormat.format(value);
        } else {
            // Zero and negative values take the same form, so with suffix "R" a value of -50
            // becomes "R-50".
            if (value > 0) {
                return suffix + mFormat.format(value);
            } else {
                return suffix + mFormat.format(value);
            }
        }
    }

    @Override
    public String getFormattedValue(float value) {
        return suffix + mFormat.format(value);
    }
}
