package com.i2c.mobile.base.formatter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.github.mikephil.charting.data.BarEntry;

import g.h.a.a.e.c;
import g.h.a.a.j.b;
import g.h.a.a.k.f_2;
import g.h.a.a.k.h_2;
import g.h.a.a.k.i_2;

import java.util.List;

/**
 * Custom bar chart renderer
 */
public class CustomBarChartRenderer extends b {
    /**
     * Both stops of the fallback gradient, used when a bar's colors or positions cannot form a
     * valid gradient.
     */
    private static final String ORANGE_COLOR = "#F18354";
    private final boolean showMarkerView;
    private final String barStyle;
    /**
     * percentage and colorList are indexed per bar and must be set before drawing. A null list, or
     * fewer entries than drawn bars, throws inside drawDataSet.
     */
    private List<List<Float>> percentage;
    private List<List<Integer>> colorList;
    private final RectF mBarShadowRectBuffer = new RectF();
    /**
     * Zero until setRadius runs, which gives square corners.
     */
    private int mRadius;

    public CustomBarChartRenderer(g.h.a.a.f.a.a chart, g.h.a.a.a.a animator,
                                  i_2 viewPortHandler, boolean showMarker, String barStyle) {
        super(chart, animator, viewPortHandler);
        showMarkerView = showMarker;
        this.barStyle = barStyle;
    }

    /**
     * Negative radii become 0 and each radius is capped at half the side, so opposite corners
     * never overlap. For example, width 10 with rx 8 gives rx 5 and a straight top edge of length
     * 0. A corner whose flag is false is drawn as two straight segments.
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
    protected void drawDataSet(Canvas c, g.h.a.a.f.b.a dataSet, int index) {

        f_2 trans = mChart.a(dataSet.L());

        mBarBorderPaint.setColor(dataSet.e());
        mBarBorderPaint.setStrokeWidth(h_2.e(dataSet.j()));

        mShadowPaint.setColor(dataSet.u());

        // The border is drawn only for a positive border width.
        final boolean drawBorder = dataSet.j() > 0.f;

        float phaseX = mAnimator.c();
        float phaseY = mAnimator.d();

        // draw the bar shadows
        if (mChart.b()) {
            mShadowPaint.setColor(dataSet.u());

            float barWidthHalf = mChart.getBarData().s() / 2.0f;
            // Shadows grow with the animation: 10 entries at phaseX 0.35 give ceil(3.5) = 4, and
            // the min caps the count at 10.
            double count = Math.min(Math.ceil(dataSet.M() * phaseX), dataSet.M());

            for (int i = 0; i < count; i++) {
                float x = dataSet.q(i).f();

                mBarShadowRectBuffer.left = x - barWidthHalf;
                mBarShadowRectBuffer.right = x + barWidthHalf;

                trans.j(mBarShadowRectBuffer);

                if (!mViewPortHandler.z(mBarShadowRectBuffer.right))
                    continue;

                if (!mViewPortHandler.A(mBarShadowRectBuffer.left))
                    break;

                mBarShadowRectBuffer.top = mViewPortHandler.j();
                mBarShadowRectBuffer.bottom = mViewPortHandler.f();

                // Shadows round all four corners whatever barStyle is.
                c.drawRoundRect(mBarShadowRectBuffer, mRadius, mRadius, mShadowPaint);
            }
        }

        // initialize the buffer
        g.h.a.a.b.b buffer = mBarBuffers[index];
        buffer.b(phaseX, phaseY);
        buffer.g(index);
        buffer.h(mChart.e(dataSet.L()));
        buffer.f(mChart.getBarData().s());
        buffer.e(dataSet);

        trans.e(buffer.b);

        final boolean isSingleColor = dataSet.z().size() == 1;

        if (isSingleColor) {
            mRenderPaint.setColor(dataSet.O());
        }

        // Each bar takes four consecutive values, passed to RectF as left, top, right and bottom.
        // j / 4 is the bar index used for colorList and percentage.
        for (int j = 0; j < buffer.c(); j += 4) {

            if (!mViewPortHandler.z(buffer.b[j + 2]))
                continue;

            if (!mViewPortHandler.A(buffer.b[j]))
                break;

            if (!isSingleColor) {
                // Set the color for the currently drawn value.
                mRenderPaint.setColor(dataSet.s(j / 4));
            }

            int colorCount = colorList.get(j / 4).size();
            int[] colors = new int[colorCount];
            for (int i = 0; i < colorList.get(j / 4).size(); i++) {
                colors[i] = colorList.get(j / 4).get(i);
            }
            // LinearGradient needs at least two colors, so a single-color or empty list falls back
            // to solid orange.
            if (colorCount < 2) {
                colors = new int[]{Color.parseColor(ORANGE_COLOR), Color.parseColor(ORANGE_COLOR)};
            }

            int percentageCount = percentage.get(j / 4).size();
            float[] position = new float[percentageCount];
            for (int i = 0; i < percentage.get(j / 4).size(); i++) {
                position[i] = percentage.get(j / 4).get(i);
            }
            // The same rule applies to stops: fewer than two become 0 and 1.
            if (percentageCount < 2) {
                position = new float[]{0f, 1.0f};
            }
            // LinearGradient throws when colors and positions differ in length, so a mismatch
            // resets both to the orange pair.
            if (position.length != colors.length) {
                colors = new int[]{Color.parseColor(ORANGE_COLOR), Color.parseColor(ORANGE_COLOR)};
                position = new float[]{0f, 1.0f};
            }
            // The gradient runs from the bar's bottom to its top, so the first color sits at the
            // bottom. MIRROR repeats it reflected outside that span.
            mRenderPaint.setShader(new LinearGradient(buffer.b[j], buffer.b[j + 3], buffer.b[j], buffer.b[j + 1],
                    colors, position, Shader.TileMode.MIRROR));

            // The comparison is made on the literal, so a null barStyle falls to the last branch,
            // which rounds only the top corners.
            if ("both_curve".equalsIgnoreCase(barStyle)) {
                RectF rect = new RectF(buffer.b[j], buffer.b[j + 1], buffer.b[j + 2], buffer.b[j + 3]);
                Path path = roundRect(rect, mRadius, mRadius,
                        true, true, true, true);
                c.drawPath(path, mRenderPaint);
                // The border reuses the fill geometry, stroked with mBarBorderPaint.
                if (drawBorder) {
                    RectF borderRect = new RectF(buffer.b[j], buffer.b[j + 1], buffer.b[j + 2], buffer.b[j + 3]);
                    Path borderPath = roundRect(borderRect, mRadius, mRadius,
                            true, true, true, true);
                    c.drawPath(borderPath, mBarBorderPaint);
                }
            } else if ("bottom_curve".equalsIgnoreCase(barStyle)) {
                RectF rect = new RectF(buffer.b[j], buffer.b[j + 1], buffer.b[j + 2], buffer.b[j + 3]);
                Path path = roundRect(rect, mRadius, mRadius,
                        false, false, true, true);
                c.drawPath(path, mRenderPaint);
                if (drawBorder) {
                    RectF borderRect = new RectF(buffer.b[j], buffer.b[j + 1], buffer.b[j + 2], buffer.b[j + 3]);
                    Path borderPath = roundRect(borderRect, mRadius, mRadius,
                            false, false, true, true);
                    c.drawPath(borderPath, mBarBorderPaint);
                }
            } else {
                RectF rect = new RectF(buffer.b[j], buffer.b[j + 1], buffer.b[j + 2], buffer.b[j + 3]);
                Path path = roundRect(rect, mRadius, mRadius,
                        true, true, false, false);
                c.drawPath(path, mRenderPaint);
                if (drawBorder) {
                    RectF borderRect = new RectF(buffer.b[j], buffer.b[j + 1], buffer.b[j + 2], buffer.b[j + 3]);
                    Path borderPath = roundRect(borderRect, mRadius, mRadius,
                            true, true, false, false);
                    c.drawPath(borderPath, mBarBorderPaint);
                }
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas c, c[] indices) {
        // With showMarkerView false, no highlight is drawn at all.
        if (showMarkerView) {
            com.github.mikephil.charting.data.a barData = mChart.getBarData();
            for (c high : indices) {
                g.h.a.a.f.b.a set = barData.d(high.c());
                if (set == null || !set.P()) {
                    continue;
                }
                BarEntry e = set.g(high.g(), high.i());
                if (!isInBoundsX(e, set)) {
                    continue;
                }
                f_2 trans = mChart.a(set.L());
                mHighlightPaint.setColor(set.K());
                mHighlightPaint.setAlpha(set.D());
                boolean isStack = (high.f() >= 0 && e.k());
                final float y1;
                final float y2;
                if (isStack) {
                    if (mChart.d()) {
                        y1 = e.h();
                        y2 = -e.g();
                    } else {
                        g.h.a.a.e.f_2[] ranges = e.i();
                        g.h.a.a.e.f_2 range = ranges[high.f()];
                        y1 = range.a;
                        y2 = range.b;
                    }
                } else {
                    y1 = e.c();
                    y2 = 0.f;
                }
                prepareBarHighlight(e.f(), y1, y2, barData.s() / 1.5f, trans);
                setHighlightDrawPos(high, mBarRect);
                // Drawn with mRenderPaint, so the highlight carries the shader and color left by
                // the last bar drawn.
                c.drawRoundRect(mBarRect, mRadius, mRadius, mRenderPaint);
            }
        }
    }

    public void setColorList(List<List<Integer>> colorList) {
        this.colorList = colorList;
    }

    public void setPercentage(List<List<Float>> percentage) {
        this.percentage = percentage;
    }

    /**
     * One value serves as both the x and y radius for bars, shadows and highlights.
     */
    public void setRadius(int radius) {
        mRadius = radius;
    }
}
