// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served: only the members the app calls.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws the x axis labels below the content, one per granularity step in the visible range.
 */
public class XAxisRenderer extends AxisRenderer {
    protected final XAxis mXAxis;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, trans, xAxis);
        mXAxis = xAxis;
    }

    public void renderAxisLabels(Canvas c, float lowestX, float highestX) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawLabelsEnabled()) return;
        applyAxisStyle();
        float step = mXAxis.isGranularityEnabled() && mXAxis.getGranularity() > 0 ? mXAxis.getGranularity() : 1f;
        // Labels always sit below the content here, whatever getPosition() says; the library
        // places them by position, above the content for TOP, the default.
        float y = mViewPortHandler.contentBottom() + Utils.convertDpToPixel(5f);
        MPPointF anchor = new MPPointF(0.5f, 0f);
        // Labels fall at every granularity step (1 when disabled); the library derives its spacing
        // from the label count and range, with granularity only as a minimum.
        for (float x = (float) Math.ceil(lowestX / step) * step; x <= highestX; x += step) {
            String label = mXAxis.getValueFormatter().getAxisLabel(x, mXAxis);
            if (label != null && !label.isEmpty()) {
                drawLabel(c, label, mTrans.getPixelX(x), y, anchor, mXAxis.getLabelRotationAngle());
            }
        }
    }

    public void renderGridLines(Canvas c, float lowestX, float highestX) {
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLinesEnabled()) return;
        applyAxisStyle();
        float step = mXAxis.isGranularityEnabled() && mXAxis.getGranularity() > 0 ? mXAxis.getGranularity() : 1f;
        for (float x = (float) Math.ceil(lowestX / step) * step; x <= highestX; x += step) {
            float px = mTrans.getPixelX(x);
            c.drawLine(px, mViewPortHandler.contentTop(), px, mViewPortHandler.contentBottom(), mGridPaint);
        }
    }

    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }
}
