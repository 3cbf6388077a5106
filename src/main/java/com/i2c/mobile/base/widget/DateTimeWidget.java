/*
 * Combines a date child widget and a time child widget, found by tag inside the container, into
 * one date-time selection. drawDynamicChildsVC must run first, because every other method reaches
 * the children through the two fields it sets. Before that, or when a child is missing or of
 * another type, those methods skip that child. getSelectedData joins the children's values into
 * one pair, setSelectedDateTime splits a combined pair back into each child using their configured
 * formats, and setDataChangedCallback forwards one callback to both.
 */
package com.i2c.mobile.base.widget;

import android.content.Context;

import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.selector.callback.DataChangedCallback;
import com.i2c.mobile.base.util.AppUtils;

import java.util.Map;

/**
 * The DateTimeWidget implementation
 *
 */
public class DateTimeWidget extends ContainerWidget {
    /**
     * Tags matched against the views built by the container to find the date and time children.
     */
    private static final String TAG_DATE_SELECTOR_WGT = "1";
    private static final String TAG_TIME_SELECTOR_WGT = "2";

    BaseWidgetView dateSelectorWgt;
    BaseWidgetView timeSelectorWgt;

    DataChangedCallback dataChangedCallback;


    public DateTimeWidget(Context context, Map<String, String> boundProperties, BaseFragment
            fragment) {
        super(context, boundProperties, fragment);
    }

    /**
     * Draw dynamic child widget on phone view for this instance
     */
    @Override
    public void drawDynamicChildsVC() {
        super.drawDynamicChildsVC();


        // findViewWithTag returns null for a tag it cannot find, leaving that field null; the
        // casts assume whatever carries these tags is a BaseWidgetView.
        dateSelectorWgt = ((BaseWidgetView) containerView.findViewWithTag(TAG_DATE_SELECTOR_WGT));
        timeSelectorWgt = ((BaseWidgetView) containerView.findViewWithTag(TAG_TIME_SELECTOR_WGT));


    }

    /**
     * Each child is first told to commit its current value, and then its selectedData is read. If
     * only one side has a value, that pair is returned as is, and null is returned if neither
     * does. With both, keys and values are joined by a space, so a date key "D" and a time key "T"
     * give the key "D T".
     */
    public KeyValuePair getSelectedData() {
        KeyValuePair selectedDate = null;
        KeyValuePair selectedTime = null;
        if (dateSelectorWgt != null && dateSelectorWgt.getWidgetView() instanceof MultiColumnSelectorWidget) {
            ((MultiColumnSelectorWidget) dateSelectorWgt.getWidgetView()).setSelectedValue();
            selectedDate = ((MultiColumnSelectorWidget) dateSelectorWgt.getWidgetView()).selectedData;

        }

        if (timeSelectorWgt != null && timeSelectorWgt.getWidgetView() instanceof TimeSelectorWidget) {
            ((TimeSelectorWidget) timeSelectorWgt.getWidgetView()).setSelectedValue();
            selectedTime = ((TimeSelectorWidget) timeSelectorWgt.getWidgetView()).selectedData;
        }
        if (selectedTime == null) {
            return selectedDate;
        } else if (selectedDate == null) {
            return selectedTime;
        } else {
            KeyValuePair keyValuePair = new KeyValuePair();
            keyValuePair.setKey(selectedDate.getKey() + " " + selectedTime.getKey());
            keyValuePair.setValue(selectedDate.getValue() + " " + selectedTime.getValue());
            return keyValuePair;
        }
    }



    /**
     * The callback is kept in a field, but the children only receive it if they already exist, so
     * this should be called after drawDynamicChildsVC.
     */
    public void setDataChangedCallback(DataChangedCallback dataChangedCallback) {
        this.dataChangedCallback = dataChangedCallback;
        if (dateSelectorWgt != null && dateSelectorWgt.getWidgetView() instanceof MultiColumnSelectorWidget) {
            ((MultiColumnSelectorWidget) dateSelectorWgt.getWidgetView()).setDataChangedCallback(dataChangedCallback);

        }

        if (timeSelectorWgt != null && timeSelectorWgt.getWidgetView() instanceof TimeSelectorWidget) {
            ((TimeSelectorWidget) timeSelectorWgt.getWidgetView()).setDataChangedCallback(dataChangedCallback);

        }
    }

    public void setSelectedDateTime(KeyValuePair selectedDateTime) {

        // A null selection leaves both children unchanged.
        if (selectedDateTime == null) {
            return;
        }
        if (dateSelectorWgt != null && dateSelectorWgt.getWidgetView() instanceof MultiColumnSelectorWidget) {
            // With no time child, the incoming pair is taken to hold only a date and is passed on
            // unchanged.
            if (timeSelectorWgt == null) {
                ((MultiColumnSelectorWidget) dateSelectorWgt.getWidgetView()).setSelectedDate(selectedDateTime);
            } else {
                KeyValuePair keyValuePair = new KeyValuePair();
                String dateRequestFormat = dateSelectorWgt.getWidgetView().getPropertyValue(PropertyId.REQUEST_DATE_FORMAT.getPropertyId());
                String timeRequestFormat = timeSelectorWgt.getWidgetView().getPropertyValue(PropertyId.REQUEST_TIME_FORMAT.getPropertyId());
                String dateFormat = dateSelectorWgt.getWidgetView().getPropertyValue(PropertyId.DATE_FORMAT.getPropertyId());
                String timeFormat = timeSelectorWgt.getWidgetView().getPropertyValue(PropertyId.TIME_FORMAT.getPropertyId());
                // The combined key is read with the date and time request formats joined by a
                // space and rewritten in the date request format alone. For example, formats
                // "yyyyMMdd" and "HHmm" read the key with the pattern "yyyyMMdd HHmm" and write it
                // with "yyyyMMdd".
                String date = AppUtils.reformatDate(selectedDateTime.getKey(), dateRequestFormat + " " + timeRequestFormat, dateRequestFormat);
                keyValuePair.setKey(date);
                // The display value goes through the same step, using the display date and time
                // formats.
                date = AppUtils.reformatDate(selectedDateTime.getValue(), dateFormat + " " + timeFormat, dateFormat);
                keyValuePair.setValue(date);
                ((MultiColumnSelectorWidget) dateSelectorWgt.getWidgetView()).setSelectedDate(keyValuePair);
            }
        }

        if (timeSelectorWgt != null && timeSelectorWgt.getWidgetView() instanceof TimeSelectorWidget) {
            // With no date child, the incoming pair is taken to hold only a time and is passed on
            // unchanged.
            if (dateSelectorWgt == null) {
                ((TimeSelectorWidget) timeSelectorWgt.getWidgetView()).setSelectedTime(selectedDateTime);
            } else {

                KeyValuePair keyValuePair = new KeyValuePair();
                String dateRequestFormat = dateSelectorWgt.getWidgetView().getPropertyValue(PropertyId.REQUEST_DATE_FORMAT.getPropertyId());
                String timeRequestFormat = timeSelectorWgt.getWidgetView().getPropertyValue(PropertyId.REQUEST_TIME_FORMAT.getPropertyId());
                String dateFormat = dateSelectorWgt.getWidgetView().getPropertyValue(PropertyId.DATE_FORMAT.getPropertyId());
                String timeFormat = timeSelectorWgt.getWidgetView().getPropertyValue(PropertyId.TIME_FORMAT.getPropertyId());
                // Mirrors the date branch, but rewrites the combined key and value into the time
                // formats, so each child receives only its own half.
                String date = AppUtils.reformatDate(selectedDateTime.getKey(), dateRequestFormat + " " + timeRequestFormat, timeRequestFormat);
                keyValuePair.setKey(date);
                date = AppUtils.reformatDate(selectedDateTime.getValue(), dateFormat + " " + timeFormat, timeFormat);
                keyValuePair.setValue(date);
                ((TimeSelectorWidget) timeSelectorWgt.getWidgetView()).setSelectedTime(keyValuePair);

            }
        }

    }
}
