/*
 * Draws MPAndroidChart bars as paths with chosen rounded corners, each filled with a vertical
 * gradient built from per-bar colour and stop lists. drawDataSet draws each data set: first
 * optional full-height shadows, then every visible bar from the library's pixel buffer, shaped by
 * roundRect. drawHighlighted adds a rounded highlight bar, but only when the marker flag was true
 * at construction. setColorList and setPercentage must be called before the first draw, with one
 * inner list for each bar slot in the buffer; a null outer list or a missing slot throws during
 * drawing. setRadius sets the corner radius that shadows, bars and highlights share, and it stays
 * 0 (square corners) until set.
 */
package com.i2c.mobile.base.formatter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.github.mikephil.charting.data.BarEntry;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.highlight.Range;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

/**
 * Custom bar chart renderer
 */
public class CustomBarChartRenderer extends BarChartRenderer {
    /**
     * The fallback gradient colour, used whenever a bar's colour or stop lists cannot form a valid
     * gradient.
     */
    private static final String ORANGE_COLOR = "#F18354";
    private final boolean showMarkerView;
    private final String barStyle;
    private List<List<Float>> percentage;
    private List<List<Integer>> colorList;
    /**
     * Reused for every shadow rectangle, so drawing shadows allocates no new RectF per bar.
     */
    private final RectF mBarShadowRectBuffer = new RectF();
    private int mRadius;

    public CustomBarChartRenderer(BarDataProvider chart, ChartAnimator animator,
                                  ViewPortHandler viewPortHandler, boolean showMarker, String barStyle) {
        super(chart, animator, viewPortHandler);
        showMarkerView = showMarker;
        this.barStyle = barStyle;
    }

    /**
     * Builds the path counter-clockwise on screen, starting below the top-right corner and going
     * along the top, down the left side, across the bottom and up the right side. A corner whose
     * flag is true gets a quadratic curve; otherwise two straight segments reach the same point,
     * which gives a square corner.
     */
    private Path roundRect(RectF rect, float rx, float ry,
                           boolean tl, boolean tr, boolean br, boolean bl) {

        float top = rect.top;
        float left = rect.left;
        float right = rect.right;
        float bottom = rect.bottom;
        Path path = new Path();
        if (rx < 0) rx = 0;
        if (ry < 0) ry = 0;
        float width = right - left;
        float height = bottom - top;
        // Radii are clamped to half the size: for a bar 40 wide and 100 tall with radius 30, rx
        // becomes 20 and ry stays 30, leaving a straight top of 0 and straight sides of 40.
        if (rx > width / 2) rx = width / 2;
        if (ry > height / 2) ry = height / 2;
        float widthMinusCorners = (width - (2 * rx));
        float heightMinusCorners = (height - (2 * ry));

        path.moveTo(right, top + ry);
        if (tr)
            path.rQuadTo(0, -ry, -rx, -ry);//top-right corner
        else {
            path.rLineTo(0, -ry);
            path.rLineTo(-rx, 0);
        }
        path.rLineTo(-widthMinusCorners, 0);
        if (tl)
            path.rQuadTo(-rx, 0, -rx, ry); //top-left corner
        else {
            path.rLineTo(-rx, 0);
            path.rLineTo(0, ry);
        }
        path.rLineTo(0, heightMinusCorners);

        if (bl)
            path.rQuadTo(0, ry, rx, ry);//bottom-left corner
        else {
            path.rLineTo(0, ry);
            path.rLineTo(rx, 0);
        }

        path.rLineTo(widthMinusCorners, 0);
        if (br)
            path.rQuadTo(rx, 0, rx, -ry); //bottom-right corner
        else {
            path.rLineTo(rx, 0);
            path.rLineTo(0, -ry);
        }

        path.rLineTo(0, -heightMinusCorners);
        path.close();//Given close, last lineto can be removed.
        return path;
    }

    @Override
    protected void drawDataSet(Canvas c, IBarDataSet dataSet, int index) {

        Transformer trans = mChart.getTransformer(dataSet.getAxisDependency());

        mBarBorderPaint.setColor(dataSet.getBarBorderColor());
        mBarBorderPaint.setStrokeWidth(Utils.convertDpToPixel(dataSet.getBarBorderWidth()));

        mShadowPaint.setColor(dataSet.getBarShadowColor());

        final boolean drawBorder = dataSet.getBarBorderWidth() > 0.f;

        float phaseX = mAnimator.getPhaseX();
        float phaseY = mAnimator.getPhaseY();

        // draw the bar shadows
        if (mChart.isDrawBarShadowEnabled()) {
            mShadowPaint.setColor(dataSet.getBarShadowColor());

            float barWidthHalf = mChart.getBarData().getBarWidth() / 2.0f;
            // phaseX below 1 during an animation limits how many shadows are drawn: 10 entries at
            // phase 0.35 draw ceil(3.5) = 4.
            double count = Math.min(Math.ceil(dataSet.getEntryCount() * phaseX), dataSet.getEntryCount());

            for (int i = 0; i < count; i++) {
                float x = dataSet.getEntryForIndex(i).getX();

                mBarShadowRectBuffer.left = x - barWidthHalf;
                mBarShadowRectBuffer.right = x + barWidthHalf;

                trans.rectValueToPixel(mBarShadowRectBuffer);

                // Shadows entirely left of the view are skipped, and the loop stops at the first
                // one that starts right of it.
                if (!mViewPortHandler.isInBoundsLeft(mBarShadowRectBuffer.right))
                    continue;

                if (!mViewPortHandler.isInBoundsRight(mBarShadowRectBuffer.left))
                    break;

                // Shadows fill the whole content height no matter what the bar's value is.
                mBarShadowRectBuffer.top = mViewPortHandler.contentTop();
                mBarShadowRectBuffer.bottom = mViewPortHandler.contentBottom();

                c.drawRoundRect(mBarShadowRectBuffer, mRadius, mRadius, mShadowPaint);
            }
        }

        // initialize the buffer
        BarBuffer buffer = mBarBuffers[index];
        buffer.setPhases(phaseX, phaseY);
        buffer.setDataSet(index);
        buffer.setInverted(mChart.isInverted(dataSet.getAxisDependency()));
        buffer.setBarWidth(mChart.getBarData().getBarWidth());
        // feed writes four floats per bar (left, top, right, bottom) in value space, and the next
        // call converts them to pixels in place.
        buffer.feed(dataSet);

        trans.pointValuesToPixel(buffer.buffer);

        final boolean isSingleColor = dataSet.getColors().size() == 1;

        if (isSingleColor) {
            mRenderPaint.setColor(dataSet.getColor());
        }

        // j steps through the buffer one bar at a time, so j / 4 is the bar's slot, and that slot
        // picks its colour and stop lists.
        for (int j = 0; j < buffer.size(); j += 4) {

            // The visibility tests mirror the shadow loop: skip when the right edge is left of the
            // view, stop when the left edge is right of it.
            if (!mViewPortHandler.isInBoundsLeft(buffer.buffer[j + 2]))
                continue;

            if (!mViewPortHandler.isInBoundsRight(buffer.buffer[j]))
                break;

            if (!isSingleColor) {
                // Set the color for the currently drawn value.
                mRenderPaint.setColor(dataSet.getColor(j / 4));
            }

            int colorCount = colorList.get(j / 4).size();
            int[] colors = new int[colorCount];
            for (int i = 0; i < colorList.get(j / 4).size(); i++) {
                colors[i] = colorList.get(j / 4).get(i);
            }
            // Fewer than two colours, or fewer than two stops, cannot form a gradient, so each
            // falls back on its own; if the counts still differ, both are reset, so 3 colours with
            // 2 stops becomes two orange stops at 0 and 1.
            if (colorCount < 2) {
                colors = new int[]{Color.parseColor(ORANGE_COLOR), Color.parseColor(ORANGE_COLOR)};
            }

            int percentageCount = percentage.get(j / 4).size();
            float[] position = new float[percentageCount];
            for (int i = 0; i < percentage.get(j / 4).size(); i++) {
                position[i] = percentage.get(j / 4).get(i);
            }
            if (percentageCount < 2) {
                position = new float[]{0f, 1.0f};
            }
            if (position.length != colors.length) {
                colors = new int[]{Color.parseColor(ORANGE_COLOR), Color.parseColor(ORANGE_COLOR)};
                position = new float[]{0f, 1.0f};
            }
            // The gradient runs from the bar's bottom (first colour) to its top at the same x;
            // MIRROR repeats it reversed beyond those ends.
            mRenderPaint.setShader(new LinearGradient(buffer.buffer[j], buffer.buffer[j + 3], buffer.buffer[j], buffer.buffer[j + 1],
                    colors, position, Shader.TileMode.MIRROR));

            // "both_curve" rounds all four corners and "bottom_curve" rounds the bottom two; any
            // other value, including null, rounds the top two.
            if ("both_curve".equalsIgnoreCase(barStyle)) {
                RectF rect = new RectF(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3]);
                Path path = roundRect(rect, mRadius, mRadius,
                        true, true, true, true);
                c.drawPath(path, mRenderPaint);
                // The border is stroked over the fill along the same rounded outline, so its
                // corners match the bar.
                if (drawBorder) {
                    RectF borderRect = new RectF(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3]);
                    Path borderPath = roundRect(borderRect, mRadius, mRadius,
                            true, true, true, true);
                    c.drawPath(borderPath, mBarBorderPaint);
                }
            } else if ("bottom_curve".equalsIgnoreCase(barStyle)) {
                RectF rect = new RectF(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3]);
                Path path = roundRect(rect, mRadius, mRadius,
                        false, false, true, true);
                c.drawPath(path, mRenderPaint);
                if (drawBorder) {
                    RectF borderRect = new RectF(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3]);
                    Path borderPath = roundRect(borderRect, mRadius, mRadius,
                            false, false, true, true);
                    c.drawPath(borderPath, mBarBorderPaint);
                }
            } else {
                RectF rect = new RectF(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3]);
                Path path = roundRect(rect, mRadius, mRadius,
                        true, true, false, false);
                c.drawPath(path, mRenderPaint);
                if (drawBorder) {
                    RectF borderRect = new RectF(buffer.buffer[j], buffer.buffer[j + 1], buffer.buffer[j + 2], buffer.buffer[j + 3]);
                    Path borderPath = roundRect(borderRect, mRadius, mRadius,
                            true, true, false, false);
                    c.drawPath(borderPath, mBarBorderPaint);
                }
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        // When the marker flag is false, nothing is drawn for any highlight.
        if (showMarkerView) {
            BarData barData = mChart.getBarData();
            for (Highlight high : indices) {
                IBarDataSet set = barData.getDataSetByIndex(high.getDataSetIndex());
                if (set == null || !set.isHighlightEnabled()) {
                    continue;
                }
                BarEntry e = set.getEntryForXValue(high.getX(), high.getY());
                if (!isInBoundsX(e, set)) {
                    continue;
                }
                Transformer trans = mChart.getTransformer(set.getAxisDependency());
                mHighlightPaint.setColor(set.getHighLightColor());
                mHighlightPaint.setAlpha(set.getHighLightAlpha());
                // A stacked entry highlighted as a full bar spans from its positive sum down to
                // minus its negative sum; otherwise only the picked stack segment's range is used,
                // and a plain entry spans from its value to 0.
                boolean isStack = (high.getStackIndex() >= 0 && e.isStacked());
                final float y1;
                final float y2;
                if (isStack) {
                    if (mChart.isHighlightFullBarEnabled()) {
                        y1 = e.getPositiveSum();
                        y2 = -e.getNegativeSum();
                    } else {
                        Range[] ranges = e.getRanges();
                        Range range = ranges[high.getStackIndex()];
                        y1 = range.from;
                        y2 = range.to;
                    }
                } else {
                    y1 = e.getY();
                    y2 = 0.f;
                }
                // The highlight is narrower than the bar: with bar width 0.9 it is drawn 0.6 wide
                // around the entry's x.
                prepareBarHighlight(e.getX(), y1, y2, barData.getBarWidth() / 1.5f, trans);
                // Writes the highlight rectangle's position back onto the Highlight before the
                // rectangle is drawn.
                setHighlightDrawPos(high, mBarRect);
                // Drawn with mHighlightPaint, using the data set's highlight color and alpha.
                c.drawRoundRect(mBarRect, mRadius, mRadius, mHighlightPaint);
            }
        }
    }

    /**
     * Stores the list as given, without copying, so changes the caller makes later affect the next
     * draw.
     */
    public void setColorList(List<List<Integer>> colorList) {
        this.colorList = colorList;
    }

    public void setPercentage(List<List<Float>> percentage) {
        this.percentage = percentage;
    }

    public void setRadius(int radius) {
        mRadius = radius;
    }
}
