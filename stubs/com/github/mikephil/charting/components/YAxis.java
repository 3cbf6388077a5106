// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served: only the members the app calls.
package com.github.mikephil.charting.components;

import android.graphics.Paint;

import com.github.mikephil.charting.utils.Utils;

public class YAxis extends AxisBase {
    private final AxisDependency mAxisDependency;
    private YAxisLabelPosition mPosition = YAxisLabelPosition.OUTSIDE_CHART;

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public enum YAxisLabelPosition {
        OUTSIDE_CHART, INSIDE_CHART
    }

    public YAxis(AxisDependency axisDependency) {
        mAxisDependency = axisDependency;
    }

    public AxisDependency getAxisDependency() {
        return mAxisDependency;
    }

    public void setPosition(YAxisLabelPosition position) {
        mPosition = position;
    }

    public YAxisLabelPosition getLabelPosition() {
        return mPosition;
    }

    /**
     * The width the labels need beside the chart: the widest label drawn with the given paint plus
     * a small gap.
     */
    public float getRequiredWidthSpace(Paint paint) {
        paint.setTextSize(Utils.convertDpToPixel(getTextSize()));
        String longest = getValueFormatter().getAxisLabel(mAxisMaximum, this);
        String lowest = getValueFormatter().getAxisLabel(mAxisMinimum, this);
        if (lowest.length() > longest.length()) {
            longest = lowest;
        }
        return Utils.calcTextWidth(paint, longest) + Utils.convertDpToPixel(5f) * 2f;
    }
}
