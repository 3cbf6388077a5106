// Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart), which is not served: only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.renderer.DataRenderer;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.renderer.YAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * A bar chart view: bars of the data against an x axis below and y axes beside them, showing at
 * most the visible x range at a time and scrolled by dragging. A tap highlights the nearest bar and
 * reports it to the value-selected listener.
 */
public class BarChart extends View implements BarDataProvider {

    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private final Legend mLegend = new Legend();
    private final Description mDescription = new Description();
    private final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    private final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    private final ChartAnimator mAnimator = new ChartAnimator(animation -> postInvalidate());
    private final YAxisRenderer mAxisRendererLeft = new YAxisRenderer(mViewPortHandler, mAxisLeft, mLeftAxisTransformer);
    private final YAxisRenderer mAxisRendererRight = new YAxisRenderer(mViewPortHandler, mAxisRight, mRightAxisTransformer);
    private XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mLeftAxisTransformer);
    private DataRenderer mRenderer = new BarChartRenderer(this, mAnimator, mViewPortHandler);
    private BarData mData;
    private Highlight[] mIndicesToHighlight;
    private IMarker mMarker;
    private OnChartValueSelectedListener mSelectionListener;
    private OnChartGestureListener mGestureListener;
    private float mExtraLeft, mExtraTop, mExtraRight, mExtraBottom;
    private float mVisibleXRangeMinimum = 0f;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    private float mLowestVisibleX = 0f;
    private float mMaxHighlightDistance = 500f;
    private int mMaxVisibleCount = 100;
    private boolean mPinchZoom = false;
    private boolean mScaleYEnabled = true;
    private boolean mDrawBarShadow = false;
    private boolean mDrawValueAboveBar = true;
    private boolean mDrawGridBackground = false;
    private float mTouchStartX;
    private float mLastTouchX;
    private boolean mDragging;
    private ChartTouchListener.ChartGesture mLastGesture = ChartTouchListener.ChartGesture.NONE;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // ---------------------------------------------------------------- data and parts

    public void setData(BarData data) {
        mData = data;
        mIndicesToHighlight = null;
        notifyDataSetChanged();
    }

    public BarData getData() {
        return mData;
    }

    @Override
    public BarData getBarData() {
        return mData;
    }

    public void notifyDataSetChanged() {
        if (mData != null) {
            mRenderer.initBuffers();
            calcMinMax();
        }
        invalidate();
    }

    /**
     * Removes the data and any highlight.
     */
    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public Description getDescription() {
        return mDescription;
    }

    public ChartAnimator getAnimator() {
        return mAnimator;
    }

    public ViewPortHandler getViewPortHandler() {
        return mViewPortHandler;
    }

    @Override
    public Transformer getTransformer(YAxis.AxisDependency which) {
        return which == YAxis.AxisDependency.LEFT ? mLeftAxisTransformer : mRightAxisTransformer;
    }

    public YAxisRenderer getRendererLeftYAxis() {
        return mAxisRendererLeft;
    }

    public YAxisRenderer getRendererRightYAxis() {
        return mAxisRendererRight;
    }

    public void setXAxisRenderer(XAxisRenderer xAxisRenderer) {
        mXAxisRenderer = xAxisRenderer;
    }

    public void setRenderer(DataRenderer renderer) {
        mRenderer = renderer;
        if (mData != null) {
            mRenderer.initBuffers();
        }
    }

    public DataRenderer getRenderer() {
        return mRenderer;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    // ---------------------------------------------------------------- settings

    public void setMaxHighlightDistance(float distanceDp) {
        mMaxHighlightDistance = Utils.convertDpToPixel(distanceDp);
    }

    /**
     * Stored but never read in this stub, and so is the setScaleYEnabled flag: touches here only
     * drag along x, whereas MPAndroidChart's touch handling pinch-zooms and scales the y axis
     * under these settings.
     */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    @Override
    public boolean isDrawBarShadowEnabled() {
        return mDrawBarShadow;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    @Override
    public boolean isDrawValueAboveBarEnabled() {
        return mDrawValueAboveBar;
    }

    /**
     * Always false in this stub, unlike MPAndroidChart, where this follows
     * setHighlightFullBarEnabled.
     */
    @Override
    public boolean isHighlightFullBarEnabled() {
        return false;
    }

    /**
     * Always false in this stub, unlike MPAndroidChart, which returns whether the given y axis is
     * set to inverted.
     */
    @Override
    public boolean isInverted(YAxis.AxisDependency axis) {
        return false;
    }

    /**
     * Stored but never used by this stub's onDraw, unlike MPAndroidChart, which fills the content
     * area with the grid background when this is on.
     */
    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    /**
     * Stored but never read in this stub, unlike MPAndroidChart, which stops drawing value texts
     * when more entries than this count are visible.
     */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    /**
     * Extra space around the content, in dp.
     */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeft = Utils.convertDpToPixel(left);
        mExtraTop = Utils.convertDpToPixel(top);
        mExtraRight = Utils.convertDpToPixel(right);
        mExtraBottom = Utils.convertDpToPixel(bottom);
    }

    public void setVisibleXRange(float minXRange, float maxXRange) {
        mVisibleXRangeMinimum = minXRange;
        mVisibleXRangeMaximum = maxXRange;
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRangeMaximum = maxXRange;
    }

    /**
     * The minimum is stored but never read in this stub, since there is no zoom, unlike
     * MPAndroidChart, which uses it to limit how far the user can zoom in.
     */
    public void setVisibleXRangeMinimum(float minXRange) {
        mVisibleXRangeMinimum = minXRange;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        mAnimator.animateXY(durationMillisX, durationMillisY);
    }

    // ---------------------------------------------------------------- visible range

    private float getXChartMin() {
        return mData == null ? 0f : mData.getXMin() - mData.getBarWidth() / 2f;
    }

    private float getXChartMax() {
        return mData == null ? 0f : mData.getXMax() + mData.getBarWidth() / 2f;
    }

    /**
     * The x range shown at once: the whole data unless it is wider than the maximum visible range.
     */
    public float getVisibleXRange() {
        float all = getXChartMax() - getXChartMin();
        float visible = Math.min(all, mVisibleXRangeMaximum);
        return visible > 0f ? visible : 1f;
    }

    @Override
    public float getLowestVisibleX() {
        return mLowestVisibleX;
    }

    @Override
    public float getHighestVisibleX() {
        return mLowestVisibleX + getVisibleXRange();
    }

    /**
     * Scrolls so that xValue is the left edge of the content, within the data's range.
     */
    public void moveViewToX(float xValue) {
        float max = Math.max(getXChartMin(), getXChartMax() - getVisibleXRange());
        mLowestVisibleX = Math.max(getXChartMin(), Math.min(xValue, max));
        invalidate();
    }

    private void calcMinMax() {
        YAxis[] axes = {mAxisLeft, mAxisRight};
        for (YAxis axis : axes) {
            float min = axis.isAxisMinCustom() ? axis.mAxisMinimum : Math.min(0f, mData.getYMin());
            float max = mData.getYMax();
            max += Math.abs(max - min) * 0.1f;
            if (max <= min) {
                max = min + 1f;
            }
            axis.mAxisMinimum = min;
            axis.mAxisMaximum = max;
        }
        mXAxis.mAxisMinimum = getXChartMin();
        mXAxis.mAxisMaximum = getXChartMax();
        moveViewToX(mLowestVisibleX);
    }

    private void prepareViewPort() {
        Paint measure = new Paint();
        float left = mExtraLeft;
        float right = mExtraRight;
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()
                && mAxisLeft.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            left += mAxisLeft.getRequiredWidthSpace(measure);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()
                && mAxisRight.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART) {
            right += mAxisRight.getRequiredWidthSpace(measure);
        }
        float labelHeight = mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()
                ? Utils.convertDpToPixel(mXAxis.getTextSize()) * 2f + Utils.convertDpToPixel(5f) : 0f;
        float top = mExtraTop + Utils.convertDpToPixel(10f);
        float bottom = mExtraBottom;
        if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
            bottom += labelHeight;
        } else {
            top += labelHeight;
        }
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        mViewPortHandler.restrainViewPort(left, top, right, bottom);
        float visible = getVisibleXRange();
        mLeftAxisTransformer.prepareMatrixValuePx(mLowestVisibleX, visible,
                mAxisLeft.mAxisMaximum - mAxisLeft.mAxisMinimum, mAxisLeft.mAxisMinimum);
        mRightAxisTransformer.prepareMatrixValuePx(mLowestVisibleX, visible,
                mAxisRight.mAxisMaximum - mAxisRight.mAxisMinimum, mAxisRight.mAxisMinimum);
    }

    // ---------------------------------------------------------------- drawing

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Draws grid lines, bars, highlights, axis labels and markers only; unlike MPAndroidChart,
        // this stub never draws the legend, the description or value texts, so enabling or styling
        // them has no visible effect.
        prepareViewPort();
        mAxisRendererLeft.renderGridLines(canvas);
        mAxisRendererRight.renderGridLines(canvas);
        mXAxisRenderer.renderGridLines(canvas, getLowestVisibleX(), getHighestVisibleX());
        int clip = canvas.save();
        canvas.clipRect(mViewPortHandler.getContentRect());
        mRenderer.drawData(canvas);
        if (mIndicesToHighlight != null && mIndicesToHighlight.length > 0) {
            mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
        }
        canvas.restoreToCount(clip);
        mXAxisRenderer.renderAxisLabels(canvas, getLowestVisibleX(), getHighestVisibleX());
        mAxisRendererLeft.renderAxisLabels(canvas);
        mAxisRendererRight.renderAxisLabels(canvas);
        drawMarkers(canvas);
    }

    /**
     * Unlike MPAndroidChart, this stub does not skip a marker whose point lies outside the content
     * area, and it draws at the position stored when the bar was tapped even after the view has
     * scrolled.
     */
    private void drawMarkers(Canvas canvas) {
        if (mMarker == null || mIndicesToHighlight == null) {
            return;
        }
        for (Highlight highlight : mIndicesToHighlight) {
            Entry e = mData.getEntryForHighlight(highlight);
            if (e == null) continue;
            mMarker.refreshContent(e, highlight);
            mMarker.draw(canvas, highlight.getDrawX(), highlight.getDrawY());
        }
    }

    // ---------------------------------------------------------------- highlighting and touch

    public Highlight[] getHighlighted() {
        return mIndicesToHighlight;
    }

    /**
     * Highlights the bar nearest to the given pixel x and reports it, or clears the highlight
     * (reporting nothing selected) when no bar is near or the same bar is tapped again.
     */
    public void highlightValueAt(float pixelX) {
        if (mData == null) {
            return;
        }
        prepareViewPort();
        Transformer trans = getTransformer(YAxis.AxisDependency.LEFT);
        float x = trans.getValueX(pixelX);
        Highlight found = null;
        Entry foundEntry = null;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarDataSet set = mData.getDataSetByIndex(i);
            if (!set.isHighlightEnabled()) continue;
            Entry e = set.getEntryForXValue(x, Float.NaN);
            if (e != null && Math.abs(trans.getPixelX(e.getX()) - pixelX) <= mMaxHighlightDistance
                    && Math.abs(e.getX() - x) <= mData.getBarWidth()) {
                found = new Highlight(e.getX(), e.getY(), i);
                foundEntry = e;
                break;
            }
        }
        if (found == null || (mIndicesToHighlight != null && mIndicesToHighlight.length > 0
                && found.equalTo(mIndicesToHighlight[0]))) {
            mIndicesToHighlight = null;
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
        } else {
            mIndicesToHighlight = new Highlight[]{found};
            found.setDraw(trans.getPixelX(found.getX()), getTransformer(YAxis.AxisDependency.LEFT).getPixelY(found.getY()));
            if (mSelectionListener != null) {
                mSelectionListener.onValueSelected(foundEntry, found);
            }
        }
        invalidate();
    }

    /**
     * Handles only horizontal dragging and single taps; unlike MPAndroidChart, this stub has no
     * pinch or double-tap zoom, no fling deceleration and no vertical panning.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mData == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mLastTouchX = event.getX();
                mDragging = false;
                mLastGesture = ChartTouchListener.ChartGesture.NONE;
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureStart(event, mLastGesture);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getX() - mTouchStartX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mDragging = true;
                    mLastGesture = ChartTouchListener.ChartGesture.DRAG;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging && mViewPortHandler.contentWidth() > 0) {
                    float dx = event.getX() - mLastTouchX;
                    moveViewToX(mLowestVisibleX - dx / mViewPortHandler.contentWidth() * getVisibleXRange());
                    if (mGestureListener != null) {
                        mGestureListener.onChartTranslate(event, dx, 0f);
                    }
                }
                mLastTouchX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    mLastGesture = ChartTouchListener.ChartGesture.SINGLE_TAP;
                    if (mGestureListener != null) {
                        mGestureListener.onChartSingleTapped(event);
                    }
                    highlightValueAt(event.getX());
                    performClick();
                }
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureEnd(event, mLastGesture);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mGestureListener != null) {
                    mGestureListener.onChartGestureEnd(event, mLastGesture);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
