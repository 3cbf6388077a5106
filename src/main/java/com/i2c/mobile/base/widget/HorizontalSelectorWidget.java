/*
 * Shows a list of options in a RecyclerView whose layout comes from the widget's column-count
 * property. The layout is a wrapping row flow, a fixed-column grid, or a single horizontal strip.
 * getView inflates the list first, and applyProperties then picks its layout manager. setAdapter
 * binds a HorizontalSelectorAdapter over the inherited dataList, marks selectedData and scrolls
 * the grid toward it. setSelectedValue later re-marks the selection on the existing adapter and
 * redraws the rows.
 */
package com.i2c.mobile.base.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.i2c.mobile.R;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.selector.adapter.HorizontalSelectorAdapter;
import com.i2c.mobile.base.ui.VerticalSpaceItemDecoration;
import com.i2c.mobile.base.util.AppUtils;

import java.util.Map;

public class HorizontalSelectorWidget extends AbstractSelectorWidget {

    RecyclerView horizontalSelector;
    HorizontalSelectorAdapter adapter;

    public HorizontalSelectorWidget(Context context, Map<String, String> widgetData, BaseFragment fragment) {
        super(context, widgetData, fragment);
    }

    @Override
    protected void applyProperties() {
        super.applyProperties();
        Map<String, String> properties = getWidgetProperties();
        // A value of -1 picks a flexbox row that wraps items onto new lines. Any other value is
        // parsed as the grid column count, so a non-numeric value makes Integer.parseInt throw
        // NumberFormatException. horizontalSelector must already have been inflated by getView.
        if (properties.containsKey(PropertyId.NO_OF_COLUMNS.getPropertyId())) {
            String noOfColumns = properties.get(PropertyId.NO_OF_COLUMNS.getPropertyId());
            if (Integer.parseInt(noOfColumns) == -1) {
                FlexboxLayoutManager verticalLayoutManager = new FlexboxLayoutManager(context);
                verticalLayoutManager.setFlexDirection(FlexDirection.ROW);
                horizontalSelector.setLayoutManager(verticalLayoutManager);
            } else {
                horizontalSelector.setLayoutManager(new GridLayoutManager(context, Integer.parseInt(noOfColumns)));
                // Row spacing is 15dp converted to pixels for the current screen density, e.g. 30
                // px on a density of 2.0.
                horizontalSelector.addItemDecoration(new VerticalSpaceItemDecoration((int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        15,
                        getResources().getDisplayMetrics())));
            }
        } else {
            // Without the property, the options sit in one horizontally scrolling row.
            horizontalSelector.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }
    }

    public RecyclerView getHorizontalSelector() {
        return horizontalSelector;
    }

    /**
     * Returns the first position whose key equals selectedData's key, ignoring case. Returns 0
     * when dataList is null or nothing matches. selectedData must not be null here.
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

    @Override
    protected View getView() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        horizontalSelector = (RecyclerView) inflater.inflate(R.layout.selector_widget, null);
        AppUtils.setAccessibilityId(horizontalSelector, "Selector:" + vcId + widgetId);
        return horizontalSelector;
    }

    @Override
    public void setAdapter() {
        adapter = new HorizontalSelectorAdapter(context, dataList, this, getWidgetProperties(), dataSelectorCallback);

        if (selectedData != null) {
            adapter.setSelectedOption(selectedData);
            Map<String, String> properties = getWidgetProperties();
            if (properties.containsKey(PropertyId.NO_OF_COLUMNS.getPropertyId())) {
                String noOfColumns = properties.get(PropertyId.NO_OF_COLUMNS.getPropertyId());
                // Only the grid case scrolls. GridLayoutManager extends LinearLayoutManager, so
                // the cast holds, while the flexbox case is skipped. The selected row is brought
                // to 200 px from the list's start edge.
                if (Integer.parseInt(noOfColumns) != -1) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) horizontalSelector.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(getIndexFromData(), 200);
                }
            }
        }
        horizontalSelector.setAdapter(adapter);
    }

    @Override
    public void setSelectedValue() {
        // Does nothing before setAdapter has created the adapter. notifyDataSetChanged rebinds
        // every row against the new selection.
        if (selectedData != null && adapter != null) {
            adapter.setSelectedOption(selectedData);
            adapter.notifyDataSetChanged();
        }
    }
}
