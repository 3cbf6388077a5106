/*
 * Draws a scrollable bar chart of per-period amounts with an on/off switch between a month view
 * and a day view, and can export the whole chart as one stitched bitmap. populateGraphView stores
 * the month rows and currency symbol, then hands them to populateMonthViewGraph or
 * populateDayViewGraph. Each of those turns rows into bars at x = 1, 2, 3…, builds per-bar colour
 * and segment-fraction lists for CustomBarChartRenderer, sets the data, and only then calls
 * applyBarChartProperties and setScrollBas. isDayView, displayedDataSize, listChartVO and
 * monthWiseBarEntries carry state between drawing, the switch listeners, tap drill-down, scrollbar
 * tracking and export. getView must bind the views before applyProperties or any populate method
 * runs, since all of them dereference those views.
 */
package com.i2c.mobile.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.i2c.mobile.R;
import com.i2c.mobile.animation.Animator;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.formatter.CurrencyValueFormatter;
import com.i2c.mobile.base.formatter.CustomBarChartRenderer;
import com.i2c.mobile.base.formatter.CustomXAxisRenderer;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.fragment.ChartPopUp;
import com.i2c.mobile.base.model.ChartDetailVO;
import com.i2c.mobile.base.model.ChartVO;
import com.i2c.mobile.base.model.DayWiseChartVO;
import com.i2c.mobile.base.util.AppUtils;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * <h>ChartWidget</h>
 * <p>
 * This class is used for the ChartWidget to draw bar view with markerview
 * </p>
 **/
public class ChartWidget extends AbstractWidget {

    /**
     * Matched case-insensitively against Y_LABEL_POSITION; any other value keeps the value labels
     * on the left axis.
     */
    private static final String LABEL_POSITION_Y_RIGHT = "right";
    /**
     * setScrollBas shows the scrollbar only when there are more bars than this plus one, that is
     * eight or more.
     */
    private static final int SHOW_MAX_BARS_AT_A_TIME = 6;
    /**
     * Used as the fixed visible x range, as the value-axis label count outside marker mode, and as
     * the page width in bars for export and calculatexAxis.
     */
    private static final int SHOW_MAX_X_AXIS_VALUES = 6;
    /**
     * Value-axis label count used instead of SHOW_MAX_X_AXIS_VALUES when marker mode is on.
     */
    private static final int SHOW_MAX_X_AXIS_VALUES_HOME = 4;
    /**
     * Compared case-sensitively with DEFAULT_GRAPH_VIEW in populateGraphView.
     */
    private static final String GRAPH_VIEW_DAY = "day";
    /**
     * Passed through widthAdjustment for the renderer's bar corner radius and for the chart's
     * extra bottom offset.
     */
    private static final String BAR_RADIUS = "10";
    /**
     * Passed through widthAdjustment as both the dash length and the gap of the value-axis grid
     * lines.
     */
    private static final String DASH_LINE_SPACE_LENGTH = "10";
    /**
     * Milliseconds used for both the X and the Y draw animation.
     */
    private static final int ANIMATION_DURATION = 1000;
    /**
     * Passed unchanged to adjustTouchTarget for both switch labels.
     */
    private static final String TOUCH_MARGINS = "0,40,0,40";

    /**
     * All views here are bound in getView and are null until it runs.
     */
    private BarChart barChartView;
    private TextView tvDuration;
    private LinearLayout llSwitch;
    private FrameLayout llTopView;
    /**
     * Tapping tvOff switches to the day view and tapping tvOn switches back to the month view.
     */
    private TextView tvOff, tvOn;
    private View scrollbar;
    /**
     * True after populateDayViewGraph has drawn data and false after populateMonthViewGraph; the
     * switch listeners read it so a tap on the side already shown does nothing.
     */
    private boolean isDayView;
    /**
     * showMarkerView turns true only when ACTION_TYPE is "open_dialog". It attaches a ChartPopUp
     * marker, hides llTopView, narrows month bars, changes axis styling and stops tap drill-down.
     */
    private boolean showCurrencySymbol, showMarkerView = false;
    /**
     * Set by populateGraphView; the currency formatter is installed only when this is non-empty
     * and showCurrencySymbol is true.
     */
    private String currencySymbol;
    /**
     * Month rows from the last populateGraphView call; the tap listener and both switch listeners
     * read them.
     */
    private List<ChartVO> listChartVO;
    /**
     * Handed to every CustomBarChartRenderer; stays empty unless BAR_STYLE is configured.
     */
    private String barStyle = "";
    /**
     * Parsed from ACTION_CONTEXT as "vcId[,layoutId]" and passed to ChartPopUp; popUpLayoutId
     * stays null when there is no non-empty second part.
     */
    private String popUpVcId, popUpLayoutId;
    /**
     * Number of bars in the last drawn view; it drives scrollbar visibility, scrollbar position,
     * export paging and getTotalBars.
     */
    private int displayedDataSize;
    /**
     * Entries of the most recent month view, given to the ChartPopUp marker.
     */
    List<BarEntry> monthWiseBarEntries;

    public ChartWidget(Context context, Map<String, String> properties, BaseFragment parentFragment) {
        super(context, properties, parentFragment);
    }

    /**
     * This method populate BarChart and it's Properties.
     */
    private void applyBarChartProperties() {
        // CHART_TITLE_LABEL_SOURCE holds a key into the widget shared data. The title shows that
        // key's value when it is non-empty and is hidden otherwise. When the property is unset,
        // tvDuration keeps whatever visibility and text it had.
        if (isPropertyConfigured(PropertyId.CHART_TITLE_LABEL_SOURCE.getPropertyId())) {
            if (!AppUtils.isNullOrEmpty(this.parentFragment.baseModuleCallBack.getWidgetSharedData(getPropertyValue(PropertyId.CHART_TITLE_LABEL_SOURCE.getPropertyId())))) {
                if (this.parentFragment != null && this.parentFragment.baseModuleCallBack != null && !AppUtils.isNullOrEmpty(this.parentFragment.baseModuleCallBack.getWidgetSharedData(getPropertyValue(PropertyId.CHART_TITLE_LABEL_SOURCE.getPropertyId())))) {
                    this.tvDuration.setVisibility(View.VISIBLE);
                    this.tvDuration.setText(this.parentFragment.baseModuleCallBack.getWidgetSharedData(getPropertyValue(PropertyId.CHART_TITLE_LABEL_SOURCE.getPropertyId())));
                }
            } else {
                this.tvDuration.setVisibility(View.GONE);
            }

        }
        // The X_AXIS_* font, colour and size properties style the left and right value axes, while
        // the Y_AXIS_* ones style the bottom category axis. Color.parseColor throws
        // IllegalArgumentException on a malformed colour string.
        if (isPropertyConfigured(PropertyId.X_AXIS_TEXT_FONT.getPropertyId())) {
            barChartView.getAxisLeft().setTypeface(AppUtils.loadTypeface(context,
                    getPropertyValue(PropertyId.X_AXIS_TEXT_FONT.getPropertyId())));
            barChartView.getAxisRight().setTypeface(AppUtils.loadTypeface(context,
                    getPropertyValue(PropertyId.X_AXIS_TEXT_FONT.getPropertyId())));
        }
        if (isPropertyConfigured(PropertyId.Y_AXIS_TEXT_FONT.getPropertyId())) {
            barChartView.getXAxis().setTypeface(AppUtils.loadTypeface(context,
                    getPropertyValue(PropertyId.Y_AXIS_TEXT_FONT.getPropertyId())));
        }
        if (isPropertyConfigured(PropertyId.X_AXIS_TEXT_COLOR.getPropertyId())) {
            barChartView.getAxisLeft().setTextColor(Color.parseColor(getPropertyValue(
                    PropertyId.X_AXIS_TEXT_COLOR.getPropertyId())));
            barChartView.getAxisRight().setTextColor(Color.parseColor(getPropertyValue(
                    PropertyId.X_AXIS_TEXT_COLOR.getPropertyId())));
        }
        if (isPropertyConfigured(PropertyId.Y_AXIS_TEXT_COLOR.getPropertyId())) {
            barChartView.getXAxis().setTextColor(Color.parseColor(getPropertyValue(
                    PropertyId.Y_AXIS_TEXT_COLOR.getPropertyId())));
        }
        // textSizeAdjustment receives the property id itself, not the property's value.
        if (isPropertyConfigured(PropertyId.X_AXIS_TEXT_SIZE.getPropertyId())) {
            barChartView.getAxisLeft().setTextSize(textSizeAdjustment(PropertyId.X_AXIS_TEXT_SIZE.getPropertyId()));
            barChartView.getAxisRight().setTextSize(textSizeAdjustment(PropertyId.X_AXIS_TEXT_SIZE.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.Y_AXIS_TEXT_SIZE.getPropertyId())) {
            barChartView.getXAxis().setTextSize(textSizeAdjustment(PropertyId.Y_AXIS_TEXT_SIZE.getPropertyId()));
        }

        // Grid lines appear only when ENABLE_GRID_LINE is exactly "1"; the value axes then get
        // horizontal dashed lines.
        if (isPropertyConfigured(PropertyId.ENABLE_GRID_LINE.getPropertyId()) && "1".equals(getPropertyValue(PropertyId.ENABLE_GRID_LINE.getPropertyId()))) {
            barChartView.getAxisLeft().enableGridDashedLine(widthAdjustment(DASH_LINE_SPACE_LENGTH), widthAdjustment(DASH_LINE_SPACE_LENGTH), 0f);
            barChartView.getAxisRight().enableGridDashedLine(widthAdjustment(DASH_LINE_SPACE_LENGTH), widthAdjustment(DASH_LINE_SPACE_LENGTH), 0f);

            // In marker mode the horizontal grid is turned off again and the category axis gets
            // fixed 10-by-10 dashed lines instead.
            if (showMarkerView) {
                barChartView.getXAxis().enableGridDashedLine(10f, 10f, 0f);
                barChartView.getAxisLeft().setDrawGridLines(false);
                barChartView.getAxisRight().setDrawGridLines(false);
            }

            // One GRID_LINE_COLOR is applied to all three axes, whichever of them is drawing grid
            // lines.
            if (isPropertyConfigured(PropertyId.GRID_LINE_COLOR.getPropertyId())) {
                barChartView.getAxisLeft().setGridColor(Color.parseColor(getPropertyValue(PropertyId.GRID_LINE_COLOR.getPropertyId())));
                barChartView.getAxisRight().setGridColor(Color.parseColor(getPropertyValue(PropertyId.GRID_LINE_COLOR.getPropertyId())));
                barChartView.getXAxis().setGridColor(Color.parseColor(getPropertyValue(PropertyId.GRID_LINE_COLOR.getPropertyId())));
            }
        } else {
            // Without the grid property, no horizontal grid lines are drawn on either value axis.
            barChartView.getAxisLeft().setDrawGridLines(false);
            barChartView.getAxisRight().setDrawGridLines(false);
        }

        // SPLIT_X_AXIS_LABEL "1" forces horizontal labels. Otherwise X_AXIS_TEXT_ANGLE is parsed
        // with Integer.parseInt, which throws on a non-integer, and it is ignored in marker mode.
        if (isPropertyConfigured(PropertyId.SPLIT_X_AXIS_LABEL.getPropertyId())) {
            if ("1".equalsIgnoreCase(getPropertyValue(PropertyId.SPLIT_X_AXIS_LABEL.getPropertyId()))) {
                barChartView.getXAxis().setLabelRotationAngle(0f);
            } else if (isPropertyConfigured(PropertyId.X_AXIS_TEXT_ANGLE.getPropertyId()) && !showMarkerView) {
                barChartView.getXAxis().setLabelRotationAngle(Integer.parseInt(
                        getPropertyValue(PropertyId.X_AXIS_TEXT_ANGLE.getPropertyId())));
            }
        } else {
            if (isPropertyConfigured(PropertyId.X_AXIS_TEXT_ANGLE.getPropertyId()) && !showMarkerView) {
                barChartView.getXAxis().setLabelRotationAngle(Integer.parseInt(
                        getPropertyValue(PropertyId.X_AXIS_TEXT_ANGLE.getPropertyId())));
            }
        }

        // Labels are drawn on one value axis only: the right one when Y_LABEL_POSITION is "right",
        // the left one in every other case.
        if (isPropertyConfigured(PropertyId.Y_LABEL_POSITION.getPropertyId()) &&
                LABEL_POSITION_Y_RIGHT.equalsIgnoreCase(getPropertyValue(PropertyId.Y_LABEL_POSITION.getPropertyId()))) {
            barChartView.getAxisLeft().setDrawLabels(false);
            barChartView.getAxisRight().setDrawLabels(true);

        } else {
            barChartView.getAxisLeft().setDrawLabels(true);
            barChartView.getAxisRight().setDrawLabels(false);
        }
        // In marker mode a touch must land close to a bar (6 units) to highlight it, and
        // llTopView, which holds the switch area, is hidden.
        if (showMarkerView) {
            barChartView.setMaxHighlightDistance(6f);
            llTopView.setVisibility(View.GONE);
        }
        barChartView.setPinchZoom(false);
        barChartView.setScaleYEnabled(false);
        barChartView.setDrawBarShadow(false);
        barChartView.setDrawValueAboveBar(false);
        barChartView.setDrawGridBackground(false);
        barChartView.getLegend().setEnabled(false);
        // Extra bottom offset equal to the adjusted bar radius.
        barChartView.setExtraOffsets(0, 0, 0, widthAdjustment(BAR_RADIUS));
        // The visible x range is pinned to exactly 6 units by setting range, maximum and minimum,
        // so with more bars the chart scrolls horizontally instead of squeezing. Both populate
        // methods call this method after setData, and the viewport range calls rely on that order.
        barChartView.setVisibleXRange(SHOW_MAX_X_AXIS_VALUES, SHOW_MAX_X_AXIS_VALUES);
        barChartView.setVisibleXRangeMaximum(SHOW_MAX_X_AXIS_VALUES);
        barChartView.setVisibleXRangeMinimum(SHOW_MAX_X_AXIS_VALUES);

        barChartView.getDescription().setEnabled(false);
        barChartView.getAxisLeft().setDrawAxisLine(false);
        barChartView.getAxisRight().setDrawAxisLine(false);
        // The label count is forced (true) so the value axis shows exactly 6 labels, or 4 in
        // marker mode, evenly spaced.
        if (!showMarkerView) {
            barChartView.getAxisLeft().setLabelCount(SHOW_MAX_X_AXIS_VALUES, true);
            barChartView.getAxisRight().setLabelCount(SHOW_MAX_X_AXIS_VALUES, true);
        } else {
            barChartView.getAxisLeft().setLabelCount(SHOW_MAX_X_AXIS_VALUES_HOME, true);
            barChartView.getAxisRight().setLabelCount(SHOW_MAX_X_AXIS_VALUES_HOME, true);
        }
        barChartView.getAxisLeft().setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        barChartView.getAxisRight().setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        // Both value axes start at zero so every bar rises from the baseline, even when all
        // amounts are large.
        barChartView.getAxisLeft().setAxisMinimum(0f);
        barChartView.getAxisRight().setAxisMinimum(0f);
        // A granularity of 1 keeps category labels on whole x values, which line up with the bar
        // indices and with the label list whose index 0 is blank.
        barChartView.getXAxis().setGranularityEnabled(true);
        barChartView.getXAxis().setGranularity(1);
        barChartView.getXAxis().setDrawAxisLine(false);
        barChartView.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
    }

    /**
     * This method is Used to fetch X Axis Coordinate.
     */
    private int calculatexAxis(int size, double chartXValue) {
        // drawerHeight is a width: the chart width minus the scrollbar width, which is the track
        // the scrollbar can travel along. The divisor is the bar count minus 7. setScrollBas
        // installs the only caller just when there are 8 or more bars, so the divisor is at least
        // 1. Integer division truncates.
        int drawerHeight = barChartView.getWidth() - scrollbar.getWidth();
        int eachBarWidth = drawerHeight / (size - SHOW_MAX_X_AXIS_VALUES - 1);
        // Example: chart 700 px and scrollbar 100 px give a 600 px track. With 13 bars the step is
        // 600 / 6 = 100, and a highest visible x of 10.5 gives (int)(100 * 3.0) = 300.
        int xCord = (int) ((float) eachBarWidth * (chartXValue - 7.5));
        // A highest visible x beyond the bar count pins the scrollbar to the track end. For
        // example, 14 with 13 bars returns 600.
        if (chartXValue > size) {
            xCord = drawerHeight;
        }
        return xCord;
    }

    /**
     * Adds a bar's two colors, or the default orange twice when either of them is missing.
     */
    private static void addBarColors(List<Integer> listColors, String first, String second) {
        // When either colour is empty both fall back to the default, so the bar never mixes one
        // given colour with the fallback. The method always adds exactly two entries.
        if (AppUtils.isNullOrEmpty(first) || AppUtils.isNullOrEmpty(second)) {
            first = second = "#F59249";
        }
        listColors.add(Color.parseColor(first));
        listColors.add(Color.parseColor(second));
    }

    /**
     * This method initialize view to draw bar chart, if date exist for day view.
     */
    private void populateDayViewGraph(List<DayWiseChartVO> dayWiseList) {
        // A null or empty list leaves the chart, isDayView and the switch untouched, so a tap on
        // tvOff with no day data does nothing visible.
        if (dayWiseList == null || dayWiseList.isEmpty()) {
            return;
        }
        // The day view is marked active and the switch is restyled: tvOn becomes unselected, the
        // container gets its background, and tvOff becomes selected.
        isDayView = true;
        setSwitchLayoutBackgroundOff(tvOn);
        setSwitchLayoutBackground();
        setSwitchLayoutBackgroundOn(tvOff);

        // These are parallel lists. xAxisValue starts with a blank so that label i names the bar
        // at x = i. listColor and listLimit hold one entry per bar in bar order for the renderer.
        List<String> xAxisValue = new ArrayList<>();
        List<List<Integer>> listColor = new ArrayList<>();
        List<List<Float>> listLimit = new ArrayList<>();
        List<BarEntry> entries = new ArrayList<>();
        xAxisValue.add("");

        // index advances only for rows that produce a bar, so null rows or rows without a category
        // list leave no gap in the x positions.
        int index = 1;
        float maxY = 0;
        for (DayWiseChartVO dayWiseChartVO : dayWiseList) {
            if (dayWiseChartVO != null && dayWiseChartVO.getListCategoryInfo() != null) {
                // The category list is sorted in place inside the row object, so the order
                // persists for later redraws. IS_ASCENDING "1" sorts in natural order and any
                // other integer sorts in reverse order. A non-integer value makes parseInt throw.
                // When the property is unset, natural order is used.
                if (isPropertyConfigured(PropertyId.IS_ASCENDING.getPropertyId())) {
                    if (Integer.parseInt(getPropertyValue(PropertyId.IS_ASCENDING.getPropertyId())) == 1) {
                        Collections.sort(dayWiseChartVO.getListCategoryInfo());
                    } else {
                        Collections.sort(dayWiseChartVO.getListCategoryInfo(), Collections.reverseOrder());
                    }
                } else {
                    Collections.sort(dayWiseChartVO.getListCategoryInfo());
                }
                // barValue becomes the bar's total height. One category gives its colour twice,
                // two categories give one colour each, and three or more give one colour per
                // non-null category with the default for empty codes. An empty category list
                // yields a zero-height bar with no colours.
                List<Integer> listColors = new ArrayList<>();
                float barValue = 0;
                if (dayWiseChartVO.getListCategoryInfo().size() == 1) {
                    barValue += dayWiseChartVO.getListCategoryInfo().get(0).getConsumedAmount();
                    addBarColors(listColors, dayWiseChartVO.getListCategoryInfo().get(0).getIconColorCode(),
                            dayWiseChartVO.getListCategoryInfo().get(0).getIconColorCode());

                } else if (dayWiseChartVO.getListCategoryInfo().size() == 2) {
                    barValue += dayWiseChartVO.getListCategoryInfo().get(0).getConsumedAmount();
                    barValue += dayWiseChartVO.getListCategoryInfo().get(1).getConsumedAmount();
                    addBarColors(listColors, dayWiseChartVO.getListCategoryInfo().get(0).getIconColorCode(),
                            dayWiseChartVO.getListCategoryInfo().get(1).getIconColorCode());

                } else {
                    for (ChartDetailVO chartDetailVO : dayWiseChartVO.getListCategoryInfo()) {
                        if (chartDetailVO != null) {
                            barValue += chartDetailVO.getConsumedAmount();
                            if (AppUtils.isNullOrEmpty(chartDetailVO.getIconColorCode())) {
                                listColors.add(Color.parseColor("#F59249"));
                            } else {
                                listColors.add(Color.parseColor(chartDetailVO.getIconColorCode()));
                            }
                        }
                    }

                }

                // These are cumulative start fractions of each stacked segment. One category gives
                // [0, 1]. Two categories give [0, first/total], so amounts 20 and 30 give [0,
                // 0.4]. Three or more give 0 and then a running sum from the second item on, so
                // 20, 30, 50 give [0, 0.3, 0.8]. A zero total yields NaN rather than an exception
                // because barValue is a float.
                List<Float> listFloat = new ArrayList<>();
                if (dayWiseChartVO.getListCategoryInfo().size() == 1) {
                    listFloat.add((float) 0);
                    listFloat.add((float) 1);
                } else if (dayWiseChartVO.getListCategoryInfo().size() == 2) {
                    listFloat.add((float) 0);
                    listFloat.add((float) (dayWiseChartVO.getListCategoryInfo().get(0).getConsumedAmount() / barValue));
                } else {
                    float limit = 0;
                    for (int i = 0; i < dayWiseChartVO.getListCategoryInfo().size(); i++) {
                        ChartDetailVO chartDetailVO = dayWiseChartVO.getListCategoryInfo().get(i);
                        // A null item adds no fraction, so this list can end up shorter than the
                        // category list.
                        if (chartDetailVO != null) {
                            if (i == 0) {
                                listFloat.add((float) 0);
                            } else {
                                limit += (float) (chartDetailVO.getConsumedAmount() / barValue);
                                listFloat.add(limit);
                            }
                        }
                    }
                }
                listLimit.add(listFloat);
                listColor.add(listColors);
                maxY = Math.max(barValue, maxY);

                // The bar sits at x = index and its height is the row total; the renderer splits
                // it into segments with the lists above.
                BarEntry barEntry = new BarEntry(index, barValue);
                entries.add(barEntry);
                xAxisValue.add(dayWiseChartVO.getTitle());
                index++;
            }
        }
        // There is a single unlabelled data set. Stack labels reuse the x labels, per-value text
        // and icons are off, and a selected bar is highlighted at full alpha.
        BarDataSet barDataSet = new BarDataSet(entries, "");
        barDataSet.setStackLabels(xAxisValue.toArray(new String[0]));
        barDataSet.setDrawValues(false);
        barDataSet.setDrawIcons(false);

        barDataSet.setHighLightAlpha(255);

        List<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);
        BarData chartData = new BarData(dataSets);
        // Bar width is in x units, so 0.4 leaves a 0.6 gap between neighbouring bars.
        chartData.setBarWidth(0.4f);
        if (showMarkerView) {
            chartData.setHighlightEnabled(true);
        }

        // A new renderer replaces the old one on every draw so that the colour and fraction lists
        // always match the bars just built.
        BarChart mChart = barChartView;
        CustomBarChartRenderer customBarChartRenderer =
                new CustomBarChartRenderer(mChart, mChart.getAnimator(), mChart.getViewPortHandler(), showMarkerView, barStyle);
        customBarChartRenderer.setColorList(listColor);
        customBarChartRenderer.setRadius(widthAdjustment(BAR_RADIUS));
        customBarChartRenderer.setPercentage(listLimit);

        // The raw SPLIT_X_AXIS_LABEL value goes to CustomXAxisRenderer, or an empty string when
        // the property is unset.
        String xAxisLabel = "";
        if (isPropertyConfigured(PropertyId.SPLIT_X_AXIS_LABEL.getPropertyId())) {
            xAxisLabel = getPropertyValue(PropertyId.SPLIT_X_AXIS_LABEL.getPropertyId());
        }
        barChartView.setXAxisRenderer(new CustomXAxisRenderer(barChartView.getViewPortHandler(),
                barChartView.getXAxis(), barChartView.getTransformer(YAxis.AxisDependency.LEFT), xAxisLabel));
        barChartView.setRenderer(customBarChartRenderer);
        barChartView.setData(chartData);
        // displayedDataSize counts bars only, without the blank label at index 0.
        barChartView.setMaxVisibleValueCount(entries.size());
        displayedDataSize = entries.size();

        // The formatter is only ever set here, never removed, so a formatter installed by an
        // earlier draw stays when this condition is false.
        if ((showCurrencySymbol) && !AppUtils.isNullOrEmpty(currencySymbol)) {
            CurrencyValueFormatter currencyValueFormatter
                    = new CurrencyValueFormatter(currencySymbol);
            barChartView.getAxisLeft().setValueFormatter(currencyValueFormatter);
            barChartView.getAxisRight().setValueFormatter(currencyValueFormatter);
        }

        // The label count is bars plus one, because the blank leading label is counted. It is not
        // forced, so the library may show fewer.
        barChartView.getXAxis().setLabelCount(xAxisValue.size(), false);
        barChartView.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xAxisValue));

        // Styling runs after setData because the visible-range settings inside it need data to be
        // set.
        applyBarChartProperties();

        barChartView.invalidate();
        barChartView.animateXY(ANIMATION_DURATION, ANIMATION_DURATION);
        // The day view drops the selection listener, so tapping a day bar does not drill down any
        // further; the month view installs it again.
        barChartView.setOnChartValueSelectedListener(null);
        barChartView.notifyDataSetChanged();
        // Each redraw scrolls back to the first bar and recomputes the scrollbar.
        setScrollBas();
    }

    /**
     * This method initialize view to draw bar chart, if date exist for month view
     *
     * @param listChartVo is used for populating graph data
     */
    private void populateMonthViewGraph(List<ChartVO> listChartVo) {
        // Only null is rejected: an empty list still draws an empty chart with displayedDataSize
        // 0, and isDayView turns false.
        if (listChartVo == null) {
            return;
        }
        // The month view is marked active: tvOff becomes unselected and tvOn selected.
        isDayView = false;
        setSwitchLayoutBackgroundOff(tvOff);
        setSwitchLayoutBackground();
        setSwitchLayoutBackgroundOn(tvOn);

        // The lists are built exactly as in populateDayViewGraph, one row per bar, including the
        // in-place sort and the fraction rules.
        List<String> xAxisValue = new ArrayList<>();
        List<List<Integer>> listColor = new ArrayList<>();
        List<List<Float>> listLimit = new ArrayList<>();
        List<BarEntry> entries = new ArrayList<>();
        xAxisValue.add("");

        int index = 1;
        float maxY = 0;
        for (ChartVO chartVO : listChartVo) {
            if (chartVO != null && chartVO.getListCategoryInfo() != null) {
                if (isPropertyConfigured(PropertyId.IS_ASCENDING.getPropertyId())) {
                    if (Integer.parseInt(getPropertyValue(PropertyId.IS_ASCENDING.getPropertyId())) == 1) {
                        Collections.sort(chartVO.getListCategoryInfo());
                    } else {
                        Collections.sort(chartVO.getListCategoryInfo(), Collections.reverseOrder());
                    }
                } else {
                    Collections.sort(chartVO.getListCategoryInfo());
                }
                List<Integer> listColors = new ArrayList<>();
                float barValue = 0;
                if (chartVO.getListCategoryInfo().size() == 1) {
                    barValue += chartVO.getListCategoryInfo().get(0).getConsumedAmount();
                    addBarColors(listColors, chartVO.getListCategoryInfo().get(0).getIconColorCode(),
                            chartVO.getListCategoryInfo().get(0).getIconColorCode());

                } else if (chartVO.getListCategoryInfo().size() == 2) {
                    barValue += chartVO.getListCategoryInfo().get(0).getConsumedAmount();
                    barValue += chartVO.getListCategoryInfo().get(1).getConsumedAmount();
                    addBarColors(listColors, chartVO.getListCategoryInfo().get(0).getIconColorCode(),
                            chartVO.getListCategoryInfo().get(1).getIconColorCode());

                } else {
                    for (ChartDetailVO chartDetailVO : chartVO.getListCategoryInfo()) {
                        if (chartDetailVO != null) {
                            barValue += chartDetailVO.getConsumedAmount();
                            if (AppUtils.isNullOrEmpty(chartDetailVO.getIconColorCode())) {
                                listColors.add(Color.parseColor("#F59249"));
                            } else {
                                listColors.add(Color.parseColor(chartDetailVO.getIconColorCode()));
                            }
                        }
                    }

                }

                List<Float> listFloat = new ArrayList<>();
                if (chartVO.getListCategoryInfo().size() == 1) {
                    listFloat.add((float) 0);
                    listFloat.add((float) 1);
                } else if (chartVO.getListCategoryInfo().size() == 2) {
                    listFloat.add((float) 0);
                    listFloat.add((float) (chartVO.getListCategoryInfo().get(0).getConsumedAmount() / barValue));
                } else {
                    float limit = 0;
                    for (int i = 0; i < chartVO.getListCategoryInfo().size(); i++) {
                        ChartDetailVO chartDetailVO = chartVO.getListCategoryInfo().get(i);
                        if (chartDetailVO != null) {
                            if (i == 0) {
                                listFloat.add((float) 0);
                            } else {
                                limit += (float) (chartDetailVO.getConsumedAmount() / barValue);
                                listFloat.add(limit);
                            }
                        }
                    }
                }
                listLimit.add(listFloat);
                listColor.add(listColors);
                maxY = Math.max(barValue, maxY);

                BarEntry barEntry = new BarEntry(index, barValue);
                entries.add(barEntry);
                xAxisValue.add(chartVO.getTitle());
                index++;
            }
        }
        // Kept for the ChartPopUp marker that populateGraphView creates after drawing.
        monthWiseBarEntries = entries;
        BarDataSet barDataSet = new BarDataSet(entries, "");
        barDataSet.setStackLabels(xAxisValue.toArray(new String[0]));
        barDataSet.setDrawValues(false);
        barDataSet.setDrawIcons(false);

        List<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(barDataSet);
        BarData chartData = new BarData(dataSets);
        // Marker mode uses narrower month bars (0.27 x units) and turns highlighting on; otherwise
        // the width is 0.4 as in the day view.
        if (showMarkerView) {
            chartData.setHighlightEnabled(true);
            chartData.setBarWidth(0.27f);
        } else {
            chartData.setBarWidth(0.4f);
        }

        BarChart mChart = barChartView;
        CustomBarChartRenderer customBarChartRenderer = new CustomBarChartRenderer(mChart, mChart.getAnimator(), mChart.getViewPortHandler(), showMarkerView, barStyle);
        customBarChartRenderer.setColorList(listColor);
        customBarChartRenderer.setRadius(widthAdjustment(BAR_RADIUS));
        customBarChartRenderer.setPercentage(listLimit);
        String xAxisLabel = "";
        if (isPropertyConfigured(PropertyId.SPLIT_X_AXIS_LABEL.getPropertyId())) {
            xAxisLabel = getPropertyValue(PropertyId.SPLIT_X_AXIS_LABEL.getPropertyId());
        }
        barChartView.setXAxisRenderer(new CustomXAxisRenderer(barChartView.getViewPortHandler(),
                barChartView.getXAxis(), barChartView.getTransformer(YAxis.AxisDependency.LEFT), xAxisLabel));
        barChartView.setRenderer(customBarChartRenderer);
        barChartView.setData(chartData);
        barChartView.setMaxVisibleValueCount(entries.size());
        displayedDataSize = entries.size();

        if ((showCurrencySymbol) && !AppUtils.isNullOrEmpty(currencySymbol)) {
            CurrencyValueFormatter currencyValueFormatter
                    = new CurrencyValueFormatter(currencySymbol);
            barChartView.getAxisLeft().setValueFormatter(currencyValueFormatter);
            barChartView.getAxisRight().setValueFormatter(currencyValueFormatter);
        }

        barChartView.getXAxis().setLabelCount(xAxisValue.size(), false);
        barChartView.getXAxis().setValueFormatter(new IndexAxisValueFormatter(xAxisValue));

        applyBarChartProperties();

        barChartView.invalidate();
        barChartView.animateXY(ANIMATION_DURATION, ANIMATION_DURATION);
        // Only the month view can be tapped to drill down into one month's days.
        barChartView.setOnChartValueSelectedListener(onChartValueSelectedListener);
        barChartView.notifyDataSetChanged();
        setScrollBas();
    }

    /**
     * OnChartValueSelectedListener to perform the chart item click action
     */
    private final OnChartValueSelectedListener onChartValueSelectedListener = new OnChartValueSelectedListener() {
        @Override
        public void onValueSelected(Entry e, Highlight h) {
            // Bars are placed at x = 1, 2, …, so the entry's x is the 1-based bar number.
            int position = (int) e.getX();
            // Bars are numbered from 1 over the rows that produced a bar, so the tapped bar is the
            // position-th such row of listChartVO.
            ChartVO chartVO = null;
            int barIndex = 0;
            // listChartVO is non-null here, because this listener is installed only by
            // populateMonthViewGraph, which populateGraphView calls after storing the list.
            for (ChartVO item : listChartVO) {
                if (item != null && item.getListCategoryInfo() != null && ++barIndex == position) {
                    chartVO = item;
                    break;
                }
            }
            // In marker mode a tap only highlights the bar for the marker. Otherwise the tapped
            // month's day list is drawn, and a null or empty list leaves the month view in place.
            if (chartVO != null) {
                if (!showMarkerView) {
                    populateDayViewGraph(chartVO.getListDayWise());
                }
            }
        }

        @Override
        public void onNothingSelected() {

        }
    };

    /**
     * This method initialize view to set scroll bar to it's position.
     */
    private void setScrollBas() {
        // Every redraw starts at the first bar, which puts the scrollbar back at the start of its
        // track.
        barChartView.moveViewToX(0f);
        // The scrollbar appears only with 8 or more bars. It animates from its current position
        // back to 0 and takes SCROLLBAR_COLOR when configured.
        if (displayedDataSize > SHOW_MAX_BARS_AT_A_TIME + 1) {
            scrollbar.setVisibility(View.VISIBLE);
            Animator.animate(scrollbar)
                    .translationX(scrollbar.getX(), 0)
                    .duration(300)
                    .start();
            if (isPropertyConfigured(PropertyId.SCROLLBAR_COLOR.getPropertyId())) {
                scrollbar.setBackgroundColor(Color.parseColor(getPropertyValue(PropertyId.SCROLLBAR_COLOR.getPropertyId())));
            }

            // The listener is replaced on each redraw. Only the end-of-gesture callback acts; the
            // others are left empty.
            barChartView.setOnChartGestureListener(new OnChartGestureListener() {
                @Override
                public void onChartGestureStart(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                }

                @Override
                public void onChartGestureEnd(MotionEvent me, ChartTouchListener.ChartGesture lastPerformedGesture) {
                    // The no-argument Handler posts to the looper of the thread the gesture
                    // callback runs on. The 250 ms delay reads the viewport a quarter second after
                    // the gesture ends, not at the moment of release.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // highestVisibleX is mapped to a pixel offset along the track by
                            // calculatexAxis.
                            int x = calculatexAxis(displayedDataSize, barChartView.getHighestVisibleX());
                            Animator.animate(scrollbar)
                                    .translationX(scrollbar.getX(), x)
                                    .duration(300)
                                    .start();
                        }
                    }, 250);
                }

                @Override
                public void onChartLongPressed(MotionEvent me) {
                }

                @Override
                public void onChartDoubleTapped(MotionEvent me) {
                }

                @Override
                public void onChartSingleTapped(MotionEvent me) {
                }

                @Override
                public void onChartFling(MotionEvent me1, MotionEvent me2, float velocityX, float velocityY) {
                }

                @Override
                public void onChartScale(MotionEvent me, float scaleX, float scaleY) {
                }

                @Override
                public void onChartTranslate(MotionEvent me, float dX, float dY) {
                }
            });
        } else {
            // With 7 bars or fewer the scrollbar is hidden and the gesture listener removed, so
            // calculatexAxis is never reached with a divisor of zero or less.
            scrollbar.setVisibility(View.GONE);
            barChartView.setOnChartGestureListener(null);
        }
    }

    /**
     * This will set background color of switch layout.
     */
    private void setSwitchLayoutBackground() {
        // The pill is built from two layers: a solid border-coloured shape, with the fill shape
        // inset by one adjusted unit on every side so that a thin border ring shows around it. A
        // corner radius of 360 rounds the ends fully for any height up to 720 px.
        GradientDrawable stroke = new GradientDrawable();
        stroke.setCornerRadius(360.0f);
        // check if border color is configured or not
        if (isPropertyConfigured(PropertyId.BORDER_COLOR.getPropertyId())) {
            stroke.setColor(Color.parseColor(getPropertyValue(PropertyId.BORDER_COLOR.getPropertyId())));
        } else {
            stroke.setColor(Color.parseColor("#B4B4B4"));
        }

        GradientDrawable fill = new GradientDrawable();
        fill.setOrientation(GradientDrawable.Orientation.BL_TR);
        fill.setCornerRadius(360.0f);
        // check if unselected bg color is configured or not
        if (isPropertyConfigured(PropertyId.UNSELECTED_BG_COLOR.getPropertyId())) {
            fill.setColor(Color.parseColor(getPropertyValue(PropertyId.UNSELECTED_BG_COLOR.getPropertyId())));
        } else {
            fill.setColor(Color.parseColor("#F59249"));
        }
        // heightAdjustment("1") sets the border thickness for both layers' inset.
        final int borderWidth = heightAdjustment("1");
        Drawable[] drawArrayLayer = new Drawable[2];
        drawArrayLayer[0] = stroke;
        drawArrayLayer[1] = fill;
        LayerDrawable drawLayer = new LayerDrawable(drawArrayLayer);
        drawLayer.setLayerInset(0, 0, 0, 0, 0);
        drawLayer.setLayerInset(1, borderWidth, borderWidth, borderWidth, borderWidth);
        llSwitch.setBackground(drawLayer);
    }

    /**
     * This will set background color of switch layout.
     *
     * @param textView going to apply background to this text view
     */
    private void setSwitchLayoutBackgroundOn(TextView textView) {
        // It uses the same two-layer pill as setSwitchLayoutBackground, but the fill takes
        // SELECTED_BG_COLOR and the drawable is set on the chosen label.
        GradientDrawable stroke = new GradientDrawable();
        stroke.setCornerRadius(360.0f);
        // check if border color is configured or not
        if (isPropertyConfigured(PropertyId.BORDER_COLOR.getPropertyId())) {
            stroke.setColor(Color.parseColor(getPropertyValue(PropertyId.BORDER_COLOR.getPropertyId())));
        } else {
            stroke.setColor(Color.parseColor("#B4B4B4"));
        }

        GradientDrawable fill = new GradientDrawable();
        fill.setOrientation(GradientDrawable.Orientation.BL_TR);
        fill.setCornerRadius(360.0f);
        // check if selected bg color is configured or not
        if (isPropertyConfigured(PropertyId.SELECTED_BG_COLOR.getPropertyId())) {
            // SELECTED_BG_COLOR may be a comma-separated list; only its first entry is used.
            fill.setColor(Color.parseColor(getPropertyValue(PropertyId.SELECTED_BG_COLOR.getPropertyId()).split(",")[0]));
        } else {
            fill.setColor(Color.parseColor("#F59249"));
        }

        final int borderWidth = heightAdjustment("1");
        Drawable[] drawArrayLayer = new Drawable[2];
        drawArrayLayer[0] = stroke;
        drawArrayLayer[1] = fill;
        LayerDrawable drawLayer = new LayerDrawable(drawArrayLayer);
        drawLayer.setLayerInset(0, 0, 0, 0, 0);
        drawLayer.setLayerInset(1, borderWidth, borderWidth, borderWidth, borderWidth);
        textView.setBackground(drawLayer);

        // check if selected text color is configured or not
        if (isPropertyConfigured(PropertyId.SELECTED_TEXT_COLOR.getPropertyId())) {
            textView.setTextColor(Color.parseColor(getPropertyValue(PropertyId.SELECTED_TEXT_COLOR.getPropertyId())));
        }
    }

    /**
     * This will set background color of month/year switch layout.
     *
     * @param textView going to apply background to this text view
     */
    public void setSwitchLayoutBackgroundOff(TextView textView) {
        // Alpha 00 makes the label background fully transparent, so the switch container's pill
        // shows through it.
        textView.setBackgroundColor(Color.parseColor("#00ffffff"));

        // check if text color is configured or not
        if (isPropertyConfigured(PropertyId.TEXT_COLOR.getPropertyId())) {
            textView.setTextColor(Color.parseColor(getPropertyValue(
                    PropertyId.TEXT_COLOR.getPropertyId())));
        }
    }


    /**
     * This will applying all configured properties on create view.
     */
    @Override
    protected void applyProperties() {
        // Base properties are applied first, then this widget's properties.
        super.applyProperties();
        // showCurrencySymbol is true only for the exact value "1"; when the property is unset it
        // keeps its false default.
        if (isPropertyConfigured(PropertyId.SHOW_CURRENCY_SYMBOL_NEW.getPropertyId())) {
            showCurrencySymbol = getPropertyValue(PropertyId.SHOW_CURRENCY_SYMBOL_NEW.getPropertyId()).equals("1");
        }
        if (isPropertyConfigured(PropertyId.LBL_FONT.getPropertyId())) {
            tvOff.setTypeface(AppUtils.loadTypeface(context, getPropertyValue(PropertyId.LBL_FONT.getPropertyId())));
            tvOn.setTypeface(AppUtils.loadTypeface(context, getPropertyValue(PropertyId.LBL_FONT.getPropertyId())));
        }
        if (isPropertyConfigured(PropertyId.LBL_FONT_SIZE.getPropertyId())) {
            tvOff.setTextSize(textSizeAdjustment(PropertyId.LBL_FONT_SIZE.getPropertyId()));
            tvOn.setTextSize(textSizeAdjustment(PropertyId.LBL_FONT_SIZE.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.CHART_TITLE_COLOR.getPropertyId())) {
            tvDuration.setTextColor(Color.parseColor(getPropertyValue(PropertyId.CHART_TITLE_COLOR.getPropertyId())));
        }

        if (isPropertyConfigured(PropertyId.CHART_TITLE_FONT_SIZE.getPropertyId())) {
            tvDuration.setTextSize(textSizeAdjustment(PropertyId.CHART_TITLE_FONT_SIZE.getPropertyId()));
        }
        if (isPropertyConfigured(PropertyId.CHART_TITLE_FONT_NAME.getPropertyId())) {
            tvDuration.setTypeface(AppUtils.loadTypeface(context, getPropertyValue(PropertyId.CHART_TITLE_FONT_NAME.getPropertyId())));
        }
        // This must run before any populate method, because those methods and
        // applyBarChartProperties read showMarkerView.
        if (isPropertyConfigured(PropertyId.ACTION_TYPE.getPropertyId())
                && ("open_dialog".equalsIgnoreCase(getPropertyValue(PropertyId.ACTION_TYPE.getPropertyId())))) {
            showMarkerView = true;
        }
        if (isPropertyConfigured(PropertyId.BAR_STYLE.getPropertyId())) {
            barStyle = getPropertyValue(PropertyId.BAR_STYLE.getPropertyId());
        }
        // strings[0] is always present after split, even for an empty value, so popUpVcId is
        // always assigned when ACTION_CONTEXT is configured.
        if (isPropertyConfigured(PropertyId.ACTION_CONTEXT.getPropertyId())) {
            String[] strings = getPropertyValue(PropertyId.ACTION_CONTEXT.getPropertyId()).split(",");
            popUpVcId = strings[0];
            if (strings.length > 1 && !AppUtils.isNullOrEmpty(strings[1])) {
                popUpLayoutId = strings[1];
            }
        }

        tvOff.setPadding(widthAdjustment("15"), heightAdjustment("7"), widthAdjustment("15"), heightAdjustment("7"));
        tvOn.setPadding(widthAdjustment("15"), heightAdjustment("7"), widthAdjustment("15"), heightAdjustment("7"));
        adjustTouchTarget(tvOff, TOUCH_MARGINS);
        adjustTouchTarget(tvOn, TOUCH_MARGINS);
        AppUtils.setAccessibilityClass(tvOff, Button.class.getName());
        AppUtils.setAccessibilityClass(tvOn, Button.class.getName());

        // BTN_MSG_ID holds "offKey,onKey" message ids. With fewer than two parts, both labels keep
        // their layout text.
        if (isPropertyConfigured(PropertyId.BTN_MSG_ID.getPropertyId())) {
            String[] strings = getPropertyValue(PropertyId.BTN_MSG_ID.getPropertyId()).split(",");
            if (strings.length >= 2) {
                tvOff.setText(AppUtils.getMessage(context, strings[0]));
                tvOn.setText(AppUtils.getMessage(context, strings[1]));
            }
        }

        // The day view shows the day lists of all months concatenated in month order. It is
        // ignored before any data arrives or when the day view is already showing.
        tvOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listChartVO != null && !listChartVO.isEmpty() && !isDayView) {
                    List<DayWiseChartVO> listDayWise = new ArrayList<>();
                    for (ChartVO chartVO : listChartVO) {
                        if (chartVO != null && chartVO.getListDayWise() != null && !chartVO.getListDayWise().isEmpty()) {
                            listDayWise.addAll(chartVO.getListDayWise());
                        }
                    }
                    populateDayViewGraph(listDayWise);
                }

            }
        });
        // Switching back redraws the month view from the stored rows, but only when the day view
        // is showing.
        tvOn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isDayView) {
                    populateMonthViewGraph(listChartVO);
                }
            }
        });
    }

    /**
     * This methods clears the bar chart view
     */
    public void clearBarChart() {
        // This removes the chart data only; displayedDataSize, isDayView, the scrollbar and the
        // listeners keep their values.
        barChartView.invalidate();
        barChartView.clear();
    }

    /**
     * This method is used for bitmap merge
     *
     * @param b1 go to bitmap layer one
     * @param b2 go to bitmap layer two
     * @return Bitmap
     */
    public Bitmap combineImages(Bitmap b1, Bitmap b2) {
        // In both cases the result is as wide as both inputs together and as tall as b1. b2 is
        // drawn right of b1, so any part of b2 below b1's height is cut off.
        int width, height;
        if (b1.getWidth() > b2.getWidth()) {
            width = b1.getWidth() + b2.getWidth();
            height = b1.getHeight();
        } else {
            width = b1.getWidth() + b2.getWidth();
            height = b1.getHeight();
        }

        // ARGB_8888 keeps transparency from the captured chart pages.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(b1, 0, 0, null);
        canvas.drawBitmap(b2, b1.getWidth(), 0, null);
        return bitmap;
    }

    /**
     * interface to return bitmap image
     */
    public interface ImageProcessingDone {
        void onDone(Bitmap bitmap);
    }

    /**
     * This method is Used to export bar chart in Bitmap Format.
     *
     * @param imageProcessingDone use for Scrolling of Bar Chart.
     */
    public void export(ImageProcessingDone imageProcessingDone) {
        // Export first scrolls to the first bar and captures 100 ms later, after the scroll has
        // been applied.
        barChartView.moveViewToX(0);
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // The visible range is in x units. The label widths are measured with each value
                // axis's label paint, even on the axis whose labels are hidden.
                float visibleRangeToShow = barChartView.getVisibleXRange();
                int yAxisLabelWidthLeft = (int) barChartView.getAxisLeft().getRequiredWidthSpace(barChartView.getRendererLeftYAxis().getPaintAxisLabels());
                int yAxisLabelWidthRight = (int) barChartView.getAxisRight().getRequiredWidthSpace(barChartView.getRendererRightYAxis().getPaintAxisLabels());
                Bitmap bitmap = getBitmapFromView(barChartView);
                // drawerHeight is the pixel width of one x unit: the plot width divided by the
                // visible range. For example, a 1080 px bitmap with 80 and 40 px label widths
                // gives 960 / 6 = 160.
                final int drawerHeight = (int) ((bitmap.getWidth() - yAxisLabelWidthLeft - yAxisLabelWidthRight) / visibleRangeToShow);

                // The first page keeps the left label area, up to 6 bars, and a third of the right
                // label width, at full height. With the numbers above that is 80 + 960 + 13 = 1053
                // px.
                final Bitmap[] finalBitmap = {Bitmap.createBitmap(bitmap, 0, 0, yAxisLabelWidthLeft +
                        ((visibleRangeToShow >= SHOW_MAX_X_AXIS_VALUES ? drawerHeight * SHOW_MAX_X_AXIS_VALUES :
                                (int) (drawerHeight * visibleRangeToShow)))
                        + yAxisLabelWidthRight / 3, bitmap.getHeight())};
                // With seven bars or fewer the first page is the whole export, and the callback
                // fires once from this delayed runnable.
                if (displayedDataSize <= SHOW_MAX_X_AXIS_VALUES + 1) {
                    imageProcessingDone.onDone(finalBitmap[0]);
                } else {
                    // Later pages start at bar 7. Each loop pass schedules a scroll at delays 0,
                    // 100, 200 ms and so on, followed by a capture 100 ms after its scroll, and
                    // advances by 7 bars or to the last bar.
                    int imageCapturedOfBars = SHOW_MAX_X_AXIS_VALUES + 1;
                    int delay = 0;
                    while (imageCapturedOfBars < displayedDataSize) {
                        Handler handler = new Handler();
                        Handler handlerForImageCapture = new Handler();
                        // Final copies let the posted runnables read this pass's start bar and
                        // label width.
                        final int finalImageCapturedOfBars = imageCapturedOfBars;
                        final int finalYAxisLabelWidthLeft = yAxisLabelWidthLeft;
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                // When at least 6 bars remain, the view scrolls to start + 0.5.
                                // Otherwise it uses the computed position: with 10 bars and start
                                // 7 that is 3 + 0.5 + ((7 / 6) - 1) * 6 = 3.5, using integer
                                // division.
                                if (displayedDataSize - finalImageCapturedOfBars >= SHOW_MAX_X_AXIS_VALUES) {
                                    barChartView.moveViewToX(finalImageCapturedOfBars + 0.5f);
                                } else {
                                    float val = displayedDataSize - finalImageCapturedOfBars + 0.5f + ((finalImageCapturedOfBars / SHOW_MAX_X_AXIS_VALUES) - 1) * SHOW_MAX_X_AXIS_VALUES;
                                    barChartView.moveViewToX(val);
                                }
                                handlerForImageCapture.postDelayed(new Runnable() {

                                    public void run() {
                                        Bitmap pageBitmap = getBitmapFromView(barChartView);
                                        // A full page is cropped to the plot area between the two
                                        // label areas and appended. The callback fires when that
                                        // page ends exactly on the last bar; for 14 bars, start 7
                                        // gives 7 + 6 + 1 = 14.
                                        if (finalImageCapturedOfBars + SHOW_MAX_X_AXIS_VALUES + 1 <= displayedDataSize) {

                                            Bitmap croppedPage = Bitmap.createBitmap(pageBitmap, finalYAxisLabelWidthLeft, 0,
                                                    pageBitmap.getWidth() - finalYAxisLabelWidthLeft - yAxisLabelWidthRight,
                                                    pageBitmap.getHeight());
                                            finalBitmap[0] = combineImages(finalBitmap[0], croppedPage);
                                            if (finalImageCapturedOfBars + SHOW_MAX_X_AXIS_VALUES + 1 == displayedDataSize) {
                                                imageProcessingDone.onDone(finalBitmap[0]);
                                            }
                                        } else {
                                            // On a short last page, the bars already captured are
                                            // skipped. With 10 bars and start 7, diffBars is 4, so
                                            // cropping starts at 80 + 4 * 160 = 720 px and runs to
                                            // the right edge, right labels included.
                                            int diffBars = (finalImageCapturedOfBars + SHOW_MAX_X_AXIS_VALUES + 1) - displayedDataSize;
                                            int xAxisCord = finalYAxisLabelWidthLeft + (diffBars * drawerHeight);
                                            Bitmap croppedPage = Bitmap.createBitmap(pageBitmap, xAxisCord, 0,
                                                    pageBitmap.getWidth() - xAxisCord,
                                                    pageBitmap.getHeight());
                                            finalBitmap[0] = combineImages(finalBitmap[0], croppedPage);
                                            imageProcessingDone.onDone(finalBitmap[0]);
                                        }
                                    }
                                }, 100);
                            }

                        }, delay);
                        delay += 100;
                        if ((imageCapturedOfBars + SHOW_MAX_X_AXIS_VALUES + 1) < displayedDataSize) {
                            imageCapturedOfBars += SHOW_MAX_X_AXIS_VALUES + 1;
                        } else {
                            int diff = displayedDataSize - imageCapturedOfBars;
                            imageCapturedOfBars += diff;
                        }
                    }
                }

            }
        }, 100);
    }

    /*
    Draw view on bitmap and return bitmap
     */
    public Bitmap getBitmapFromView(View view) {
        //Define a bitmap with the same size as the view
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        //Bind a canvas to it
        Canvas canvas = new Canvas(returnedBitmap);
        // draw the view on the canvas
        view.draw(canvas);
        //return the bitmap
        return returnedBitmap;
    }

    /**
     * @return it returns the total number of bars in the chart
     */
    public int getTotalBars() {
        // This keeps the count of the last draw even after clearBarChart.
        return displayedDataSize;
    }


    /**
     * This method will get widget view to inflate.
     *
     * @return view that need to display as widget
     */
    @Override
    protected View getView() {
        // The layout is inflated without a parent, so its root's layout_* attributes are not
        // applied here.
        View widgetView = getLayoutInflater().inflate(R.layout.chart_widget, null);
        barChartView = widgetView.findViewById(R.id.bar_chart_view);
        tvDuration = widgetView.findViewById(R.id.tvDuration);
        llSwitch = widgetView.findViewById(R.id.llSwitch);
        llTopView = widgetView.findViewById(R.id.llTopView);
        tvOff = widgetView.findViewById(R.id.tvOff);
        tvOn = widgetView.findViewById(R.id.tvOn);
        scrollbar = widgetView.findViewById(R.id.scrollbar);
        // The chart is focusable for accessibility, with a fixed English content description.
        barChartView.setFocusable(true);
        barChartView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        barChartView.setContentDescription("Chart View");
        return widgetView;
    }

    /**
     * This will populate month view first if default view is not configured. If
     * day view configured, then populate day view.
     *
     * @param listData          is used for populating graph data
     * @param strCurrencySymbol display amount have currency symbol if true.
     */
    public void populateGraphView(List<ChartVO> listData, String strCurrencySymbol) {
        // A null list is ignored and leaves the previous chart, while an empty list is accepted
        // and draws an empty chart.
        if (listData == null) {
            return;
        }
        listChartVO = listData;
        currencySymbol = strCurrencySymbol;
        // The symbol is shared with other widgets under the "currSymbol" key; this dereferences
        // parentFragment.baseModuleCallBack without a null check.
        parentFragment.baseModuleCallBack.addWidgetSharedData("currSymbol", strCurrencySymbol);
        // The month view is drawn first even when the day view is the default. That fills
        // monthWiseBarEntries for the marker below and leaves the month view in place if no day
        // data exists.
        populateMonthViewGraph(listChartVO);
        //month view is selected by default
        if (isPropertyConfigured(PropertyId.DEFAULT_GRAPH_VIEW.getPropertyId())
                && GRAPH_VIEW_DAY.equals(getPropertyValue(PropertyId.DEFAULT_GRAPH_VIEW.getPropertyId()))) {
            // For a "day" default, all months' day lists are concatenated in month order; if every
            // one is empty, populateDayViewGraph returns and the month view stays.
            List<DayWiseChartVO> listDayWise = new ArrayList<>();
            for (ChartVO chartVO : listData) {
                if (chartVO != null && chartVO.getListDayWise() != null && !chartVO.getListDayWise().isEmpty()) {
                    listDayWise.addAll(chartVO.getListDayWise());
                }
            }
            populateDayViewGraph(listDayWise);
        } else {
            populateMonthViewGraph(listChartVO);
        }
        // The marker receives the month entries and the pop-up ids from ACTION_CONTEXT and is
        // attached after the data is set.
        if (showMarkerView) {
            ChartPopUp mv = new ChartPopUp(context, R.layout.pop_up_chart_widget, parentFragment, monthWiseBarEntries, popUpVcId, popUpLayoutId);
            barChartView.setMarker(mv);
        }

    }


}
