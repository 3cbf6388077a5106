// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served: only the members the app calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws the y axis labels beside the content and the horizontal grid lines at the same values.
 */
public class YAxisRenderer extends AxisRenderer {
    protected final YAxis mYAxis;

    public YAxisRenderer(ViewPortHandler viewPortHandler, YAxis yAxis, Transformer trans) {
        super(viewPortHandler, trans, yAxis);
        mYAxis = yAxis;
    }

    /**
     * The values that get a label: labelCount steps from the axis minimum to its maximum.
     */
    public float[] computeEntries() {
        int count = mYAxis.getLabelCount();
        float[] entries = new float[count];
        float range = mYAxis.mAxisMaximum - mYAxis.mAxisMinimum;
        for (int i = 0; i < count; i++) {
            entries[i] = mYAxis.mAxisMinimum + range * i / (count - 1);
        }
        return entries;
    }

    public void renderAxisLabels(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawLabelsEnabled()) return;
        applyAxisStyle();
        boolean left = mYAxis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        mAxisLabelPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float gap = Utils.convertDpToPixel(5f);
        float x = left ? mViewPortHandler.contentLeft() - gap : mViewPortHandler.contentRight() + gap;
        float halfHeight = Utils.calcTextHeight(mAxisLabelPaint, "A") / 2f;
        for (float value : computeEntries()) {
            c.drawText(mYAxis.getValueFormatter().getAxisLabel(value, mYAxis), x, mTrans.getPixelY(value) + halfHeight, mAxisLabelPaint);
        }
    }

    public void renderGridLines(Canvas c) {
        if (!mYAxis.isEnabled() || !mYAxis.isDrawGridLinesEnabled()) return;
        applyAxisStyle();
        for (float value : computeEntries()) {
            float y = mTrans.getPixelY(value);
            c.drawLine(mViewPortHandler.contentLeft(), y, mViewPortHandler.contentRight(), y, mGridPaint);
        }
    }
}
