// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served: only the members the app calls.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Range;

/**
 * A bar's value. Only plain (not stacked) bars are made by the app.
 */
public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }

    public boolean isStacked() {
        return false;
    }

    public float getPositiveSum() {
        return Math.max(getY(), 0f);
    }

    public float getNegativeSum() {
        return Math.max(-getY(), 0f);
    }

    /**
     * The value ranges of the stack parts; a plain bar has one range from 0 to its value.
     */
    public Range[] getRanges() {
        return new Range[]{getY() >= 0 ? new Range(0f, getY()) : new Range(getY(), 0f)};
    }
}
