package com.i2c.mobile.base.selector;

import java.io.Serializable;
import java.util.Calendar;

/**
 * A calendar day picked in a selector: year, month (1 to 12) and day of month.
 */
public class DateModel implements Serializable {

    private final int year;
    private final int month;
    private final int day;

    public DateModel(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    /**
     * The day at midnight in the default time zone.
     */
    public Calendar toCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, day);
        return calendar;
    }

    /**
     * True when this day comes before the other one.
     */
    public boolean isBefore(DateModel other) {
        return toCalendar().before(other.toCalendar());
    }
}
