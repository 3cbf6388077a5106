/*
 * Shows a scrolling wheel picker of KeyValuePair items, styled from configured properties, and
 * records the chosen item in selectedData. getView builds the picker through initializeDataPicker,
 * which also registers the select listener. setAdapter then supplies dataList and the preselected
 * position. getView must run first, because setAdapter and setSelectedValue both use pvOptions.
 * setSelectedValue asks the picker to report its current position, which flows back through the
 * listener into setSelectedDataFromIndex.
 */
package com.i2c.mobile.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.util.AppUtils;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

import java.util.Map;

public class DataSelectorWidget extends AbstractSelectorWidget {
    /**
     * Created in initializeDataPicker; it stays null until getView has run.
     */
    public OptionsPickerView<KeyValuePair> pvOptions;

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
     * Finds where selectedData sits in dataList by comparing keys without regard to case, and
     * takes the first match. Returns 0 when dataList is null or no key matches, so the wheel
     * starts at the top. For keys "A", "b", "C" and a selected key "B" it returns 1. selectedData
     * must be non-null here, which setAdapter checks before calling.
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
        if (!AppUtils.isNullOrEmpty(bgColor)) {
            // Color.parseColor throws IllegalArgumentException for a value it cannot parse; with
            // no configured color the picker falls back to white.
            renderColor = Color.parseColor(bgColor);
        } else {
            renderColor = Color.parseColor("#ffffff");
        }

        OptionsPickerBuilder pickerBuilder = new OptionsPickerBuilder(context, 3, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //Set selected option
                setSelectedDataFromIndex(options1);
            }
        });


        pickerBuilder.isCenterLabel(false);
        pickerBuilder.setItemVisibleCount(5);
        pickerBuilder.setBgColor(renderColor);
        // The divider takes the background color, so the divider lines blend into the background.
        pickerBuilder.setDividerColor(renderColor);
        pickerBuilder.isDialog(false);
        pickerBuilder.setLineSpacingMultiplier(2);
        // Text sizes must be integer strings; any other configured value makes Integer.parseInt
        // throw NumberFormatException.
        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.TEXT_SIZE_CENTER.getPropertyId()))) {
            pickerBuilder.setTextSizeCenter(Integer.parseInt(getPropertyValue(PropertyId.TEXT_SIZE_CENTER.getPropertyId())));
        }
        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.TEXT_SIZE_OUTER.getPropertyId()))) {
            pickerBuilder.setTextSizeOut(Integer.parseInt(getPropertyValue(PropertyId.TEXT_SIZE_OUTER.getPropertyId())));
        }
        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.TEXT_COLOR_CENTER.getPropertyId()))) {
            pickerBuilder.setTextColorCenter(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR_CENTER.getPropertyId())));
        }
        if (!AppUtils.isNullOrEmpty(getPropertyValue(PropertyId.TEXT_COLOR_OUTER.getPropertyId()))) {
            pickerBuilder.setTextColorOut(Color.parseColor(getPropertyValue(PropertyId.TEXT_COLOR_OUTER.getPropertyId())));
        }
        pvOptions = pickerBuilder.build();
        // The picker's container layout becomes this widget's view, which getView then tags for
        // accessibility.
        return pvOptions.getDialogContainerLayout();
    }

    @Override
    public void setSelectedValue() {
        // returnData reports the wheel's current position to the listener registered in
        // initializeDataPicker, which stores it in selectedData through setSelectedDataFromIndex.
        pvOptions.returnData();
    }

    @Override
    public void setAdapter() {
        // Restores the earlier choice only when one exists, since getIndexFromData reads
        // selectedData's key.
        if (selectedData != null) {
            pvOptions.setSelectOptions(getIndexFromData());
        }
        if (dataList != null) {
            pvOptions.setPicker(dataList);
        }
    }

    /**
     * Replaces selectedData with a new pair that copies the key and value at index, so
     * selectedData does not share the list entry. An index outside dataList, or a null dataList,
     * leaves selectedData unchanged.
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
