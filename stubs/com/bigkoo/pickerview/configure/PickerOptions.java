// Stand-in for the forked Android-PickerView (com.bigkoo.pickerview), which is not served: only the members the app calls.
package com.bigkoo.pickerview.configure;

import android.view.Gravity;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * The settings a builder collects for its picker view.
 */
public class PickerOptions {
    public int pickerStyle;
    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;
    /**
     * Year, month, day, hours, minutes, seconds and AM/PM columns.
     */
    public boolean[] type = new boolean[]{true, true, true, false, false, false, false};
    public boolean isAnteVisible;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public String timeFormat;
    public int minuteInterval = 1;
    public int[] columnGravity = new int[0];
    public int theme;
    public int bgColor = 0xFFFFFFFF;
    public int dividerColor = 0xFFD5D5D5;
    public int textColorCenter = 0xFF2A2A2A;
    public int textColorOut = 0xFFA8A8A8;
    public int textSizeCenter = 18;
    public int textSizeOut = 18;
    public int itemsVisibleCount = 9;
    public float lineSpacingMultiplier = 1.6f;
    public boolean isCenterLabel = true;
    public boolean cyclic = false;
    public boolean isDialog = false;
    public int textGravity = Gravity.CENTER;
}
