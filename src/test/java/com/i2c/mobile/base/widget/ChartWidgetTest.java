/*
 * Feeds the chart widget three months of spending and checks the bars that result; each month is a
 * list of coloured categories plus optional daily entries. setUp builds the widget through
 * WidgetHost with the currency symbol shown, populates it and idles the main looper. Each test
 * then reads bar heights from the first data set, axis labels from the formatters, or pixels from
 * a real drawing. Native graphics mode makes the drawn bitmap hold actual pixels.
 */
package com.i2c.mobile.base.widget;

import com.i2c.mobile.base.networking.NetTestApplication;

import static com.i2c.mobile.base.widget.WidgetHost.id;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.model.ChartDetailVO;
import com.i2c.mobile.base.model.ChartVO;
import com.i2c.mobile.base.model.DayWiseChartVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * B14: the chart widget draws a bar per month of spending (categories stacked by colour), and
 * switches to the days of the months.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NetTestApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChartWidgetTest {

    private ChartWidget chart;
    private BarChart barChart;

    private static ChartDetailVO category(double amount, String color) {
        ChartDetailVO category = new ChartDetailVO();
        category.setConsumedAmount(amount);
        category.setIconColorCode(color);
        return category;
    }

    private static DayWiseChartVO day(String title, double amount) {
        DayWiseChartVO day = new DayWiseChartVO();
        day.setTitle(title);
        // Each day carries a single blue category whose amount is the day's whole value.
        day.setListCategoryInfo(new ArrayList<>(Arrays.asList(category(amount, "#1E88E5"))));
        return day;
    }

    private static ChartVO month(String title, List<ChartDetailVO> categories, DayWiseChartVO... days) {
        ChartVO month = new ChartVO();
        month.setTitle(title);
        month.setListCategoryInfo(new ArrayList<>(categories));
        month.setListDayWise(new ArrayList<>(Arrays.asList(days)));
        return month;
    }

    @Before
    public void setUp() {
        WidgetHost host = new WidgetHost();
        chart = host.widget("ChartWgt", id(PropertyId.SHOW_CURRENCY_SYMBOL_NEW), "1");
        barChart = chart.findViewById(R.id.bar_chart_view);
        List<ChartVO> months = new ArrayList<>();
        // January has two categories (20 and 30) and two days, February one category and one day,
        // and March three categories of 5 and no days. The tests below rely on these totals and on
        // March having no days.
        months.add(month("Jan", Arrays.asList(category(20, "#E53935"), category(30, "#43A047")),
                day("01 Jan", 20), day("02 Jan", 30)));
        months.add(month("Feb", Arrays.asList(category(10, "#E53935")), day("03 Feb", 10)));
        months.add(month("Mar", Arrays.asList(category(5, "#E53935"), category(5, "#43A047"), category(5, "#FB8C00"))));
        chart.populateGraphView(months, "$");
        // Lets tasks posted to the main looper within the next two seconds run before any test
        // reads the chart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private float[] barHeights() {
        // Only the first data set is read; each entry's y is the value the assertions compare with
        // a month or day total.
        IBarDataSet bars = barChart.getData().getDataSetByIndex(0);
        float[] heights = new float[bars.getEntryCount()];
        for (int i = 0; i < heights.length; i++) {
            heights[i] = bars.getEntryForIndex(i).getY();
        }
        return heights;
    }

    @Test
    public void monthsAreDrawnAsBarsOfTheirTotals() {
        assertEquals(3, chart.getTotalBars());
        // The expected totals are January 20+30=50, February 10 and March 5+5+5=15.
        assertEquals(50f, barHeights()[0], 0f);
        assertEquals(10f, barHeights()[1], 0f);
        assertEquals(15f, barHeights()[2], 0f);
        // Bars sit at x positions starting from 1, so x=2 carries the second month's label.
        assertEquals("Feb", barChart.getXAxis().getValueFormatter().getAxisLabel(2f, barChart.getXAxis()));
        assertEquals("$50", barChart.getAxisLeft().getValueFormatter().getAxisLabel(50f, barChart.getAxisLeft()));

        barChart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        barChart.layout(0, 0, 600, 400);
        Bitmap picture = Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888);
        barChart.draw(new Canvas(picture));
        Transformer values = barChart.getTransformer(YAxis.AxisDependency.LEFT);
        // At x 1.1, inside January's bar, y=25 is halfway up its total of 50 and must be painted,
        // while y=54 lies above the bar and must stay transparent.
        int insideJanuary = picture.getPixel((int) values.getPixelX(1.1f), (int) values.getPixelY(25f));
        int aboveJanuary = picture.getPixel((int) values.getPixelX(1.1f), (int) values.getPixelY(54f));
        assertNotEquals(0, Color.alpha(insideJanuary));
        assertEquals(0, Color.alpha(aboveJanuary));
    }

    @Test
    public void daySwitchShowsTheDaysOfAllMonths() {
        // The day view lists the days of every month in order: 01 Jan 20, 02 Jan 30 and 03 Feb 10.
        // March adds none, so there are three bars and x=3 is 03 Feb.
        chart.findViewById(R.id.tvOff).performClick();

        assertEquals(3, chart.getTotalBars());
        assertEquals(20f, barHeights()[0], 0f);
        assertEquals("03 Feb", barChart.getXAxis().getValueFormatter().getAxisLabel(3f, barChart.getXAxis()));
    }

    @Test
    public void tappingAMonthOpensItsDaysAndAMonthWithoutDaysStays() {
        barChart.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        barChart.layout(0, 0, 600, 400);
        Transformer values = barChart.getTransformer(YAxis.AxisDependency.LEFT);
        // The chart is laid out and drawn at 600 by 400 before tapping, so the transformer turns x
        // values into real pixel positions.
        barChart.draw(new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)));

        // March at x=3 has no days, so tapping it keeps all three month bars.
        barChart.highlightValueAt(values.getPixelX(3f));
        assertEquals(3, chart.getTotalBars());

        // February at x=2 has one day of 10, so tapping it replaces the chart with that single
        // bar.
        barChart.highlightValueAt(values.getPixelX(2f));
        assertEquals(1, chart.getTotalBars());
        assertEquals(10f, barHeights()[0], 0f);
    }
}
