package com.i2c.mobile.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.util.AppUtils;

import g.c.a.b.a;
import g.c.a.d.e_2;
import g.c.a.f.b;

import java.util.Map;

public class DataSelectorWidget extends AbstractSelectorWidget {
    public b pvOptions;

    public DataSelectorWidget(Context context, Map<String, String> boundProperties, BaseFragment
            fragment) {
        super(context, boundProperties, fragment);
    }


    @Override
    protected void applyProperties() {
        super.applyProperties();
    }

    @Override
    protected View getView() {
        View view = initializeDataPicker();
        AppUtils.setAccessibilityId(view, "Selector:" + vcId + widgetId);
        return view;

    }

    /**
     * Returns the position in dataList whose key matches selectedData's key, ignoring case, or 0
     * when dataList is null or nothing matches. For example, keys "a" and "B" with a selected key
     * of "b" give 1. selectedData must be non-null, so setAdapter checks it first.
     */
    public int getIndexFromData() {
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                if (selectedData.getKey().equalsIgnoreCase(dataList.get(i).getKey())) {
                    return i;
                }
            }
        }
        return 0;
    }

    public View initializeDataPicker() {
        String bgColor = getPropertyValue(PropertyId.BG_COLOR.getPropertyId());

        int renderColor;
        // Falls back to white when no background is configured. Color.parseColor throws
        // IllegalArgumentException on an unparseable colour string.
        if (!AppUtils.isNullOrEmpty(bgColor)) {
            renderColor = Color.parseColor(bgColor);
        } else {
            renderColor = Color.parseColor("#ffffff");
        }

        // Only the first column index reaches the selection; the other two are ignored.
        a pickerBuilder = new a(context, 3, new e_2() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //Set selected option
                setSelectedDataFromIndex(options1);
            }
        });


        pickerBuilder.b(false);
        pickerBuilder.k(5);
        pickerBuilder.c(renderColor);
        pickerBuilder.d(renderColor);
        pickerBuilder.f(false);
        pickerBuilder.e(2);
        // Text sizes must be integer strings, or Integer.parseInt throws NumberFormatException.
        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.TEXT_SIZE_CENTER.getPropertyId()))) {
            pickerBuilder.i(Integer.parseInt(getPropertyValue(PropertyId.TEXT_SIZE_CENTER.getPropertyId())));
        }
        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.TEXT_SIZE_OUTER.getPropertyId()))) {
            pickerBuilder.j(Integer.parseInt(getPropertyValue(PropertyId.TEXT_SIZE_OUTER.getPropertyId())));
        }
        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.TEXT_COLOR_CENTER.getPropertyId()))) {
            pickerBuilder.g(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR_CENTER.getPropertyId())));
        }
        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.TEXT_COLOR_OUTER.getPropertyId()))) {
            pickerBuilder.h(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR_OUTER.getPropertyId())));
        }
        // pvOptions is first assigned here, and setSelectedValue and setAdapter dereference it, so
        // getView must run before either is called.
        pvOptions = pickerBuilder.a();
        return pvOptions.m();
    }

    @Override
    public void setSelectedValue() {
        pvOptions.y();
    }

    @Override
    public void setAdapter() {
        if (selectedData != null) {
            pvOptions.B(getIndexFromData());
        }
        if (dataList != null) {
            pvOptions.z(dataList);
        }
    }

    /**
     * Replaces selectedData with a new pair copying the key and value at index. A null list or an
     * out-of-range index leaves the previous selection untouched.
     */
    public void setSelectedDataFromIndex(int index) {
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                if (index == i) {
                    selectedData = new KeyValuePair();
                    selectedData.setKey(dataList.get(i).getKey());
                    selectedData.setValue(dataList.get(i).getValue());
                    break;
                }
            }
        }
    }
}
