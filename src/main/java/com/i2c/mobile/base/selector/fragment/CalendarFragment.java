/*
 * Keeps a two-day selection and mirrors it into the sheet. A caller may preset the range with
 * initializeDateList or fetchFilterCache before the view exists. onActivityCreated then finds the
 * labels, calendar and Done button, opens the calendar at the start day and draws the range. Each
 * calendar tap goes through onDayPicked, which updates the two days and redraws. Done builds the
 * result in onDone and closes the sheet.
 */
package com.i2c.mobile.base.selector.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.i2c.mobile.R;
import com.i2c.mobile.base.cache.FilterCache;
import com.i2c.mobile.base.fragment.BaseBottomDialog;
import com.i2c.mobile.base.model.DateRangeModel;
import com.i2c.mobile.base.selector.DateModel;
import com.i2c.mobile.base.selector.callback.DataSelectorCallback;
import com.i2c.mobile.base.widget.AbstractWidget;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.ButtonWidget;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Bottom sheet for picking a date range on a calendar. The first tap sets the start day and the
 * second the end day (the earlier of the two becomes the start); a third tap starts over. Done is
 * enabled once both days are set and reports a {@link DateRangeModel} with key
 * "DATE_RANGE_SELECTED" to the date filter callback.
 */
public class CalendarFragment extends BaseBottomDialog {

    /**
     * The key the reported range carries; it differs from the key that fetchFilterCache reads.
     */
    public static final String DATE_RANGE_KEY = "DATE_RANGE_SELECTED";
    /**
     * Format of the start and end texts sent with a filter.
     */
    private static final String REQUEST_DATE_FORMAT = "MM/dd/yyyy";
    private static final String DISPLAY_DATE_FORMAT = "MMM dd, yyyy";
    /**
     * Filter cache key whose value presets the range, but only when it is a DateRangeModel holding
     * two DateModel days.
     */
    private static final String CACHED_FROM_DATE_KEY = "lblFromDate";

    private DataSelectorCallback dateFilterCallback;
    /**
     * When only onDayPicked sets the range, endDate is set only while startDate is, and startDate
     * never falls after endDate. initializeDateList sets both days exactly as given.
     */
    private DateModel startDate;
    private DateModel endDate;
    private TextView lblFromDate;
    private TextView lblToDate;
    private ButtonWidget doneBtn;

    public CalendarFragment() {
    }

    public void setDateFilterCallback(DataSelectorCallback dateFilterCallback) {
        this.dateFilterCallback = dateFilterCallback;
    }

    /**
     * Sets the view controller whose widget properties style this sheet.
     */
    public void setDynamicVC(String vcId) {
        this.vcId = vcId;
        fetchVcWidgetsPropsAwait();
    }

    /**
     * Preselects a range.
     */
    public void initializeDateList(DateModel start, DateModel end) {
        startDate = start;
        endDate = end;
    }

    /**
     * Preselects the range last applied through the filters, if any.
     */
    public void fetchFilterCache() {
        Object cached = FilterCache.INSTANCE.getFilterData(CACHED_FROM_DATE_KEY);
        if (cached instanceof DateRangeModel) {
            DateRangeModel range = (DateRangeModel) cached;
            // Both days must be DateModel objects; otherwise the current selection is left as it
            // is.
            if (range.getCustomStartDate() instanceof DateModel && range.getCustomEndDate() instanceof DateModel) {
                initializeDateList((DateModel) range.getCustomStartDate(), (DateModel) range.getCustomEndDate());
            }
        }
    }

    public DateModel getStartDate() {
        return startDate;
    }

    public DateModel getEndDate() {
        return endDate;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in contentView, which onActivityCreated reads to find the child views.
        return contentView = inflater.inflate(R.layout.fragment_calendar, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        lblFromDate = contentView.findViewById(R.id.lblFromDate);
        lblToDate = contentView.findViewById(R.id.lblToDate);
        CalendarView calendarView = contentView.findViewById(R.id.calendarView);
        // doneBtn stays null when the widget is not a ButtonWidget; Done is then never wired, and
        // showRange leaves it alone.
        AbstractWidget done = ((BaseWidgetView) contentView.findViewById(R.id.doneBtn)).getWidgetView();
        doneBtn = done instanceof ButtonWidget ? (ButtonWidget) done : null;
        if (startDate != null) {
            // With a preset start the calendar opens on that day; otherwise it keeps its own
            // initial date.
            calendarView.setDate(startDate.toCalendar().getTimeInMillis());
        }
        calendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                // CalendarView months run from 0 and DateModel months from 1, so month 0 becomes 1
                // here, and toCalendar turns it back into 0.
                onDayPicked(new DateModel(year, month + 1, dayOfMonth));
            }
        });
        if (doneBtn != null) {
            doneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDone();
                }
            });
        }
        // Draws a preset range right away and sets Done's state before any tap.
        showRange();
    }

    /**
     * Takes a tapped day into the range.
     */
    public void onDayPicked(DateModel day) {
        // Example within one month: tapping 12 sets the start to 12. Tapping 5 next moves 12 to
        // the end and 5 to the start. Tapping 20 after that starts over, with start 20 and no end.
        // Tapping the start day again as the second tap gives a one-day range.
        if (startDate == null || endDate != null) {
            startDate = day;
            endDate = null;
        } else if (day.isBefore(startDate)) {
            endDate = startDate;
            startDate = day;
        } else {
            endDate = day;
        }
        showRange();
    }

    private void showRange() {
        if (lblFromDate != null) {
            // A missing day shows as no text, since format returns nothing for null.
            lblFromDate.setText(format(startDate, DISPLAY_DATE_FORMAT));
        }
        if (lblToDate != null) {
            lblToDate.setText(format(endDate, DISPLAY_DATE_FORMAT));
        }
        if (doneBtn != null) {
            doneBtn.setEnable(startDate != null && endDate != null);
        }
    }

    private void onDone() {
        // Unless both days are set, nothing is reported and the sheet stays open.
        if (startDate == null || endDate == null) {
            return;
        }
        DateRangeModel range = new DateRangeModel();
        range.setKey(DATE_RANGE_KEY);
        // The value is the display text, with start and end joined by a dash. The text pair uses
        // the request format, and the custom pair keeps the DateModel objects themselves.
        range.setValue(format(startDate, DISPLAY_DATE_FORMAT) + " - " + format(endDate, DISPLAY_DATE_FORMAT));
        range.setStartDateTxt(format(startDate, REQUEST_DATE_FORMAT));
        range.setEndDateTxt(format(endDate, REQUEST_DATE_FORMAT));
        range.setCustomStartDate(startDate);
        range.setCustomEndDate(endDate);
        if (dateFilterCallback != null) {
            dateFilterCallback.onDataSelected(range);
        }
        // The sheet closes even when no callback is set.
        dismiss();
    }

    private static String format(DateModel date, String pattern) {
        // Builds a new formatter on each call. Locale.US keeps month names in English whatever the
        // device language: month 3 day 5 gives Mar 05 for display and 03/05 for requests, each
        // followed by the four-digit year.
        return date == null ? "" : new SimpleDateFormat(pattern, Locale.US).format(date.toCalendar().getTime());
    }
}
