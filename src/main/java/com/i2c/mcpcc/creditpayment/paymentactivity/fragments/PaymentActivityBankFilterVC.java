/*
 * Shows a bank filter as a selector list and records the chosen bank in the shared filter
 * container. On activity creation it shows a progress dialog and asks SelectorDataController for
 * the list named by the widget's DATA_SOURCE property, passing itself as the fetch callback. When
 * the list arrives, it hides the dialog, reads any earlier choice stored under the PAYMENT_BANK
 * key, and hands both to the selector widget. It passes itself as the selection callback, so each
 * pick is written back under that same key.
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

public class PaymentActivityBankFilterVC extends BaseFragment implements DataFetcherCallback, DataSelectorCallback {

    private KeyValuePair selectedData;
    private BaseWidgetView selectorWidget;

    /**
     * When nothing is stored, the field keeps its previous value, which starts as null, so the
     * widget gets no preselection.
     */
    public void fetchSelectedData() {
        Object object = containerCallback.getData(PaymentActivityFilterTypes.PAYMENT_BANK.getValue());
        if (object != null) {
            selectedData = (KeyValuePair) object;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        selectorWidget = (BaseWidgetView) contentView.findViewById(R.id.selector);
        showProgressDialog();
        // The progress dialog stays up until onDataFetched hides it, so the fetch must report back
        // through this callback.
        SelectorDataController.getInstance().getData(activity, selectorWidget.getWidgetView().getPropertyValue(PropertyId.DATA_SOURCE.getPropertyId()), this);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate so the id is already set while the base class runs.
        vc_id = PaymentActivityBankFilterVC.class.getSimpleName();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.filter_selector_type, container, false);
        return contentView;
    }

    @Override
    public void onDataFetched(List<KeyValuePair> pairList) {
        hideProgressDialog();
        fetchSelectedData();
        ((AbstractSelectorWidget) selectorWidget.getWidgetView()).setDataList(this, pairList, selectedData);
    }

    @Override
    public void onDataSelected(KeyValuePair selectedData) {
        if (selectedData != null) {
            // A new pair holding only the key and value is stored, not the passed object; a null
            // selection leaves the stored bank unchanged.
            KeyValuePair item = new KeyValuePair();
            item.setKey(selectedData.getKey());
            item.setValue(selectedData.getValue());
            containerCallback.addData(PaymentActivityFilterTypes.PAYMENT_BANK.getValue(), item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
