package com.i2c.mobile.base.formatter;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * X axis renderer of the chart widget. With SPLIT_X_AXIS_LABEL "1" each label is broken at its
 * spaces and drawn as lines under each other (for example "Jan 2024" over two lines); otherwise
 * labels are drawn as usual.
 */
public class CustomXAxisRenderer extends XAxisRenderer {

    private static final String SPLIT_LABEL = "1";
    private final String xAxisLabel;

    public CustomXAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans, String xAxisLabel) {
        super(viewPortHandler, xAxis, trans);
        this.xAxisLabel = xAxisLabel;
    }

    @Override
    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        if (!SPLIT_LABEL.equals(xAxisLabel)) {
            super.drawLabel(c, formattedLabel, x, y, anchor, angleDegrees);
            return;
        }
        String[] lines = formattedLabel.split(" ");
        float lineHeight = mAxisLabelPaint.getTextSize();
        for (int i = 0; i < lines.length; i++) {
            Utils.drawXAxisValue(c, lines[i], x, y + i * lineHeight, mAxisLabelPaint, anchor, angleDegrees);
        }
    }
}
