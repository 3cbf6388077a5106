package com.i2c.mobile.base.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.cache.CacheManager;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.selector.adapter.CheckedSelectorAdapter;
import com.i2c.mobile.base.selector.callback.MultiDataSelectorCallback;
import com.i2c.mobile.base.util.AppUtils;

import java.util.Map;

/**
 * A vertical list of options with a check mark on the selected row (single or, with
 * ALLOW_MULTI_SELECT "1", multi select). A tap stores the row in selectedData through the adapter.
 */
public class CheckedSelectorWidget extends AbstractSelectorWidget {
    /**
     * Widget data key of the card's debit flag ("Y" shows the debit logo for Visa rows).
     */
    private static final String DEBIT_FLAG_KEY = "isDebitFlagSet";

    private RecyclerView checkedSelector;
    private CheckedSelectorAdapter adapter;

    public CheckedSelectorWidget(Context context, Map<String, String> widgetProperties, BaseFragment baseFragment) {
        super(context, widgetProperties, baseFragment);
    }

    @Override
    protected View getView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        checkedSelector = (RecyclerView) inflater.inflate(R.layout.selector_widget, null);
        checkedSelector.setLayoutManager(new LinearLayoutManager(context));
        AppUtils.setAccessibilityId(checkedSelector, "Selector:" + vcId + widgetId);
        return checkedSelector;
    }

    @Override
    public void setAdapter() {
        // Rows take BUTTON_HEIGHT when it is configured; the adapter reads the height only then.
        int rowHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (isPropertyConfigured(PropertyId.BUTTON_HEIGHT.getPropertyId())) {
            rowHeight = heightAdjustment(getPropertyValue(PropertyId.BUTTON_HEIGHT.getPropertyId()));
        }
        Object debitFlag = CacheManager.getInstance().getWidgetData().get(DEBIT_FLAG_KEY);
        adapter = new CheckedSelectorAdapter(context, dataList, this, getWidgetProperties(),
                dataSelectorCallback, rowHeight, debitFlag instanceof String ? (String) debitFlag : null);
        adapter.setMultiDataSelectorCallback(multiDataSelectorCallback);
        adapter.setSelectedOption(selectedData);
        checkedSelector.setAdapter(adapter);
    }

    @Override
    public void setMultiDataSelectorCallback(MultiDataSelectorCallback multiDataSelectorCallback) {
        super.setMultiDataSelectorCallback(multiDataSelectorCallback);
        if (adapter != null) {
            adapter.setMultiDataSelectorCallback(multiDataSelectorCallback);
        }
    }

    /**
     * Marks selectedData as the checked row. In a multi-select list, a selection that names no
     * option (a filter without a default) leaves nothing selected until a row is tapped.
     */
    @Override
    public void setSelectedValue() {
        if (selectedData != null && AppUtils.isNullOrEmpty(selectedData.getKey())
                && "1".equalsIgnoreCase(getPropertyValue(PropertyId.ALLOW_MULTI_SELECT.getPropertyId()))) {
            selectedData = null;
        }
        if (adapter != null) {
            adapter.setSelectedOption(selectedData);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clearSelection() {
        super.clearSelection();
        if (adapter != null) {
            adapter.clearMultiSelection();
        }
    }
}
