/*
 * Builds a time-only wheel picker from widget properties and records the chosen time as a
 * KeyValuePair in selectedData. getView decides whether the AM/PM column shows and calls
 * initializeDateTimePicker, which creates timePickerView; setSelectedTime and setSelectedValue use
 * that view, so getView must run first. A final selection and, when a DataChangedCallback is set,
 * every wheel change go through onTimeSelected, which formats the time into selectedData.
 */
package com.i2c.mobile.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.selector.callback.DataChangedCallback;
import com.i2c.mobile.base.util.LocaleConstants;
import com.i2c.mobile.base.util.AppUtils;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

/**
 * This is a class which represents the time selector widget
 */
@SuppressWarnings("ALL")
public class TimeSelectorWidget extends AbstractSelectorWidget {

    private final static int VISIBLE_ITEMS = 5;
    /**
     * Key stored in selectedData when no request time format is configured.
     */
    private static final String SELECTED_DATE_KEY = "selectedTime";
    /**
     * A TIME_INPUT_TYPE of "1" (any case) hides the AM/PM column.
     */
    private static final String PROPERTY_VALUE_TRUE = "1";
    TimePickerView timePickerView;
    private Date selectedDate;
    /**
     * Default pattern with a 12-hour hour and an AM/PM marker; replaced by TIME_FORMAT when
     * configured. It both formats the stored value and parses it back in setSelectedTime, so both
     * sides use the same pattern.
     */
    private String dbTimeFormat = "yyyy-MM-dd hh:mm a";
    DataChangedCallback dataChangedCallback;
    /**
     * Drives both the builder flag and the last column flag passed to setType.
     */
    boolean isAnteVisible=true;

    /**
     * The Constructor
     *
     * @param context          : the application environment and activity
     * @param widgetProperties : properties are variables passed to the widget
     * @param fragment         : the widget's parent fragment
     */
    public TimeSelectorWidget(Context context, Map<String, String> widgetProperties, BaseFragment fragment) {
        super(context, widgetProperties, fragment);
    }

    /**
     * Empty because properties are read while building the picker in initializeDateTimePicker.
     */
    @Override
    protected void applyProperties() {

    }

    @Override
    protected View getView() {
        isAnteVisible=!PROPERTY_VALUE_TRUE.equalsIgnoreCase(getPropertyValue(PropertyId.TIME_INPUT_TYPE.getPropertyId()));
        return initializeDateTimePicker();
    }


    public View initializeDateTimePicker() {

        final Calendar myCalendar = Calendar.getInstance();
        // With no previous selection, HOUR 0 with AM_PM 0 sets the wheels to 12:00 AM of today;
        // otherwise the last selected time is restored.
        if (selectedDate == null) {
            myCalendar.set(Calendar.HOUR, 0);
            myCalendar.set(Calendar.MINUTE, 0);
            myCalendar.set(Calendar.AM_PM, 0);
        } else
            myCalendar.setTimeInMillis(selectedDate.getTime());

        // BG_COLOR feeds both the background and the divider color; white is used when it is
        // empty.
        int colorText = Color.WHITE;
        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.BG_COLOR.getPropertyId()))) {
            colorText = Color.parseColor(getPropertyValue(PropertyId.BG_COLOR.getPropertyId()));
        }

        if (isPropertyConfigured(PropertyId.TIME_FORMAT.getPropertyId())) {
            dbTimeFormat = getPropertyValue(PropertyId.TIME_FORMAT.getPropertyId());
        }

        // The select listener routes the chosen date into onTimeSelected, sharing myCalendar with
        // the change listener below.
        TimePickerBuilder timePickerBuilder =
                new TimePickerBuilder(context, 4, isAnteVisible, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        onTimeSelected(date, myCalendar);
                    }
                });

        timePickerBuilder.setTimeFormat(dbTimeFormat);
        timePickerBuilder.isCenterLabel(false);
        timePickerBuilder.setBgColor(colorText);
        timePickerBuilder.setDividerColor(colorText);
        timePickerBuilder.setItemVisibleCount(5);
        timePickerBuilder.isCyclic(false);
        timePickerBuilder.setLineSpacingMultiplier(2.0f);
        timePickerBuilder.isDialog(false);
        // Only the hour and minute entries are true, plus the last entry, which follows
        // isAnteVisible.
        timePickerBuilder.setType(new boolean[]{false, false, false, true, true, false, isAnteVisible});
        timePickerBuilder.setDate(myCalendar);

        // Sizes must be integers and colors parseable by Color.parseColor; malformed values throw
        // here.
        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.TEXT_SIZE_CENTER.getPropertyId())))
            timePickerBuilder.setTextSizeCenter(Integer.parseInt(getPropertyValue(PropertyId.TEXT_SIZE_CENTER.getPropertyId())));
        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.TEXT_SIZE_OUTER.getPropertyId())))
            timePickerBuilder.setTextSizeOut(Integer.parseInt(getPropertyValue(PropertyId.TEXT_SIZE_OUTER.getPropertyId())));
        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.TEXT_COLOR_CENTER.getPropertyId())))
            timePickerBuilder.setTextColorCenter(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR_CENTER.getPropertyId())));
        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.TEXT_COLOR_OUTER.getPropertyId())))
            timePickerBuilder.setTextColorOut(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR_OUTER.getPropertyId())));
        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.TIME_INTERVAL_TYPE.getPropertyId())))
            timePickerBuilder.setTimeIntervalType(getPropertyValue(PropertyId.TIME_INTERVAL_TYPE.getPropertyId()));

        timePickerBuilder.setColumnGravity(getGravityList(PropertyId.COL_TEXT_ALIGNMENT.getPropertyId()));

        timePickerBuilder.setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                // Without a callback, wheel scrolling leaves selectedData untouched, and only the
                // select listener updates it.
                if (dataChangedCallback != null) {
                    onTimeSelected(date, myCalendar);
                    dataChangedCallback.onDataChanged(selectedData);
                }
            }
        });

        timePickerView = timePickerBuilder.build();
        // The view returned is the picker's container layout, not a dialog.
        timePickerView.initDefaultSelectedDate();
        return timePickerView.getDialogContainerLayout();
    }

    private void onTimeSelected(Date date, Calendar myCalendar) {
        // TIME_FORMAT is re-read so formatting matches the pattern used when the picker was built.
        if (isPropertyConfigured(PropertyId.TIME_FORMAT.getPropertyId())) {
            dbTimeFormat = getPropertyValue(PropertyId.TIME_FORMAT.getPropertyId());
        }
        myCalendar.setTimeInMillis(date.getTime());
        if (selectedData == null)
            myCalendar.add(Calendar.DAY_OF_MONTH, VISIBLE_ITEMS - VISIBLE_ITEMS);
        // A new pair replaces the old one. Its key is the time formatted with REQUEST_TIME_FORMAT,
        // or "selectedTime"; its value is the time formatted with dbTimeFormat.
        selectedData = new KeyValuePair();
        if (isPropertyConfigured(PropertyId.REQUEST_TIME_FORMAT.getPropertyId())) {
            String reqTimeFormat = getWidgetProperties().get(PropertyId.REQUEST_TIME_FORMAT.getPropertyId());
            selectedData.setKey(AppUtils.formatDate(myCalendar.getTime(), reqTimeFormat));
        } else
            selectedData.setKey(SELECTED_DATE_KEY);
        selectedData.setValue(AppUtils.formatDate(myCalendar.getTime(), dbTimeFormat));
        // Kept so a later rebuild of the picker starts at this time.
        selectedDate = date;

    }

    /**
     * Set the callback for data change event
     */
    public void setDataChangedCallback(DataChangedCallback dataChangedCallback) {
        this.dataChangedCallback = dataChangedCallback;

    }

    public void setSelectedTime(KeyValuePair item) {
        selectedData = item;
        // A null item clears the selection without moving the wheels.
        if (selectedData != null) {
            if (isPropertyConfigured(PropertyId.TIME_FORMAT.getPropertyId())) {
                dbTimeFormat = getPropertyValue(PropertyId.TIME_FORMAT.getPropertyId());
            }
            try {
                // Parses with dbTimeFormat in LocaleConstants.LOCALE; on a ParseException the
                // error is logged and the picker keeps its current time.
                Date date = new SimpleDateFormat(dbTimeFormat, LocaleConstants.LOCALE).parse(selectedData.getValue());
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(date.getTime());
                // HOUR is the 12-hour field, so AM_PM is passed separately to restore morning or
                // evening.
                timePickerView.setTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE),
                        calendar.get(Calendar.HOUR), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), calendar.get(Calendar.AM_PM));
            } catch (ParseException ex) {
                AppUtils.logError(TimeSelectorWidget.class.getSimpleName(), ex.getMessage());
            }
        }
    }

    /**
     * Empty because the wheels are built entirely by the picker builder.
     */
    @Override
    public void setAdapter() {

    }

    @Override
    public void setSelectedValue() {
        // returnData reports the current wheel time to the select listener, which stores it
        // through onTimeSelected.
        timePickerView.returnData();
    }

}
