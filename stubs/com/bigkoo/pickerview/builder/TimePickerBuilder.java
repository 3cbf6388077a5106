// Stand-in for the forked Android-PickerView (com.bigkoo.pickerview), which is not served: only the members the app calls.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final Context context;
    private final PickerOptions options = new PickerOptions();

    /**
     * @param isAnteVisible whether the AM/PM column may be shown
     */
    public TimePickerBuilder(Context context, int pickerStyle, boolean isAnteVisible, OnTimeSelectListener listener) {
        this.context = context;
        options.pickerStyle = pickerStyle;
        options.isAnteVisible = isAnteVisible;
        options.timeSelectListener = listener;
    }

    public TimePickerBuilder isCenterLabel(boolean isCenterLabel) {
        options.isCenterLabel = isCenterLabel;
        return this;
    }

    /**
     * A theme resource for the wheels; 0 keeps the context's theme.
     */
    public TimePickerBuilder setPickerTheme(int theme) {
        options.theme = theme;
        return this;
    }

    public TimePickerBuilder setBgColor(int color) {
        options.bgColor = color;
        return this;
    }

    public TimePickerBuilder setDividerColor(int color) {
        options.dividerColor = color;
        return this;
    }

    public TimePickerBuilder setItemVisibleCount(int count) {
        options.itemsVisibleCount = count;
        return this;
    }

    public TimePickerBuilder isCyclic(boolean cyclic) {
        options.cyclic = cyclic;
        return this;
    }

    public TimePickerBuilder setLineSpacingMultiplier(float multiplier) {
        options.lineSpacingMultiplier = multiplier;
        return this;
    }

    public TimePickerBuilder isDialog(boolean isDialog) {
        options.isDialog = isDialog;
        return this;
    }

    /**
     * Which of the year, month, day, hours, minutes, seconds and AM/PM columns are shown.
     */
    public TimePickerBuilder setType(boolean[] type) {
        options.type = type;
        return this;
    }

    /**
     * The earliest and latest selectable dates; null leaves that side open.
     */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        options.startDate = startDate;
        options.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        options.date = date;
        return this;
    }

    public TimePickerBuilder setTextSizeCenter(int size) {
        options.textSizeCenter = size;
        return this;
    }

    public TimePickerBuilder setTextSizeOut(int size) {
        options.textSizeOut = size;
        return this;
    }

    public TimePickerBuilder setTextColorCenter(int color) {
        options.textColorCenter = color;
        return this;
    }

    public TimePickerBuilder setTextColorOut(int color) {
        options.textColorOut = color;
        return this;
    }

    public TimePickerBuilder setTimeFormat(String timeFormat) {
        options.timeFormat = timeFormat;
        return this;
    }

    /**
     * The step of the minutes column in minutes ("15" shows 00, 15, 30, 45); other values keep 1.
     */
    public TimePickerBuilder setTimeIntervalType(String intervalType) {
        try {
            int interval = Integer.parseInt(intervalType.trim());
            if (interval > 0 && interval < 60) {
                options.minuteInterval = interval;
            }
        } catch (NumberFormatException ignored) {
            options.minuteInterval = 1;
        }
        return this;
    }

    /**
     * Gravity of each shown column, in column order.
     */
    public TimePickerBuilder setColumnGravity(int[] gravity) {
        options.columnGravity = gravity != null ? gravity : new int[0];
        return this;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        options.timeSelectChangeListener = listener;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(context, options);
    }
}
