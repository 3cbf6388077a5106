/*
 * Shows a wheel date picker whose year, month and day columns can each be hidden, and keeps the
 * picked date in selectedData as a KeyValuePair. getView reads the column flags and builds the
 * picker, and initializeDateTimePicker works out the allowed range from the widget properties, the
 * cached widget data or the future/past-date flags. Both the select listener and the scroll-change
 * listener go through onTimeSelected, which writes the date into one shared Calendar and rebuilds
 * selectedData. setAdapter, setSelectedDate and setSelectedValue all assume pvTime already exists,
 * so getView must run first.
 */
package com.i2c.mobile.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.manager.AppManager;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.selector.callback.DataChangedCallback;
import com.i2c.mobile.base.util.AppUtils;
import com.i2c.mobile.base.util.LocaleConstants;
import com.i2c.mobile.base.util.ThemeUtils;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MultiColumnSelectorWidget extends AbstractSelectorWidget {


    //--------------------------------------------------------------------------------------------------------------------------------------------------
    //                                                             Constants
    //--------------------------------------------------------------------------------------------------------------------------------------------------
    private static final String DB_DATE_FORMAT = "MM/dd/yyyy";
    /**
     * Prefix for setEndYear; a year number is appended to make the last day of that year in
     * DB_DATE_FORMAT.
     */
    private static final String LAST_YEAR_LAST_DAY = "12/31/";
    private static final String SELECTED_DATE_KEY = "selectedDate";
    /**
     * setEndYear acts only when it is passed exactly this value.
     */
    private static final String DOB_END_YEAR = "-1";
    /**
     * Property value that switches a feature off; the check ignores case, and any other value,
     * null included, leaves the feature on.
     */
    private static final String PROPERTY_VALUE_FALSE = "0";


    //--------------------------------------------------------------------------------------------------------------------------------------------------
    //                                                             Member Variables
    //--------------------------------------------------------------------------------------------------------------------------------------------------

    TimePickerView pvTime;
    /**
     * A null bound leaves that side of the range open; both bounds are passed as they are to
     * setRangDate and used to clamp in validateRangeForDOBAndExpiry.
     */
    Calendar startDate = null;
    Calendar endDate = null;
    /**
     * Filled from the IS_*_COL_VISIBLE properties in getView; a column is hidden only when its
     * property is "0".
     */
    boolean isYearVisible = true;
    boolean isMonthVisible = true;
    boolean isDayVisible = true;
    private DataChangedCallback dataChangedCallback;

    public MultiColumnSelectorWidget(Context context, Map<String, String> widgetProperties, BaseFragment baseFragment) {
        super(context, widgetProperties, baseFragment);
    }

    @Override
    protected void applyProperties() {
    }


    /**
     * Needs selectedData to be non-null, because validateRangeForDOBAndExpiry reads its value. It
     * parses that value with the configured DATE_FORMAT, or with the app-wide "dateformate_small"
     * when none is set, and moves the picker to the result.
     */
    private void loadData() {
        String dateFormatValue = getPropertyValue(PropertyId.DATE_FORMAT.getPropertyId());
        if (AppUtils.isNullOrEmpty(dateFormatValue)) {
            dateFormatValue = AppUtils.getAppProperty2("dateformate_small");
        }
        pvTime.setDate(validateRangeForDOBAndExpiry(dateFormatValue));
    }


    @Override
    protected View getView() {
        // An absent property gives null, and "0".equalsIgnoreCase(null) is false, so a missing
        // flag keeps the column visible.
        isYearVisible = !PROPERTY_VALUE_FALSE.equalsIgnoreCase(getPropertyValue(PropertyId.IS_YEAR_COL_VISIBLE.getPropertyId()));
        isMonthVisible = !PROPERTY_VALUE_FALSE.equalsIgnoreCase(getPropertyValue(PropertyId.IS_MONTH_COL_VISIBLE.getPropertyId()));
        isDayVisible = !PROPERTY_VALUE_FALSE.equalsIgnoreCase(getPropertyValue(PropertyId.IS_DAY_COL_VISIBLE.getPropertyId()));
        return initializeDateTimePicker();
    }

    public View initializeDateTimePicker() {
        SimpleDateFormat df = new SimpleDateFormat(DB_DATE_FORMAT, LocaleConstants.LOCALE);
        final Calendar myCalendar = Calendar.getInstance();
        // When neither bound is configured, the range comes from the cache and then from the
        // flags. Otherwise each configured bound is parsed, falling back to the cache, and any
        // bound still unset stays at the current moment.
        if (
                AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.START_DATE.getPropertyId()))
                && AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.END_DATE.getPropertyId()))
        ) {
            //Get the From Date from the Cache and set it to startDate Calendar instance
            //Do the same for the EndDate
            try {
                // A cached bound that fails to parse stops the try block, so a later bound is
                // skipped and only the error is logged.
                if(CacheManager.getInstance().getWidgetData().containsKey(PropertyId.START_DATE.getPropertyId())) {
                    startDate = Calendar.getInstance();
                    startDate.setTime(df.parse(CacheManager.getInstance().getWidgetData().get(PropertyId.START_DATE.getPropertyId())));
                }
                if(CacheManager.getInstance().getWidgetData().containsKey(PropertyId.END_DATE.getPropertyId())) {
                    endDate = Calendar.getInstance();
                    endDate.setTime(df.parse(CacheManager.getInstance().getWidgetData().get(PropertyId.END_DATE.getPropertyId())));
                }
            } catch (ParseException e) {
                AppUtils.logError(MultiColumnSelectorWidget.class.getSimpleName(), e.getMessage());
            }


            // The flags run after the cache values and override them. With future dates off the
            // range ends now, and with past dates off it starts now, or tomorrow when the current
            // date is also disallowed.
            if (PROPERTY_VALUE_FALSE.equalsIgnoreCase(getPropertyValue(PropertyId.FUTURE_DATES_ENABLED.getPropertyId()))) {
                endDate = Calendar.getInstance();
            }
            if (PROPERTY_VALUE_FALSE.equalsIgnoreCase(getPropertyValue(PropertyId.PAST_DATES_ENABLED.getPropertyId()))) {
                startDate = Calendar.getInstance();
                if (PROPERTY_VALUE_FALSE.equalsIgnoreCase(getPropertyValue(PropertyId.CURRENT_DATE_ALLOWED.getPropertyId()))) {
                    startDate.add(Calendar.DATE, 1);
                }
            }
        } else {
            try {
                startDate = Calendar.getInstance();
                endDate = Calendar.getInstance();
                // The check is only for null, so an empty configured value reaches df.parse and
                // ends in the catch below.
                if (getPropertyValue(PropertyId.START_DATE.getPropertyId()) != null) {
                    startDate.setTime(df.parse(getPropertyValue(PropertyId.START_DATE.getPropertyId())));
                } else if(CacheManager.getInstance().getWidgetData().containsKey(PropertyId.START_DATE.getPropertyId())) {
                    startDate.setTime(df.parse(CacheManager.getInstance().getWidgetData().get(PropertyId.START_DATE.getPropertyId())));
                }
                if (getPropertyValue(PropertyId.END_DATE.getPropertyId()) != null) {
                    endDate.setTime(df.parse(getPropertyValue(PropertyId.END_DATE.getPropertyId())));
                } else if(CacheManager.getInstance().getWidgetData().containsKey(PropertyId.END_DATE.getPropertyId())) {
                    endDate.setTime(df.parse(CacheManager.getInstance().getWidgetData().get(PropertyId.END_DATE.getPropertyId())));
                }
                // With no selection yet and an end bound already in the past, the end bound is
                // preselected. Without this the picker would open on today, which lies outside the
                // range.
                if (selectedData == null && endDate.compareTo(Calendar.getInstance())<0) {
                    selectedData = new KeyValuePair();
                    selectedData.setKey(SELECTED_DATE_KEY);
                    String dateFormatValue = getPropertyValue(PropertyId.DATE_FORMAT.getPropertyId());
                    if (AppUtils.isNullOrEmpty(dateFormatValue)) {
                        dateFormatValue = AppUtils.getAppProperty2("dateformate_small");
                    }
                    selectedData.setValue(AppUtils.formatDate(endDate.getTime(), dateFormatValue));
                    myCalendar.setTime(endDate.getTime());
                }
            } catch (ParseException e) {
                // A parse failure on either bound clears both, so the picker opens with no range
                // at all.
                startDate = null;
                endDate = null;
            }
        }

        int bgColor;
        String draweableColor = getPropertyValue(PropertyId.BG_COLOR.getPropertyId());
        if (!AppUtils.isNullOrEmpty(draweableColor)) {
            // Color.parseColor throws IllegalArgumentException on a string it cannot read, such as
            // a colour without its leading #.
            bgColor = Color.parseColor(draweableColor);
        } else {
            bgColor = Color.parseColor("#ffffff");
        }

        // The select callback writes the picked date into myCalendar, the same instance later
        // passed to builder.setDate.
        TimePickerBuilder builder = new TimePickerBuilder(context, 4, false, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                onTimeSelected(date, myCalendar);
            }
        });
        builder.isCenterLabel(false);
        builder.setPickerTheme(ThemeUtils.getPickerTheme(context));
        builder.setBgColor(bgColor);
        // The divider takes the background colour, which hides the divider lines.
        builder.setDividerColor(bgColor);
        builder.setItemVisibleCount(5);
        builder.isCyclic(false);
        builder.setLineSpacingMultiplier(2.0f);
        builder.isDialog(false);
        // Only the first three slots follow the visibility flags; all later slots are off.
        builder.setType(new boolean[]{isYearVisible, isMonthVisible, isDayVisible, false, false, false, false});
        builder.setRangDate(startDate, endDate);
        builder.setDate(myCalendar);

        // Integer.parseInt throws NumberFormatException if a size property is not a plain integer.
        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.TEXT_SIZE_CENTER.getPropertyId())))
            builder.setTextSizeCenter(Integer.parseInt(getPropertyValue(PropertyId.TEXT_SIZE_CENTER.getPropertyId())));
        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.TEXT_SIZE_OUTER.getPropertyId())))
            builder.setTextSizeOut(Integer.parseInt(getPropertyValue(PropertyId.TEXT_SIZE_OUTER.getPropertyId())));
        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.TEXT_COLOR_CENTER.getPropertyId())))
            builder.setTextColorCenter(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR_CENTER.getPropertyId())));
        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.TEXT_COLOR_OUTER.getPropertyId())))
            builder.setTextColorOut(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR_OUTER.getPropertyId())));

        int[] list = getGravityList(PropertyId.COL_TEXT_ALIGNMENT.getPropertyId());
        builder.setColumnGravity(list);
        // Scroll changes update selectedData only while a DataChangedCallback is set; without one,
        // only the select listener records the date.
        builder.setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                if (dataChangedCallback != null) {
                    onTimeSelected(date, myCalendar);
                    dataChangedCallback.onDataChanged(selectedData);
                }
            }
        });
        // pvTime is created only here, and every public setter below dereferences it.
        pvTime = builder.build();
        pvTime.initDefaultSelectedDate();
        return pvTime.getDialogContainerLayout();
    }

    @Override
    public void setAdapter() {
        // Does nothing until a selection exists. After loadData moves the wheels, setRangDate
        // applies the picker's stored range again.
        if (selectedData != null) {
            loadData();

            pvTime.setRangDate();
        }
    }

    public void setDataChangedCallback(DataChangedCallback dataChangedCallback) {
        this.dataChangedCallback = dataChangedCallback;
    }

    /**
     * For "-1" the string becomes "12/31/" followed by the current year minus one, so with current
     * year Y the range ends on 31 December of Y-1. The new end is set straight on the picker
     * options and applied with setRangDate, and the widget's endDate field is left unchanged. If
     * parsing fails, calendar stays at the current moment and that becomes the end.
     */
    public void setEndYear(String endYear) {
        if (!AppUtils.isNullOrEmpty(endYear) && DOB_END_YEAR.equals(endYear)) {
            Calendar calendar = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat(DB_DATE_FORMAT, LocaleConstants.LOCALE);


            String date = LAST_YEAR_LAST_DAY + (calendar.get(Calendar.YEAR) + Integer.parseInt(endYear));
            try {
                calendar.setTime(sdf.parse(date));
            } catch (ParseException e) {
                AppUtils.logError(MultiColumnSelectorWidget.class.getSimpleName(), e.getMessage());
            }
            pvTime.getPickerOptions().endDate = calendar;
            pvTime.setRangDate();
        }
    }

    /**
     * A null argument is ignored and keeps the current selection.
     */
    public void setSelectedDate(final KeyValuePair selectedDate) {
        if (selectedDate != null) {
            this.selectedData = selectedDate;
            loadData();
        }
    }

    @Override
    public void setSelectedValue() {
        // With no selection yet, the default is today. Its key uses REQUEST_DATE_FORMAT when that
        // is configured and the display format otherwise, and its value uses the display format.
        // onTimeSelected uses SELECTED_DATE_KEY instead.
        if (this.selectedData == null) {
            String dateFormatValue = getPropertyValue(PropertyId.DATE_FORMAT.getPropertyId());
            if (AppUtils.isNullOrEmpty(dateFormatValue)) {
                dateFormatValue = AppUtils.getAppProperty2("dateformate_small");
            }
            this.selectedData = new KeyValuePair();

            if (isPropertyConfigured(PropertyId.REQUEST_DATE_FORMAT.getPropertyId())) {
                this.selectedData.setKey(AppUtils.formatDate(new Date(), getWidgetProperties().get(PropertyId.REQUEST_DATE_FORMAT.getPropertyId())));
            } else {
                this.selectedData.setKey(AppUtils.formatDate(new Date(), dateFormatValue));
            }
            this.selectedData.setValue(AppUtils.formatDate(new Date(), dateFormatValue));
        }
        // Asks the picker to report its current wheel date through the select listener set in
        // initializeDateTimePicker.
        pvTime.returnData();
    }

    /**
     * Same as setSelectedDate(KeyValuePair), except the caller's format, not DATE_FORMAT, is used
     * to parse the value.
     */
    public void setSelectedDate(final KeyValuePair selectedDate, String format) {
        if (selectedDate != null) {
            this.selectedData = selectedDate;
            loadData(format);
        }
    }

    private void loadData(String format) {
        pvTime.setDate(validateRangeForDOBAndExpiry(format));
    }

    /**
     * Copies the date into the shared Calendar so that later builds start from the last pick. It
     * then replaces selectedData with a new pair formatted in the app's default language. The key
     * is the date in REQUEST_DATE_FORMAT when that is configured and the constant
     * SELECTED_DATE_KEY otherwise, and the value is the date in the display format.
     */
    private void onTimeSelected(Date date, Calendar calendar) {
        String language = AppManager.getCacheManager().getAppDefaultLanguage();
        calendar.setTimeInMillis(date.getTime());

        String dateFormatValue = getPropertyValue(PropertyId.DATE_FORMAT.getPropertyId());
        if (AppUtils.isNullOrEmpty(dateFormatValue)) {
            dateFormatValue = AppUtils.getAppProperty2("dateformate_small");
        }
        selectedData = new KeyValuePair();
        if (isPropertyConfigured(PropertyId.REQUEST_DATE_FORMAT.getPropertyId())) {
            selectedData.setKey(AppUtils.formatDateWithLocale(calendar.getTime(), this.getWidgetProperties().get(PropertyId.REQUEST_DATE_FORMAT.getPropertyId()), language));
        } else {
            selectedData.setKey(SELECTED_DATE_KEY);
        }
        selectedData.setValue(AppUtils.formatDateWithLocale(calendar.getTime(), dateFormatValue, language));
    }

    /**
     * Parses the selected value with the given format and clamps it. With both bounds set, a date
     * outside the range becomes the endDate instance itself, including a date before the start.
     * With only a start bound, an earlier date becomes now. A null parse result is returned
     * unchanged.
     */
    private Calendar validateRangeForDOBAndExpiry(String dateFormatValue) {
        Calendar calendar = AppUtils.parseDateToCalendar(selectedData.getValue(), dateFormatValue);

        if (startDate != null && endDate != null && calendar != null) {
            if (calendar.before(startDate) || calendar.after(endDate)) {
                calendar = endDate;
            }
        } else if (startDate != null && endDate == null && calendar != null && calendar.before(startDate)) {
            calendar = Calendar.getInstance();
        }
        return calendar;
    }


}
