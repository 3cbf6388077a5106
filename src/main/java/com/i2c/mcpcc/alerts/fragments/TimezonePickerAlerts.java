/*
 * Shows a timezone selector whose options come from SelectorDataController, which looks them up by
 * the selector widget's DATA_SOURCE property. A progress dialog covers the fetch, from
 * onActivityCreated until onDataFetched. The container's entry under the TIMEZONE_PICKER key marks
 * the preselected item. When the user picks an option, a fresh key/value pair is written back
 * under that same key, so the container's data both feeds and receives the selection.
 */
package com.i2c.mcpcc.alerts.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.enums.FilterTypes;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.selector.SelectorDataController;
import com.i2c.mobile.base.selector.callback.DataFetcherCallback;
import com.i2c.mobile.base.selector.callback.DataSelectorCallback;
import com.i2c.mobile.base.widget.AbstractSelectorWidget;
import com.i2c.mobile.base.widget.BaseWidgetView;

import java.util.List;

public class TimezonePickerAlerts extends BaseFragment implements DataFetcherCallback, DataSelectorCallback {
    private BaseWidgetView selectorWidget;
    private KeyValuePair selectedData;
    public TimezonePickerAlerts() {
        // Required empty public constructor
    }
    /**
     * Reads the container's TIMEZONE_PICKER entry and casts it to KeyValuePair; when nothing is
     * stored, any earlier selectedData is left unchanged.
     */
    public void loadSelectedData() {
        Object o = containerCallback.getData(FilterTypes.TIMEZONE_PICKER.getValue());
        if (o != null)
            selectedData = (KeyValuePair) o;
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        selectorWidget = contentView.findViewById(R.id.selector);
        showProgressDialog();
        // Needs contentView from onCreateView; the widget's DATA_SOURCE property names the list to
        // fetch, and this fragment receives it in onDataFetched.
        SelectorDataController.getInstance().getData(activity, selectorWidget.getWidgetView().getPropertyValue(PropertyId.DATA_SOURCE.getPropertyId()), this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        vc_id = TimezonePickerAlerts.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.alert_timezone_picker, container, false);
        return contentView;
    }

    @Override
    public void onDataFetched(List<KeyValuePair> list) {
        hideProgressDialog();
        // Reads the container again on every fetch so the newest stored value is the one
        // preselected.
        loadSelectedData();
        ((AbstractSelectorWidget) selectorWidget.getWidgetView()).setDataList(this, list, selectedData);
    }

    @Override
    public void onDataSelected(KeyValuePair dataKeyPair) {
        // A null selection is ignored; otherwise key and value go into a new pair, so the stored
        // entry is not the instance handed in.
        if (dataKeyPair != null) {
            KeyValuePair keyValuePair = new KeyValuePair();
            keyValuePair.setKey(dataKeyPair.getKey());
            keyValuePair.setValue(dataKeyPair.getValue());
            containerCallback.addData(FilterTypes.TIMEZONE_PICKER.getValue(), keyValuePair);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
