// Stand-in for the forked Android-PickerView (com.bigkoo.pickerview), which is not served: only the members the app calls.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Wheels for the shown columns of a date and time (year, month, day, hours, minutes, seconds,
 * AM/PM). The selection is kept within the range of the options; each turn of a wheel is reported
 * to the change listener and returnData reports the current time to the select listener.
 */
public class TimePickerView extends BasePickerView {
    private static final int YEAR = 0, MONTH = 1, DAY = 2, HOURS = 3, MINUTES = 4, SECONDS = 5, AM_PM = 6;
    private static final int DEFAULT_START_YEAR = 1900, DEFAULT_END_YEAR = 2100;

    private final NumberPicker[] wheels = new NumberPicker[7];
    /**
     * The value of each entry of each wheel (years, months 0-11, days, hours, minutes, ...).
     */
    private final int[][] wheelValues = new int[7][];
    private Calendar current = Calendar.getInstance();
    private boolean updating;

    /**
     * Each shown column becomes a plain NumberPicker here, unlike Android-PickerView, which draws
     * its own WheelView wheels. As a result, the outer text size and color, divider color, line
     * spacing, visible item count, center label and dialog options collected by the builder have
     * no effect in this stub.
     */
    public TimePickerView(Context context, PickerOptions pickerOptions) {
        super(context, pickerOptions);
        int column = 0;
        for (int i = 0; i < wheels.length; i++) {
            if (isShown(i)) {
                final int field = i;
                wheels[i] = addWheel(column++);
                wheels[i].setOnValueChangedListener((picker, oldVal, newVal) -> onWheelChanged(field, newVal));
            }
        }
        if (pickerOptions.date != null) {
            current = (Calendar) pickerOptions.date.clone();
        }
        refreshWheels();
    }

    private boolean isShown(int column) {
        boolean[] type = mPickerOptions.type;
        if (column == AM_PM) {
            return type.length > AM_PM && type[AM_PM] && mPickerOptions.isAnteVisible;
        }
        return column < type.length && type[column];
    }

    private boolean isTwelveHour() {
        return isShown(AM_PM);
    }

    private Calendar getStart() {
        if (mPickerOptions.startDate != null) {
            return mPickerOptions.startDate;
        }
        Calendar start = Calendar.getInstance();
        start.set(DEFAULT_START_YEAR, Calendar.JANUARY, 1, 0, 0, 0);
        return start;
    }

    private Calendar getEnd() {
        if (mPickerOptions.endDate != null) {
            return mPickerOptions.endDate;
        }
        Calendar end = Calendar.getInstance();
        end.set(DEFAULT_END_YEAR, Calendar.DECEMBER, 31, 23, 59, 59);
        return end;
    }

    /**
     * Keeps the date part of the selection within the range. Time-only pickers are not limited.
     */
    private void clampToRange() {
        if (!isShown(YEAR) && !isShown(MONTH) && !isShown(DAY)) {
            return;
        }
        Calendar start = getStart();
        Calendar end = getEnd();
        if (current.before(start)) {
            current.setTimeInMillis(start.getTimeInMillis());
        } else if (current.after(end)) {
            current.setTimeInMillis(end.getTimeInMillis());
        }
    }

    private void onWheelChanged(int column, int index) {
        if (updating) {
            return;
        }
        int value = wheelValues[column][index];
        switch (column) {
            case YEAR:
                setYearMonthKeepingDay(value, current.get(Calendar.MONTH));
                break;
            case MONTH:
                setYearMonthKeepingDay(current.get(Calendar.YEAR), value);
                break;
            case DAY:
                current.set(Calendar.DAY_OF_MONTH, value);
                break;
            case HOURS:
                current.set(isTwelveHour() ? Calendar.HOUR : Calendar.HOUR_OF_DAY, value);
                break;
            case MINUTES:
                current.set(Calendar.MINUTE, value);
                break;
            case SECONDS:
                current.set(Calendar.SECOND, value);
                break;
            default:
                current.set(Calendar.AM_PM, value);
                break;
        }
        clampToRange();
        refreshWheels();
        if (mPickerOptions.timeSelectChangeListener != null) {
            mPickerOptions.timeSelectChangeListener.onTimeSelectChanged(getTime());
        }
    }

    /**
     * Moves to the given month, keeping the day where that month has it (31 January to February
     * gives its last day).
     */
    private void setYearMonthKeepingDay(int year, int month) {
        int day = current.get(Calendar.DAY_OF_MONTH);
        current.set(Calendar.DAY_OF_MONTH, 1);
        current.set(Calendar.YEAR, year);
        current.set(Calendar.MONTH, month);
        current.set(Calendar.DAY_OF_MONTH, Math.min(day, current.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }

    private void refreshWheels() {
        updating = true;
        Calendar start = getStart();
        Calendar end = getEnd();
        int year = current.get(Calendar.YEAR);
        int month = current.get(Calendar.MONTH);
        if (wheels[YEAR] != null) {
            fill(YEAR, range(start.get(Calendar.YEAR), end.get(Calendar.YEAR), 1), year, null);
        }
        if (wheels[MONTH] != null) {
            int from = year == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) : 0;
            int to = year == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) : 11;
            fill(MONTH, range(from, to, 1), month, new DateFormatSymbols().getShortMonths());
        }
        if (wheels[DAY] != null) {
            boolean startMonth = year == start.get(Calendar.YEAR) && month == start.get(Calendar.MONTH);
            boolean endMonth = year == end.get(Calendar.YEAR) && month == end.get(Calendar.MONTH);
            int from = startMonth ? start.get(Calendar.DAY_OF_MONTH) : 1;
            int to = endMonth ? end.get(Calendar.DAY_OF_MONTH) : current.getActualMaximum(Calendar.DAY_OF_MONTH);
            fill(DAY, range(from, to, 1), current.get(Calendar.DAY_OF_MONTH), null);
        }
        if (wheels[HOURS] != null) {
            if (isTwelveHour()) {
                fill(HOURS, range(0, 11, 1), current.get(Calendar.HOUR), twelveHourTexts());
            } else {
                fill(HOURS, range(0, 23, 1), current.get(Calendar.HOUR_OF_DAY), null);
            }
        }
        if (wheels[MINUTES] != null) {
            fill(MINUTES, range(0, 59, mPickerOptions.minuteInterval), current.get(Calendar.MINUTE), null);
        }
        if (wheels[SECONDS] != null) {
            fill(SECONDS, range(0, 59, 1), current.get(Calendar.SECOND), null);
        }
        if (wheels[AM_PM] != null) {
            fill(AM_PM, range(0, 1, 1), current.get(Calendar.AM_PM), new DateFormatSymbols().getAmPmStrings());
        }
        updating = false;
    }

    private static String[] twelveHourTexts() {
        String[] texts = new String[12];
        for (int i = 0; i < 12; i++) {
            texts[i] = String.valueOf(i == 0 ? 12 : i);
        }
        return texts;
    }

    private static int[] range(int from, int to, int step) {
        List<Integer> values = new ArrayList<>();
        for (int v = from; v <= to; v += step) {
            values.add(v);
        }
        int[] result = new int[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = values.get(i);
        }
        return result;
    }

    /**
     * Shows the values (through names, when given, indexed by value) and selects the one nearest
     * to selected.
     */
    private void fill(int column, int[] values, int selected, String[] names) {
        wheelValues[column] = values;
        String[] texts = new String[values.length];
        int index = 0;
        for (int i = 0; i < values.length; i++) {
            texts[i] = names != null ? names[values[i]] : (values[i] < 10 && column != YEAR ? "0" + values[i] : String.valueOf(values[i]));
            if (Math.abs(values[i] - selected) < Math.abs(values[index] - selected)) {
                index = i;
            }
        }
        setWheelValues(wheels[column], texts, index);
    }

    /**
     * Shows the options' date (or now) on the wheels.
     */
    public void initDefaultSelectedDate() {
        current = mPickerOptions.date != null ? (Calendar) mPickerOptions.date.clone() : Calendar.getInstance();
        clampToRange();
        refreshWheels();
    }

    /**
     * Shows the given date; null shows now.
     */
    public void setDate(Calendar date) {
        current = date != null ? (Calendar) date.clone() : Calendar.getInstance();
        mPickerOptions.date = (Calendar) current.clone();
        clampToRange();
        refreshWheels();
    }

    /**
     * Applies the options' start and end dates again (after they were changed).
     */
    public void setRangDate() {
        clampToRange();
        refreshWheels();
    }

    /**
     * Shows the given time: month from 0, hour from 0 to 11 with amPm 0 (AM) or 1 (PM).
     */
    public void setTime(int year, int month, int day, int hour, int minute, int second, int amPm) {
        current.set(year, month, day);
        current.set(Calendar.AM_PM, amPm);
        current.set(Calendar.HOUR, hour);
        current.set(Calendar.MINUTE, minute);
        current.set(Calendar.SECOND, second);
        clampToRange();
        refreshWheels();
    }

    public Date getTime() {
        Calendar time = (Calendar) current.clone();
        if (!isShown(SECONDS)) {
            time.set(Calendar.SECOND, 0);
        }
        time.set(Calendar.MILLISECOND, 0);
        return time.getTime();
    }

    /**
     * Reports the time shown now to the select listener.
     */
    public void returnData() {
        // This stub passes the wheel container as the view, while Android-PickerView passes the
        // view that was clicked to confirm the selection.
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(getTime(), contentContainer);
        }
    }
}
