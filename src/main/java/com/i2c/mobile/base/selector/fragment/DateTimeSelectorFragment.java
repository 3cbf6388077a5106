package com.i2c.mobile.base.selector.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mobile.R;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.selector.callback.DataSelectorCallback;
import com.i2c.mobile.base.widget.AbstractSelectorWidget;
import com.i2c.mobile.base.widget.AbstractWidget;
import com.i2c.mobile.base.widget.BaseWidgetView;
import com.i2c.mobile.base.widget.MultiColumnSelectorWidget;
import com.i2c.mobile.base.widget.TimeSelectorWidget;

/**
 * Selector for a start and an end date (and time). The view controller given as picker type
 * configures both pickers: the start is the sheet's "selector" widget, the end the "selectorEnd"
 * widget. On Done the start pair is reported, carrying the end pair as its custom data; a preset
 * selection is read the same way.
 */
public class DateTimeSelectorFragment extends SelectorFragment {

    private BaseWidgetView endSelector;

    public DateTimeSelectorFragment() {
    }

    public DateTimeSelectorFragment(String pickerType) {
        super(pickerType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return contentView = inflater.inflate(R.layout.fragment_date_time_selector, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // The start picker is its own input widget, so its properties (button title, data source)
        // drive the sheet.
        setWidgetSelector(((BaseWidgetView) contentView.findViewById(R.id.selector)).getWidgetView());
        super.onActivityCreated(savedInstanceState);
        endSelector = contentView.findViewById(R.id.selectorEnd);
        AbstractWidget end = endSelector != null ? endSelector.getWidgetView() : null;
        if (end instanceof AbstractSelectorWidget) {
            ((AbstractSelectorWidget) end).setParentFragmentContext(this);
            KeyValuePair presetEnd = selectedData != null && selectedData.getCustomData() instanceof KeyValuePair
                    ? (KeyValuePair) selectedData.getCustomData() : null;
            if (end instanceof MultiColumnSelectorWidget) {
                ((MultiColumnSelectorWidget) end).setSelectedDate(presetEnd);
            } else if (end instanceof TimeSelectorWidget) {
                ((TimeSelectorWidget) end).setSelectedTime(presetEnd);
            }
            ((AbstractSelectorWidget) end).setAdapter();
        }
        // Whatever path reports the start pair, the end pair goes with it.
        final DataSelectorCallback target = callback;
        callback = new DataSelectorCallback() {
            @Override
            public void onDataSelected(KeyValuePair data) {
                if (data != null) {
                    data.setCustomData(getEndSelection());
                }
                if (target != null) {
                    target.onDataSelected(data);
                }
            }
        };
    }

    private KeyValuePair getEndSelection() {
        AbstractWidget end = endSelector != null ? endSelector.getWidgetView() : null;
        if (end instanceof AbstractSelectorWidget) {
            ((AbstractSelectorWidget) end).setSelectedValue();
            return ((AbstractSelectorWidget) end).selectedData;
        }
        return null;
    }
}
