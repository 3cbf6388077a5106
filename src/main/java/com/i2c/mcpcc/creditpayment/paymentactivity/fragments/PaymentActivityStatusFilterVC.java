/*
 * Fills a selector widget with payment status options loaded from the data source named in the
 * widget's DATA_SOURCE property. A progress dialog covers the asynchronous load until
 * onDataFetched. The status stored in the container under PAYMENT_STATUS is then marked as
 * selected, and a new user choice is written back under the same key.
 */
package com.i2c.mcpcc.creditpayment.paymentactivity.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.i2c.mcpcc.cmaFaceLift.R;
import com.i2c.mobile.base.databases.PropertyId;
import com.i2c.mobile.base.enums.PaymentActivityFilterTypes;
import com.i2c.mobile.base.fragment.BaseFragment;
import com.i2c.mobile.base.model.KeyValuePair;
import com.i2c.mobile.base.selector.SelectorDataController;
import com.i2c.mobile.base.selector.callback.DataFetcherCallback;
import com.i2c.mobile.base.selector.callback.DataSelectorCallback;
import com.i2c.mobile.base.widget.AbstractSelectorWidget;
import com.i2c.mobile.base.widget.BaseWidgetView;

import java.util.List;

public class PaymentActivityStatusFilterVC extends BaseFragment implements DataFetcherCallback, DataSelectorCallback {

    private BaseWidgetView selectorWidget;
    private KeyValuePair selectedData;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.filter_selector_type, container, false);
        return contentView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        vc_id = PaymentActivityStatusFilterVC.class.getSimpleName();
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The selector must exist before onActivityCreated uses its DATA_SOURCE property.
        selectorWidget = contentView.findViewById(R.id.selector);

        showProgressDialog();
        // The result comes back asynchronously through onDataFetched, which also hides the dialog.
        SelectorDataController.getInstance().getData(activity, selectorWidget.getWidgetView().getPropertyValue(PropertyId.DATA_SOURCE.getPropertyId()), this);


    }

    @Override
    public void onDataFetched(List<KeyValuePair> list) {
        hideProgressDialog();
        // The stored choice is read only after the list arrives, so it reflects the container's
        // value at that moment.
        fetchSelectedData();
        ((AbstractSelectorWidget) selectorWidget.getWidgetView()).setDataList(this, list, selectedData);

    }

    /**
     * When nothing is stored, selectedData keeps its previous value, which is null on first use.
     */
    public void fetchSelectedData() {
        Object data = containerCallback.getData(PaymentActivityFilterTypes.PAYMENT_STATUS.getValue());
        if (data != null) {
            selectedData = (KeyValuePair) data;
        }
    }

    @Override
    public void onDataSelected(KeyValuePair keyValuePair) {
        if (keyValuePair != null) {
            // A new pair with the same key and value is stored, so the container's entry is a
            // separate object from the one the widget passed in.
            KeyValuePair pairCopy = new KeyValuePair();
            pairCopy.setKey(keyValuePair.getKey());
            pairCopy.setValue(keyValuePair.getValue());
            containerCallback.addData(PaymentActivityFilterTypes.PAYMENT_STATUS.getValue(), pairCopy);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
