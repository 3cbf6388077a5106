/*
 * Shows the selector's items as a grid in a RecyclerView whose column count comes from
 * configuration, seven by default. getView builds the grid and must run before setAdapter.
 * setAdapter hands the data callback, the widget itself, its properties and the preselected
 * position to a DaySelectorAdapter.
 */
package com.i2c.mobile.base.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.adapter.DaySelectorAdapter;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.util.AppUtils;

import java.util.Map;

public class DaySelectorWidget extends AbstractSelectorWidget {
    private RecyclerView daySelector;

    public DaySelectorWidget(Context context, Map<String, String> boundProperties, BaseFragment
            fragment) {
        super(context, boundProperties, fragment);
    }

    @Override
    protected View getView() {
        Map<String, String> properties = getWidgetProperties();
        String noOfColumns = "";
        // A NO_OF_COLUMNS value must be an integer string, or Integer.parseInt below throws
        // NumberFormatException; an empty or unset value gives 7 columns.
        if (isPropertyConfigured(PropertyId.NO_OF_COLUMNS.getPropertyId())) {


            noOfColumns = properties.get(PropertyId.NO_OF_COLUMNS.getPropertyId());
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        daySelector = (RecyclerView) inflater.inflate(R.layout.selector_widget, null);
        daySelector.setLayoutManager(new GridLayoutManager(context, !AppUtils.isNullOrEmpty(noOfColumns) ? Integer.parseInt(noOfColumns) : 7));

        AppUtils.setAccessibilityId(daySelector, "Selector:" + vcId + widgetId);
        return daySelector;
    }

    @Override
    public void setAdapter() {
        // The selected key must be an integer string or parseInt throws; with no selection, -2 is
        // passed to the adapter.
        int defaultIndex = selectedData != null ? Integer.parseInt(selectedData.getKey()) : -2;

        DaySelectorAdapter daySelectorAdapter = new DaySelectorAdapter(dataSelectorCallback, this, getWidgetProperties(), defaultIndex);

        // daySelector is assigned in getView, so this fails if getView has not run yet.
        daySelector.setAdapter(daySelectorAdapter);
    }

    @Override
    public void setSelectedValue() {

    }
}
