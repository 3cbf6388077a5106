/*
 * Shows the selector's dataList as a vertical RecyclerView through a MultiSelectorAdapter, which
 * reports picks through the base class's dataSelectorCallback. setAdapter builds a fresh adapter
 * every time and first copies each item's toggled state into its selected state, so items picked
 * earlier still show as picked.
 */
package com.i2c.mobile.base.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.i2c.mobile.R;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.selector.adapter.MultiSelectorAdapter;
import com.i2c.mobile.base.util.AppUtils;

import java.util.Map;

public class MultiSelectorWidget extends AbstractSelectorWidget {
    MultiSelectorAdapter multiSelectorAdapter;
    private RecyclerView multiSelector;

    public MultiSelectorWidget(Context context, Map<String, String> widgetProperties, BaseFragment baseFragment) {
        super(context, widgetProperties, baseFragment);
    }


    @Override
    protected void applyProperties() {
        super.applyProperties();
    }

    @Override
    protected View getView() {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        multiSelector = (RecyclerView) inflater.inflate(R.layout.selector_widget, null);
        multiSelector.setLayoutManager(new LinearLayoutManager(context));
        // The id joins vcId and widgetId after "Selector:", so each selector instance gets its own
        // id.
        AppUtils.setAccessibilityId(multiSelector, "Selector:" + vcId + widgetId);
        return multiSelector;
    }

    @Override
    public void setAdapter() {
        // this is done, so that, if selected, the item remains selected,
        // when adapter is recreated we need to set selected as true if it was true
        for (KeyValuePair kvp : dataList) {
            kvp.setSelected(kvp.isToggleSelected());
        }
        multiSelectorAdapter = new MultiSelectorAdapter(context, dataSelectorCallback, dataList, getWidgetProperties());
        multiSelector.setAdapter(multiSelectorAdapter);
    }

    @Override
    public void setSelectedValue() {

    }
}
